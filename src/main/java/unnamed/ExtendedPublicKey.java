/*
 * Public key type that also exposes its parameters as an EcPointBase.
 */
package unnamed;

import java.security.PublicKey;

public interface ExtendedPublicKey
    extends BaseKey, PublicKey
{
  EcPointBase getParameters();
}
