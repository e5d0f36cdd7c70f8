/**
 * Stand-in for InstruView's class PluginFactory: a plugin registers one
 * in InstruViewPluginLoader.pluginFactories, and the host opens the
 * plugin's window through create().
 */
public abstract class PluginFactory
{
   public abstract InstruViewPlugin create(InstruView instruView);

   public abstract String getExperimentType();

   public abstract String[] getPluginInformation();
}
