package unnamed;

/**
 * Stands in for the bundled EC library's key interface that ExtendedPublicKey extends; nothing is
 * called through it.
 */
public interface BaseKey
{
}
