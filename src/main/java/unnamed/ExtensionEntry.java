/*
 * Extension contract that adds a criticality flag and the raw value bytes.
 */
package unnamed;

public interface ExtensionEntry extends ExtensionBase
{
    boolean isCritical();
    byte[] getValue();
}
