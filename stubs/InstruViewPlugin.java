import java.io.File;

/**
 * Stand-in for InstruView's interface InstruViewPlugin, which every
 * plugin window implements (InstruView itself is not in this repo).
 */
public interface InstruViewPlugin
{
   public String[] getPluginInformation();

   public void setSpectraData(SpectraData[] data);

   public void addSpectraData(SpectraData data);

   public void addSpectraData(SpectraData[] data);

   public void loadSDL(ExperimentData ed, File f);

   public void loadSDL(ExperimentData ed);

   public void print(String data);
}
