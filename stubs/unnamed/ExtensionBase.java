package unnamed;

/**
 * Stands in for the bundled library's extension interface that ExtensionEntry extends; nothing is
 * called through it.
 */
public interface ExtensionBase
{
}
