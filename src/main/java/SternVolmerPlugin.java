/*
 * Provides a Swing window that gathers emission spectra selected in the host viewer and reads each
 * spectrum's quencher concentration from the bracketed part of its name. It integrates every
 * spectrum over a wavelength range and fits Fo/F against concentration by ordinary least squares.
 * calculate() fills the shared results array in order through getQuencherConcentration,
 * getRelativeIntensity and calculateSlope, and then writes it to the text area; showPlotDialog
 * reads the same array for the plot. Button presses are routed through actionPerformed, and the
 * list selection is cached in sdEM for removal.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.DefaultXYItemRenderer;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.statistics.Regression;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class SternVolmerPlugin extends JFrame implements InstruViewPlugin, ActionListener, ListSelectionListener{
   
   private static final String VERSION = "0.1 (6-9-07)";
   /**
    * Runs once when the class is loaded and registers a factory under the key "SternVolmer", so
    * the host loader can build this window through SternVolmerFactory.create.
    */
   static
   {
      InstruViewPluginLoader.pluginFactories.put("SternVolmer", new SternVolmerFactory());
   }

   private InstruView instruView;
   private String name = "Stern-Volmer";
   
   private JTextField minTF;
   private JTextField maxTF;
   private JTextField lifetimeTF;
   private JLabel slopeLB;
   private JLabel rateLB;
   private JList emList;
   private JTextArea textArea;
   private TitledBorder emBorder;
   private JComboBox unitsCB;
   
   /**
    * Holds SpectraData objects in the order they were added, with duplicates allowed; row i of
    * results is computed from element i.
    */
   private Vector emData;
   /**
    * Holds the indices of the last settled list selection, or null when nothing is selected; only
    * removeEmissionData reads it.
    */
   private int[] sdEM;
   
   /**
    * Holds one row per spectrum: column 0 is the concentration in molar, column 1 is Fo/F and
    * column 2 is the fitted line value. It is null until calculate runs and is set back to null by
    * clearData.
    */
   private double[][] results;
   /**
    * Set by calculateSlope: index 0 is the intercept and index 1 is the slope (kqt0).
    */
   private double[] coefficients;
   
   /**
    * Builds no window contents; every field stays null and emData is never created.
    */
   public SternVolmerPlugin(){
      super();
      instruView = null;
      minTF = null;
      maxTF = null;
      lifetimeTF = null;
      slopeLB = null;
      rateLB = null;
      emList = null;
      textArea = null;
      emBorder = null;
      unitsCB = null;
      emData = null;
      sdEM = null;
      
      results = null;
      coefficients = null;
   }
   
   /**
    * Lays out the parameter and result rows at the top, the spectrum list and result text side by
    * side in the middle, and the buttons at the bottom, then shows the window.
    */
   public SternVolmerPlugin(InstruView iv){
      super("SternVolmer v- " + VERSION);
      
      instruView = iv;
      
      // Closing from the title bar hides and disposes the window, just as the Close button does.
      this.addWindowListener(new WindowAdapter(){
         
         public void windowClosing(WindowEvent we)
         {
            setVisible(false);
            dispose();
         }
         
      });
      
      this.getContentPane().setLayout(new BorderLayout());
      
      JPanel mp1 = new JPanel();
      mp1.setLayout(new BoxLayout(mp1, BoxLayout.Y_AXIS));
      TitledBorder titleBorder = BorderFactory.createTitledBorder("Input Parameters/Results ( Fo/F = 1 + kqto[Q] )");
      mp1.setBorder(titleBorder);
      
      // Min / Max Emission Wavelengths
      JPanel mp1A = new JPanel();
      mp1A.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 2));
      JLabel label = new JLabel(" Integration Range ");
      mp1A.add(label);
      // Sets a 500 to 700 nm default; addEmissionData replaces both values with the first and last
      // wavelength of the first newly added spectrum.
      minTF = new JTextField("500.0",4);
      mp1A.add(minTF);
      label = new JLabel(" to ");
      mp1A.add(label);
      maxTF = new JTextField("700.0",4);
      mp1A.add(maxTF);
      label = new JLabel(" nm");
      mp1A.add(label);
      label = new JLabel(" || Concentration in ");
      mp1A.add(label);
      String[] concUnits = {"M",
                            "mM",
                            "uM",
                            "nM"};
      // The chosen unit converts parsed concentrations to molar and converts them back for
      // display, both through getScaleFactor.
      unitsCB = new JComboBox(concUnits);
      mp1A.add(unitsCB);
      mp1.add(mp1A);
      
      // Lifetime - Slope - Rate
      JPanel mp1B = new JPanel();
      mp1B.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 2));
      label = new JLabel(" Lifetime (ns) ");
      mp1B.add(label);
      // Takes the lifetime in nanoseconds; calculate converts it to seconds, so the rate comes out
      // in M^-1 s^-1.
      lifetimeTF = new JTextField("2.0",4);
      mp1B.add(lifetimeTF);
      label = new JLabel(" || ");
      mp1B.add(label);
      label = new JLabel("<html>Slope (k<sub>q</sub>t<sub>0</sub>) =");
      mp1B.add(label);
      slopeLB = new JLabel(" 000.0");
      slopeLB.setForeground(Color.blue);
      mp1B.add(slopeLB);
      label = new JLabel(" || ");
      mp1B.add(label);
      label = new JLabel("<html>Rate (<i>k</i><sub>q</sub>) = ");
      mp1B.add(label);
      rateLB = new JLabel(" 0.0E10 ");
      rateLB.setForeground(Color.blue);
      mp1B.add(rateLB);
      label = new JLabel("<html>M<sup>-1</sup>s<sup>-1</sup>");
      mp1B.add(label);
      mp1.add(mp1B);
      
      this.getContentPane().add(mp1, BorderLayout.NORTH);
      
      JPanel mp2 = new JPanel();
      mp2.setLayout(new GridLayout(1,2));
      
      JPanel mp2A = new JPanel();
      mp2A.setLayout(new BoxLayout(mp2A, BoxLayout.Y_AXIS));
      emBorder = BorderFactory.createTitledBorder("Emission Data (0)");
      mp2A.setBorder(emBorder);
      emList = new JList();
      // This instance listens so that the Remove button can act on the cached selection.
      emList.addListSelectionListener(this);
      JScrollPane listScrollPane = new JScrollPane(emList);
      listScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT); 
      mp2A.add(listScrollPane);
      mp2A.add(Box.createRigidArea(new Dimension(0,2)));
      JPanel mp2A1 = new JPanel();
      mp2A1.setLayout(new GridLayout(1,2));
      mp2A1.setAlignmentX(Component.LEFT_ALIGNMENT);
      JButton button = new JButton("Remove");
      button.addActionListener(this);
      // Each action command string must match a branch in actionPerformed.
      button.setActionCommand("remove");
      mp2A1.add(button);
      button = new JButton("Add");
      button.addActionListener(this);
      button.setActionCommand("add");
      mp2A1.add(button);
      mp2A.add(mp2A1);
      mp2.add(mp2A);
      
      JPanel mp2B = new JPanel();
      mp2B.setLayout(new BoxLayout(mp2B, BoxLayout.Y_AXIS));
      titleBorder = BorderFactory.createTitledBorder("Fo/F and Fitted Data");
      mp2B.setBorder(titleBorder);
      // The 11 rows set the preferred height; the area is output only, and copyData copies all of
      // it.
      textArea = new JTextArea(11,0);
      textArea.setEditable(false);
      listScrollPane = new JScrollPane(textArea);
      listScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
      mp2B.add(listScrollPane);
      mp2B.add(Box.createRigidArea(new Dimension(0,2)));
      JPanel mp2B1 = new JPanel();
      mp2B1.setLayout(new GridLayout(1,2));
      mp2B1.setAlignmentX(Component.LEFT_ALIGNMENT);
      mp2B.add(mp2B1);
      mp2.add(mp2B);
      
      this.getContentPane().add(mp2, BorderLayout.CENTER);
      
      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
      button = new JButton("Calculate");
      button.setMargin(new Insets(2,5,2,5));
      button.setActionCommand("calculate");
      button.addActionListener(this);
      buttonPanel.add(button);
      button = new JButton("Plot");
      button.setMargin(new Insets(2,5,2,5));
      button.setActionCommand("plot");
      button.addActionListener(this);
      buttonPanel.add(button);
      button = new JButton("Copy Data");
      button.setMargin(new Insets(2,5,2,5));
      button.setActionCommand("copy");
      button.addActionListener(this);
      buttonPanel.add(button);
      button = new JButton("Clear");
      button.setMargin(new Insets(2,5,2,5));
      button.setActionCommand("clear");
      button.addActionListener(this);
      buttonPanel.add(button);
      buttonPanel.add(Box.createHorizontalGlue());
      button = new JButton("Close");
      button.setMargin(new Insets(2,5,2,5));
      button.setActionCommand("close");
      button.addActionListener(this);
      buttonPanel.add(button);
      this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
      
      // Sizes the window to its preferred layout before it is shown.
      this.pack();
      this.setVisible(true);
      
      emData = new Vector();
   }
   
   /**
    * Handle buttons here
    */
   public void actionPerformed(ActionEvent ae)
   {
      // Dispatches on the command string; a command with no branch is printed to standard error.
      String cmd = ae.getActionCommand();
      if(cmd.equals("calculate"))
         calculate();
      else if(cmd.equals("plot"))
         showPlotDialog();
      else if(cmd.equals("add"))
         addEmissionData();
      else if(cmd.equals("remove"))
         removeEmissionData();
      else if(cmd.equals("copy"))
         copyData();
      else if(cmd.equals("clear"))
         clearData();
      else if(cmd.equals("close"))
      {
         this.setVisible(false);
         this.dispose();
      }
      else
      {
         System.err.println("Action Command not handeled in class SternVolmerPlugin ...");
         System.err.println(cmd);
      }
   }
   
   /**
    * Method handles changes in list selection for emission lists
    * @param e - ListSelectionEvent
    */
   public void valueChanged(ListSelectionEvent e)
   {
      // Ignores the intermediate events fired while a selection is being dragged, so only the
      // final selection is stored.
      if (e.getValueIsAdjusting())
         return;
      JList theList = (JList) e.getSource();
      // An empty selection stores null, so Remove does nothing until something is selected again.
      if (!theList.isSelectionEmpty()) {
         // Remember selection for the remove button
         sdEM = theList.getSelectedIndices();
      }
      else
         sdEM = null;
   }
   
   /*********************************************************************
    * 
    *                     PRIVATE ANALYSIS METHODS
    *                     
    ********************************************************************/
   /**
    * Master method - everything that needs to happen to
    * calculate slope (kqt0) and rate (kq) must occur here ...
    */
   private void calculate()
   {
      // Fitting a line needs at least two spectra; with fewer, only a message is shown.
      int size = emData.size();
      if(size >= 2)
      {
         //results: Column 0 - Quencher Conc.
         //         Column 1 - Fo/F
         //         Column 2 - Fit
         results = new double[size][3];
         // Row i of results is filled from sda[i] by each of the steps below.
         SpectraData[] sda = SpectraDataUtil.getSpectraDataArray(emData);
         // If any name lacks a usable concentration, the fit is skipped; the messages already
         // appended to the text area stay visible.
         if(getQuencherConcentration(sda))
         {
            float minWL = Float.parseFloat(minTF.getText());
            float maxWL = Float.parseFloat(maxTF.getText());
            // Converts nanoseconds to seconds, e.g. 2.0 becomes 2.0E-9.
            float lifetime = Float.parseFloat(lifetimeTF.getText()) / 1E9f; // ns
            getRelativeIntensity(sda, minWL, maxWL);
            // Calculates Best Fit Through Results 
            // Populates Results with Fit Column 2
            calculateSlope();
            // kqt0 - y = mx + b; m = kqt0
            // kq = slope/to
            double rate = (coefficients[1]/lifetime);
            // Assign Slope/Rate Values
            NumberFormat nf = NumberFormat.getInstance();
            // The same formatter is reused with a different pattern for each column.
            DecimalFormat df = (DecimalFormat)nf;
            df.setDecimalSeparatorAlwaysShown(true);
            
            // Prints two decimals in scientific form, e.g. a slope of 123.4 shows as "1.23E2". For
            // rate = slope/lifetime, a slope of 100 M^-1 with 2.0E-9 s gives 5.00E10.
            df.applyPattern("0.00E0");
            slopeLB.setText(new StringBuffer().append(" ").append(df.format(coefficients[1])).append(" ").toString());
            df.applyPattern("0.00E0");
            rateLB.setText(new StringBuffer().append(" ").append(df.format(rate)).append(" ").toString());
            // Populate Text Area with Results
            String units = (String)unitsCB.getSelectedItem();
            // Writing the header with setText replaces earlier messages and results.
            textArea.setText(new StringBuffer().append("Q Conc (").append(units).append(")\tFo/F\tFit\n").toString());
            String concPattern;
            // In molar units, a row-1 concentration below 0.01 switches to scientific notation so
            // values such as 0.005 print as "5.00E-3" rather than "0.01". Only row 1 is checked.
            if(units.equals("M") && results[1][0] < 0.01)
               concPattern = "0.00E0";
            else
               concPattern = "0.00";
            for(int i = 0; i < results.length; i++)
            {
               df.applyPattern(concPattern);
               // Scales back from molar to the chosen unit, e.g. 0.0025 M times 1E3 shows as 2.50
               // when mM is selected.
               String conc = df.format(results[i][0]*getScaleFactor());
               df.applyPattern("0.00");
               String intensity = df.format(results[i][1]);
               String fit = df.format(results[i][2]);
               textArea.append(new StringBuffer().append(conc).append("\t").append(intensity).append("\t").append(fit).append("\n").toString());
            }
         }
      }
      else
         textArea.setText("Data Set To Small ...\n");
   }
   
   /**
    * Parses quencher concentration from the spectraData object
    * and stores it in results[i][0]
    * @param sda - SpectraData[] array
    * @return  - boolean -> false if sda is improperly formatted
    */
   private boolean getQuencherConcentration(SpectraData[] sda)
   {
      // Once any spectrum fails, the result stays false, but the loop keeps going so that every
      // bad name is reported.
      boolean good = true;
      for(int i = 0; i < sda.length; i++)
      {
         String dataName = sda[i].getName();
         // Uses the text between the first '[' and the first ']'; for example, "quench [2.5]" with
         // mM selected stores 2.5/1E3 = 0.0025 M.
         int start_index = dataName.indexOf("[");
         int end_index = dataName.indexOf("]");
         if(start_index == -1 || end_index == -1)
         {
            // TextArea Display
            textArea.append(new StringBuffer().append("No Quencher Concentration For ").append(dataName).append(" ...\n").toString());
            good = false;
         }
         else
         {
            String concString = dataName.substring(start_index + 1, end_index);
            // Get ScaleFactor For Concentrations
            float sf = getScaleFactor();
            try
            {
               // Divides by the unit factor so column 0 always holds molar values, whatever unit
               // was entered.
               results[i][0] = Float.parseFloat(concString) / sf;
            }catch(NumberFormatException nfe)
            {
               // TextArea display
               textArea.append(new StringBuffer().append("(NFE)No Quencher Concentration For ").append(dataName).append(" ...\n").toString());
               good = false;
            }
         }
      }   
      return good;
   }
   
   /**
    * Returns how many of the chosen unit make one molar: 1E3 for mM, 1E6 for uM, 1E9 for nM, and 1
    * for any other entry.
    */
   public float getScaleFactor()
   {
      float sf = 1.0f;
      String units = (String)unitsCB.getSelectedItem();
      if(units.equals("mM"))  // mM
         sf = 1E3f;
      else if(units.equals("uM")) // uM
         sf = 1E6f;
      else if(units.equals("nM")) // nM
         sf = 1E9f;
      else // M
         sf = 1.0f;
      return sf;
   }
   
   /**
    * Called by calculate() method
    * Determines Fo/F for each sample using the
    * specified data range to integrate 
    * @param sda - SpectraData[] array
    * @param minWL - Minimum Integration Wavelength
    * @param maxWL - Maximum Integration Wavelength
    */
   private void getRelativeIntensity(SpectraData[] sda, float minWL, float maxWL)
   {
      // Works in two passes. The first integrates each spectrum and tracks the largest area, which
      // is taken as Fo. The second replaces each area with max/area, so the brightest sample gets
      // 1 and a sample with half that area gets 2.
      float area = 0f;
      float max_area = 0f;
      for(int i = 0; i < sda.length; i++)
      {
         area = getAreaUnderCurve(sda[i].getData(), minWL, maxWL);
         // Store Area temporarily in column 1
         results[i][1] = area;
         if(area > max_area)
            max_area = area;
      }
      for(int i = 0; i < sda.length; i++)
      {
         // After max_area determined scale results so column 1 = Fo/F
         results[i][1] = max_area/results[i][1];
      }
   }
   
   /**
    * Called by getRelativeIntensity() method
    * @param data - float[][] array - emission data
    * @param minWL - minimum integration wavelength (nm)
    * @param maxWL - maximum integration wavelength (nm)
    * @return area - float value for area
    */
   private float getAreaUnderCurve(float[][] data, float minWL, float maxWL)
   {
      // Applies the trapezoid rule with column 0 as wavelength and column 1 as intensity. The step
      // dx comes from the first two points and is used for every interval.
      float area = 0;
      float dx = data[1][0] - data[0][0];
      // Each point inside the range adds the trapezoid to its right-hand neighbour, so the last
      // interval can reach one step past maxWL. The final data point adds nothing because it has
      // no neighbour.
      for(int i = 0; i < data.length; i++)
      {
         float wl = data[i][0];
         if(wl >= minWL && wl <= maxWL)
            if(i+1 < data.length)
            {
               float leftSide = data[i][1];
               float rightSide = data[i+1][1];
               // With dx = 1 and intensities 2 and 4, this adds 3. The sum is computed in double
               // and narrowed to float by the compound assignment.
               area += dx*(leftSide + rightSide)/2.0;
            }
      }
      return area;
   }
   
   /**
    * Calculates the slope and y-intercept using regression
    * class from the JFreeChart Library
    */
   private void calculateSlope()
   {
      // Fits column 1 (Fo/F) against column 0 (concentration) and returns {intercept, slope};
      // column 2 is ignored by the fit and is overwritten below.
      coefficients = Regression.getOLSRegression(results);
      // With slope 100, intercept 1 and x = 0.01 M, the fitted value is 2.0.
      for(int i = 0; i < results.length; i++)
      {
         // Populate fit column in results
         // y = m*x + b
         results[i][2] = coefficients[1]*results[i][0] + coefficients[0];
      }
   }
   
   // Event Handling
   
   private void addEmissionData()
   {
      // Asks the host's emission panel for its selected spectra; null means there is nothing to
      // add.
      SpectraData[] sda = instruView.emissionPanel.getSelectedSpectraData();
      if(sda != null)
      {
         for(int i = 0; i < sda.length; i++)
            emData.add(sda[i]);
         String title = new StringBuffer().append("Emission Data ( ").append(emData.size()).append(" )").toString();
         emBorder.setTitle(title);
         // The list is handed the same Vector, so it shows the current contents of emData.
         emList.setListData(emData);
      }
      // Extract Integration Wavelengths from Selected SpectraData
      if(sda != null && sda.length > 0)
      {
         // Reading data[0][0] and the last row assumes the first spectrum has at least one row.
         float[][] data = sda[0].getData();
         minTF.setText(new StringBuffer().append("").append(data[0][0]).toString());
         maxTF.setText(new StringBuffer().append("").append(data[data.length-1][0]).toString());
      }
      this.repaint();
   }
   
   private void removeEmissionData()
   {
      if(emData.size() > 0 && sdEM != null)
      {
         for(int i = 0; i < sdEM.length; i++)
         {
            // getSelectedIndices is ascending, and each removal shifts later elements down by one,
            // so the number already removed is subtracted. For a selection of {1,3}, index 1 is
            // removed first and then 3-1=2.
            int index = sdEM[i] - i;
            emData.remove(index);
         }
         // Clears the selection and sdEM so that stale indices cannot be reused on the shortened
         // list.
         emList.clearSelection();
         sdEM = null;
         emList.setListData(emData);
         String title = new StringBuffer().append("Emission Data ( ").append(emData.size()).append(" )").toString();
         emBorder.setTitle(title);
      }
      this.repaint();
   }
   
   private void clearData()
   {
      emList.clearSelection();
      emData.clear();
      String title = new StringBuffer().append("Emission Data ( ").append(emData.size()).append(" )").toString();
      emBorder.setTitle(title);
      emList.setListData(emData);
      // With results set to null, Plot does nothing until the next calculate; the slope and rate
      // labels keep their last values.
      results = null;
      textArea.setText("");
   }
   
   private void copyData()
   {
      // get the system clipboard
      Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
      // Copy textarea contents to the clipboard
      StringSelection contents = new StringSelection(textArea.getText());
      // Copies the whole text area, including the header and any messages, as tab-separated
      // columns. Passing a null owner means no notice is sent when the clipboard is later
      // replaced.
      cb.setContents(contents, null);
   }
   
   public void showPlotDialog()
   {
      // results is null before the first calculate and after Clear.
      if(results != null)
      {
         // The plugin is passed as both the owner and the parent frame, and the dialog is
         // non-modal.
         SternVolmerPlotDialog dialog = new SternVolmerPlotDialog(this, this, results);
         dialog.pack();
         dialog.setVisible(true);
      }
   }

   /*********************************************************************
    * 
    *              INSTRUVIEW PLUGIN OVERRIDEN METHODS
    * 
    ********************************************************************/
   public String[] getPluginInformation() {
      // Matches the text returned by the factory's getPluginInformation.
      String[] information = {"Author : Robin Miller",
            "Version : " + VERSION,
            "",
            "A simple plugin for analyzing stern-volmer quenching"};
      return information;
   }

   /**
    * These spectrum-receiving callbacks do nothing; spectra enter only through the Add button.
    */
   public void setSpectraData(SpectraData[] data) { 
   
   }

   public void addSpectraData(SpectraData data) {
   
   }

   public void addSpectraData(SpectraData[] data) {
      
   }

   public void loadSDL(ExperimentData  ed, File f) {}
   public void loadSDL(ExperimentData ed) {}
   /**
    * Writes the given text to standard output.
    */
   public void print(String data) {
      System.out.println(data);
   }
   
   /*********************************************************************
    * 
    *              INSTRUVIEW INTERNAL CLASSES
    * 
    ********************************************************************/
   static class SternVolmerFactory extends PluginFactory
   {
      /**
       * Each call builds and shows a new, independent window.
       */
      public InstruViewPlugin create(InstruView newInstruView)
      {
         return new SternVolmerPlugin(newInstruView);
      }

      public String getExperimentType()
      {
         // This lower-case type string is separate from the "SternVolmer" key used for
         // registration.
         return "sternvolmer";
      }

      public String[] getPluginInformation() {
         String[] information = {"Author : Robin Miller",
               "Version : " + VERSION,
               "",
               "A simple plugin for analyzing stern-volmer quenching"};
         return information;
      }


   }

   /**
    * Class defines plot window used for plotting fit data
    */
   public static class SternVolmerPlotDialog extends JDialog 
   {
    
       private final SternVolmerPlugin owner;

       /**
        * Builds an empty dialog with no parent and no chart.
        */
       public SternVolmerPlotDialog(final SternVolmerPlugin owner) 
       {
           super();
           this.owner = owner;
       }
       // Constructor scales small concentrations for the x axis
       // and notes the scale factor in the axis label
       public SternVolmerPlotDialog(final SternVolmerPlugin owner, SternVolmerPlugin frame, double[][] results)
       {
         super(frame, "Stern-Volmer Plot", false);
         this.owner = owner;
         
         this.getContentPane().setLayout(new BorderLayout());
         
         NumberFormat nf = NumberFormat.getInstance();
         DecimalFormat df = (DecimalFormat)nf;
         df.setDecimalSeparatorAlwaysShown(true);
         df.applyPattern("0.0E0");
         
         // Picks the axis factor from the row-1 concentration. For example, 2.5E-4 M gets 1E6, so
         // that point plots at 250 and the label ends in "* 1.0E6".
         double sf = getXScaleFactor(results[1][0]);
         
         XYSeries idata = new XYSeries("Experimental Data");
         XYSeries fdata = new XYSeries("Fitted Data");
         
         for(int i = 0; i < results.length; i++)
         {
            idata.add(results[i][0]*sf, results[i][1]);
            fdata.add(results[i][0]*sf, results[i][2]);
         }
         XYDataset data1 = new XYSeriesCollection(idata);
         XYDataset data2 = new XYSeriesCollection(fdata);
               
         String xlabel;
         // A float 1.0 converts exactly to double, so this test matches only when getXScaleFactor
         // returned 1.0.
         if(sf != 1.0f)
            xlabel = new StringBuffer().append("Quencher Conc. [Q] * ").append(df.format(sf)).toString();
         else
            xlabel = "Quencher Conc. [Q]";
           
         NumberAxis xAxis = new NumberAxis(xlabel);
         xAxis.setAutoRangeIncludesZero(true);
         NumberAxis yAxis = new NumberAxis("Intensity (Fo/F)");
         // Fo/F stays near 1 and above, so forcing zero onto the y axis would flatten the data.
         yAxis.setAutoRangeIncludesZero(false);
         StandardXYItemRenderer renderer1 = new StandardXYItemRenderer(StandardXYItemRenderer.SHAPES);
         renderer1.setShapesFilled(true);
         // Dataset 0 (the measurements) is drawn as filled shapes; dataset 1 (the fitted line)
         // gets its own renderer in blue.
         XYPlot plot = new XYPlot(data1, xAxis, yAxis, renderer1);
         plot.setDataset(1, data2);
         XYItemRenderer renderer2 = new DefaultXYItemRenderer();
         renderer2.setSeriesPaint(0, Color.blue);
         plot.setRenderer(1, renderer2);
         // Passes no title and turns the legend on.
         JFreeChart chart = new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
         ChartPanel chartPanel = new ChartPanel(chart, false);
         this.getContentPane().add(chartPanel, BorderLayout.CENTER);
       }
       
       /**
        * Maps the minimum concentration to a power of ten: 1 for 1 M or more, then 1E3, 1E6 or 1E9
        * for each lower band. For example, 0.5 gives 1E3. Values below 1E-9, including zero and
        * negatives, fall through to 1.
        */
       private double getXScaleFactor(double min_Q)
       {
          double sf = 1.0;
          if(min_Q >= 1.0)
             sf = 1.0;
          else if(min_Q < 1.0 && min_Q >= 1E-3)
             sf = 1E3;
          else if(min_Q < 1E-3 && min_Q >= 1E-6)
             sf = 1E6;
          else if(min_Q < 1E-6 && min_Q >= 1E-9)
             sf = 1E9;
          return sf;
       }
   }
}
