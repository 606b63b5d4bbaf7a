/*
 * Describes an algorithm entry by algorithm, provider and description strings plus its parameters.
 */
package unnamed;

public interface ParameterProvider
{
    String getAlgorithm();
    String getProvider();
    String getDescription();
    ProviderInfo getParams();
}
