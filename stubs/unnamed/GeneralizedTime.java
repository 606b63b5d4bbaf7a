package unnamed;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;

import org.bouncycastle.util.Strings;

/**
 * Stands in for the bundled ASN.1 library's GeneralizedTime, as Time.java uses it (AsnGeneralizedTime
 * is the HSM provider's): the time string as written, e.g. "20500101000000Z".
 */
public class GeneralizedTime
    extends Asn1Object
{
    String time;

    public GeneralizedTime(String time)
    {
        this.time = time;
    }

    public String getTimeString()
    {
        return time;
    }

    public Date getDate()
        throws ParseException
    {
        return parse(time);
    }

    static Date parse(String time)
        throws ParseException
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
        format.setTimeZone(new SimpleTimeZone(0, "Z"));
        return format.parse(time);
    }

    void encode(DerOutputStream out)
        throws IOException
    {
        out.writeEncoded(24, Strings.toByteArray(time));
    }
}
