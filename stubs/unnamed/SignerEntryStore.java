package unnamed;

import java.util.Collection;
import java.util.List;

/**
 * Stands in for the bundled CMS library's store of signer information.
 */
public class SignerEntryStore
{
    private final List signers;

    public SignerEntryStore(List signers)
    {
        this.signers = signers;
    }

    public Collection getSigners()
    {
        return signers;
    }
}
