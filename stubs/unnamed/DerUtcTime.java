package unnamed;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

import org.bouncycastle.util.Strings;

/**
 * Stands in for the bundled ASN.1 library's UTCTime, which Time.java named UtcTime (that name is
 * the HSM provider's): a two-digit year, 50 to 99 meaning 19xx, e.g. "300101000000Z".
 */
public class DerUtcTime
    extends GeneralizedTime
{
    public DerUtcTime(String time)
    {
        super(time);
    }

    public Date getDate()
        throws ParseException
    {
        return parse((time.charAt(0) < '5' ? "20" : "19") + time);
    }

    void encode(DerOutputStream out)
        throws IOException
    {
        out.writeEncoded(23, Strings.toByteArray(time));
    }
}
