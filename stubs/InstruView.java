import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Stand-in for the InstruView host program: a window with the emission
 * panel; main() loads the spectra and the plugin and opens its window.
 */
public class InstruView extends JFrame
{
   public SpectraPanel emissionPanel = new SpectraPanel("Emission");

   public InstruView()
   {
      super("InstruView");
      this.getContentPane().add(emissionPanel);
   }

   /**
    * @param args - spectrum files, two numbers a line: wavelength (nm) and intensity
    */
   public static void main(String[] args) throws Exception
   {
      InstruView instruView = new InstruView();
      for(int i = 0; i < args.length; i++)
         instruView.emissionPanel.addSpectraData(readSpectraData(new File(args[i])));
      instruView.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      instruView.setBounds(560, 0, 220, 300);
      instruView.setVisible(true);
      // The plugin's static block registers its factory
      Class.forName("SternVolmerPlugin");
      Enumeration keys = InstruViewPluginLoader.pluginFactories.keys();
      while(keys.hasMoreElements())
      {
         String key = (String)keys.nextElement();
         PluginFactory factory = (PluginFactory)InstruViewPluginLoader.pluginFactories.get(key);
         System.out.println(key + " (" + factory.getExperimentType() + ")");
         String[] information = factory.getPluginInformation();
         for(int i = 0; i < information.length; i++)
            System.out.println("   " + information[i]);
         factory.create(instruView);
      }
   }

   private static SpectraData readSpectraData(File f) throws IOException
   {
      Vector points = new Vector();
      BufferedReader in = new BufferedReader(new FileReader(f));
      String line;
      while((line = in.readLine()) != null)
      {
         String[] fields = line.trim().split("\\s+");
         if(fields.length >= 2)
            points.add(new float[] {Float.parseFloat(fields[0]), Float.parseFloat(fields[1])});
      }
      in.close();
      float[][] data = new float[points.size()][];
      points.copyInto(data);
      String name = f.getName();
      if(name.lastIndexOf('.') > 0)
         name = name.substring(0, name.lastIndexOf('.'));
      return new SpectraData(name, data);
   }
}
