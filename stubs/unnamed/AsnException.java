package unnamed;

import java.io.IOException;

/**
 * Stands in for the bundled ASN.1 library's checked exception for malformed encodings.
 */
public class AsnException
    extends IOException
{
    public AsnException()
    {
    }

    public AsnException(String message)
    {
        super(message);
    }
}
