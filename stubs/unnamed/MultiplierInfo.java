package unnamed;

/**
 * Stands in for the bundled EC library's marker for precomputed multiplication data.
 */
public interface MultiplierInfo
{
}
