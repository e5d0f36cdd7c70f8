import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Stand-in for InstruView's emission panel: a list of the loaded
 * spectra, several of which may be selected at once.
 */
public class SpectraPanel extends JPanel
{
   private Vector spectra = new Vector();
   private JList list = new JList();

   public SpectraPanel(String title)
   {
      super(new BorderLayout());
      this.setBorder(BorderFactory.createTitledBorder(title));
      this.add(new JScrollPane(list));
   }

   public void addSpectraData(SpectraData sd)
   {
      spectra.add(sd);
      list.setListData(spectra);
   }

   /**
    * @return SpectraData[] array - the spectra selected in the list
    */
   public SpectraData[] getSelectedSpectraData()
   {
      return SpectraDataUtil.getSpectraDataArray(new Vector(list.getSelectedValuesList()));
   }
}
