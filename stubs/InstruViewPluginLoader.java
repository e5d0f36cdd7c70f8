import java.util.Hashtable;

/**
 * Stand-in for InstruView's class InstruViewPluginLoader: holds the
 * factories that the plugins register, keyed by plugin name.
 */
public class InstruViewPluginLoader
{
   public static Hashtable pluginFactories = new Hashtable();
}
