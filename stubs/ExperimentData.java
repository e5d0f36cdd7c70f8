/**
 * Stand-in for InstruView's class ExperimentData; the plugin only names
 * it in loadSDL's signature.
 */
public class ExperimentData
{
}
