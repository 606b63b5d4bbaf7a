package unnamed;

/**
 * Provides a DES key generator.
 */

public class DesKeyGenerator extends MechanismKeyGenerator
{
	/**
	 * Creates a new DesKeyGenerator object.
	 */
	public DesKeyGenerator()
	{
		// mechanism id: DES key generation
		super(288L, "DES");
	}
}
