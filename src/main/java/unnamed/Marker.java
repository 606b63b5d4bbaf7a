package unnamed;

/**
 * An empty marker type with no methods.
 * Declares no members; implementing types gain no methods from it.
 */
public interface Marker
{
}
