package unnamed;

/**
 * An empty marker type with no methods.
 */
public interface Marker
{
}
