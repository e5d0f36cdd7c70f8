/*
 * Drives the Stern-Volmer plugin through the host's own entry points and checks what its window
 * shows. open() registers the factory by loading the plugin class, fills and selects the host's
 * emission list, creates the window and clicks Add. After that, each test works only through
 * buttons found by their text, lists, fields and the combo box. The helpers locate those widgets
 * by type and depth-first position. tearDown() disposes every window, so no window or dialog
 * carries over into the next test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.junit.After;
import org.junit.Test;

/**
 * Works each job of SternVolmerPlugin as InstruView joins it: the factory
 * registered under "SternVolmer" opens the window on the spectra selected
 * in the emission panel, and the window is used through its buttons.
 */
public class SternVolmerPluginTest
{
   private InstruView instruView;
   private PluginFactory factory;
   private SternVolmerPlugin plugin;

   /**
    * Spectrum at 400 to 440 nm: height everywhere but band at 440 nm
    */
   private static SpectraData spectrum(String name, float height, float band)
   {
      // The band is the last point, so moving the range end below 440 leaves the band out;
      // bandOutsideRangeLeavesFoOverF depends on that.
      return new SpectraData(name, new float[][] {{400f, height}, {410f, height}, {420f, height}, {430f, height}, {440f, band}});
   }

   /**
    * Spectra whose Fo/F is 1, 2 and 3 at [Q] = 0, 1 and 2
    */
   private static SpectraData[] linear()
   {
      // The first spectrum gives Fo, so Fo/F is 6/6 = 1, 6/3 = 2 and 6/2 = 3, with [Q] read from
      // the brackets in each name.
      return new SpectraData[] {spectrum("A[0]", 6f, 6f), spectrum("B[1]", 3f, 3f), spectrum("C[2]", 2f, 2f)};
   }

   /**
    * Loads the plugin as the host does, puts sda into the emission panel,
    * selects them all there, opens the plugin's window and clicks Add
    */
   private void open(SpectraData[] sda) throws Exception
   {
      // Loading the class runs its static block, which puts the factory into pluginFactories
      // before it is looked up.
      Class.forName("SternVolmerPlugin");
      factory = (PluginFactory)InstruViewPluginLoader.pluginFactories.get("SternVolmer");
      instruView = new InstruView();
      for(int i = 0; i < sda.length; i++)
         instruView.emissionPanel.addSpectraData(sda[i]);
      ((JList)find(instruView, JList.class, 0)).setSelectionInterval(0, sda.length - 1);
      plugin = (SternVolmerPlugin)factory.create(instruView);
      // Add takes whatever the emission panel has selected, so the selection must be made before
      // this click.
      click("Add");
   }

   /**
    * Walks the tree depth-first, adding each match before descending into it, so indices follow
    * the order of the layout.
    */
   private static Vector components(Container c, Class type, Vector found)
   {
      Component[] children = c.getComponents();
      for(int i = 0; i < children.length; i++)
      {
         if(type.isInstance(children[i]))
            found.add(children[i]);
         if(children[i] instanceof Container)
            components((Container)children[i], type, found);
      }
      return found;
   }

   private static Component find(Container c, Class type, int n)
   {
      // Throws if fewer than n + 1 components of the type exist.
      return (Component)components(c, type, new Vector()).get(n);
   }

   private void click(String text)
   {
      // Clicks every button with this exact text; a text that matches no button does nothing and
      // raises no error.
      Vector buttons = components(plugin, AbstractButton.class, new Vector());
      for(int i = 0; i < buttons.size(); i++)
         if(text.equals(((AbstractButton)buttons.get(i)).getText()))
            ((AbstractButton)buttons.get(i)).doClick();
   }

   private String table()
   {
      return ((JTextArea)find(plugin, JTextArea.class, 0)).getText();
   }

   /**
    * @return the names in the plugin's list, each followed by a space
    */
   private String listed()
   {
      JList list = (JList)find(plugin, JList.class, 0);
      StringBuffer sb = new StringBuffer();
      for(int i = 0; i < list.getModel().getSize(); i++)
         sb.append(list.getModel().getElementAt(i)).append(" ");
      return sb.toString();
   }

   /**
    * @return the texts of the blue result labels: slope, then rate
    */
   private String results()
   {
      // The labels' texts are joined with no separator, so any spaces in the expected strings come
      // from the labels themselves.
      Vector labels = components(plugin, JLabel.class, new Vector());
      StringBuffer sb = new StringBuffer();
      for(int i = 0; i < labels.size(); i++)
         if(Color.blue.equals(((JLabel)labels.get(i)).getForeground()))
            sb.append(((JLabel)labels.get(i)).getText());
      return sb.toString();
   }

   private SternVolmerPlugin.SternVolmerPlotDialog plotDialog()
   {
      Window[] windows = Window.getWindows();
      for(int i = 0; i < windows.length; i++)
         if(windows[i] instanceof SternVolmerPlugin.SternVolmerPlotDialog && windows[i].isVisible())
            return (SternVolmerPlugin.SternVolmerPlotDialog)windows[i];
      return null;
   }

   @After
   public void tearDown()
   {
      // Includes the host frame and any plot dialog, so plotDialog() in a later test cannot find a
      // stale window.
      Window[] windows = Window.getWindows();
      for(int i = 0; i < windows.length; i++)
         windows[i].dispose();
   }

   @Test
   public void factoryOpensWindow() throws Exception
   {
      open(linear());
      assertEquals("sternvolmer", factory.getExperimentType());
      assertTrue(plugin.isShowing());
   }

   @Test
   public void addTakesSelectedSpectraAndTheirRange() throws Exception
   {
      open(linear());
      assertEquals("A[0] B[1] C[2] ", listed());
      // Fields 0 and 1 hold the range start and end, taken from the first and last wavelengths,
      // 400 and 440.
      assertEquals("400.0", ((JTextField)find(plugin, JTextField.class, 0)).getText());
      assertEquals("440.0", ((JTextField)find(plugin, JTextField.class, 1)).getText());
      ((JList)find(instruView, JList.class, 0)).setSelectedIndex(2);
      click("Add");
      // The same spectrum may be added twice.
      assertEquals("A[0] B[1] C[2] C[2] ", listed());
   }

   @Test
   public void removeDropsSelectedEntries() throws Exception
   {
      open(new SpectraData[] {spectrum("A", 1f, 1f), spectrum("B", 1f, 1f), spectrum("C", 1f, 1f), spectrum("D", 1f, 1f)});
      ((JList)find(plugin, JList.class, 0)).setSelectedIndices(new int[] {0, 2});
      click("Remove");
      assertEquals("B D ", listed());
      ((JList)find(plugin, JList.class, 0)).setSelectedIndex(1);
      click("Add");
      click("Remove");
      // Add still takes all four spectra selected in open(). The expected list shows that nothing
      // remained selected afterwards, so Remove dropped nothing.
      assertEquals("B D A B C D ", listed());
   }

   @Test
   public void calculateFitsSlopeAndRateInChosenUnit() throws Exception
   {
      open(linear());
      click("Calculate");
      assertEquals("Q Conc (M)\tFo/F\tFit\n0.00\t1.00\t1.00\n1.00\t2.00\t2.00\n2.00\t3.00\t3.00\n", table());
      // For a slope of 1, the expected rate is 5E8 times the slope.
      assertEquals(" 1.00E0  5.00E8 ", results());
      ((JComboBox)find(plugin, JComboBox.class, 0)).setSelectedItem("mM");
      click("Calculate");
      assertEquals("Q Conc (mM)\tFo/F\tFit\n0.00\t1.00\t1.00\n1.00\t2.00\t2.00\n2.00\t3.00\t3.00\n", table());
      // The concentrations stay 0, 1 and 2 but are now read as mM. The slope of 1 per mM is
      // reported as 1.00E3, and the rate scales by the same factor of 1000.
      assertEquals(" 1.00E3  5.00E11 ", results());
   }

   @Test
   public void plotShowsPointsAndFit() throws Exception
   {
      open(linear());
      click("Calculate");
      click("Plot");
      XYPlot plot = ((ChartPanel)find(plotDialog(), ChartPanel.class, 0)).getChart().getXYPlot();
      // Dataset 0 holds the measured Fo/F points and dataset 1 the fitted line; the item at index
      // 2 of the fit lies at [Q] = 2, giving 3.
      assertEquals(3, plot.getDataset(0).getItemCount(0));
      assertEquals(2.0, plot.getDataset(0).getYValue(0, 1), 1E-6);
      assertEquals(3.0, plot.getDataset(1).getYValue(0, 2), 1E-6);
   }

   @Test
   public void copyPutsTableOnClipboard() throws Exception
   {
      open(linear());
      click("Calculate");
      click("Copy Data");
      assertEquals(table(), Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
   }

   @Test
   public void clearEmptiesListAndTable() throws Exception
   {
      open(linear());
      click("Calculate");
      click("Clear");
      assertEquals("", listed());
      assertEquals("", table());
      click("Plot");
      // With the data cleared, Plot opens no visible dialog.
      assertEquals(null, plotDialog());
   }

   @Test
   public void closeDisposesWindow() throws Exception
   {
      open(linear());
      click("Close");
      assertFalse(plugin.isDisplayable());
   }

   @Test
   public void badInputGivesMessages() throws Exception
   {
      open(new SpectraData[] {spectrum("X", 1f, 1f), spectrum("Q[abc]", 1f, 1f)});
      click("Calculate");
      // A name with no brackets and a name with non-numeric brackets each produce their own
      // message line in the table area.
      assertEquals("No Quencher Concentration For X ...\n(NFE)No Quencher Concentration For Q[abc] ...\n", table());
      ((JList)find(plugin, JList.class, 0)).setSelectedIndex(0);
      click("Remove");
      click("Calculate");
      // With only one spectrum left, the calculation reports too few points instead of fitting.
      assertEquals("Data Set To Small ...\n", table());
   }

   @Test
   public void bandOutsideRangeLeavesFoOverF() throws Exception
   {
      open(new SpectraData[] {spectrum("A[0]", 6f, 6f), spectrum("B[1]", 3f, 300f)});
      ((JTextField)find(plugin, JTextField.class, 1)).setText("420.0");
      click("Calculate");
      // With the range ending at 420, B's band of 300 is excluded, so F is 3 and Fo/F stays 6/3 =
      // 2.
      assertTrue(table().endsWith("\n1.00\t2.00\t2.00\n"));
   }
}
