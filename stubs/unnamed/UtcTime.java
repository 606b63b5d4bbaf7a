package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Stands in for the HSM provider's ASN.1 UTCTime (tag 0x17), in the form YYMMDDHHmmssZ; two-digit
 * years are read as 1950 to 2049.
 */
public class UtcTime extends AsnTime
{
	private static final byte[] TAG = {0x17};

	public UtcTime()
	{
	}

	public UtcTime(Date d)
	{
		super(d);
	}

	public UtcTime(byte[] buffer, int offset, int length)
	{
		super(buffer, offset, length);
	}

	private static SimpleDateFormat format()
	{
		SimpleDateFormat f = new SimpleDateFormat("yyMMddHHmmss'Z'");
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		f.set2DigitYearStart(new GregorianCalendar(1950, 0, 1).getTime());
		return f;
	}

	@Override
	public byte[] getTag()
	{
		return TAG;
	}

	@Override
	protected void validate()
	{
		setContent(format().format(date).getBytes());
	}

	@Override
	protected void parseContents(byte[] buffer, AsnObject result)
	{
		try
		{
			date = format().parse(new String(buffer));
		}
		catch (ParseException e)
		{
			throw new AsnParseException("Couldn't parse date from UTCTime");
		}
	}
}
