package unnamed;

/**
 * Declares no members; implementing types gain no methods from it.
 */
public interface Marker2
{
}
