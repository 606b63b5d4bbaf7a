package unnamed;

/**
 * Stands in for the HSM provider's marker of its keys.
 */
public interface LunaKeyMarker
{
}
