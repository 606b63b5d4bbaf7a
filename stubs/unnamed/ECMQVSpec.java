package unnamed;

import java.security.Key;

/**
 * Stands in for the bundled library's ECMQV key interface: ECMQVKeySpec carries the key members
 * (algorithm, format, encoding) so that it can be handed to a key agreement as its key.
 */
public interface ECMQVSpec
    extends Key
{
}
