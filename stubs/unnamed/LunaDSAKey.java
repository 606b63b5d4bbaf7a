package unnamed;

import java.security.interfaces.DSAKey;

/**
 * Stands in for the HSM provider's type of its DSA keys.
 */
public interface LunaDSAKey extends DSAKey
{
}
