package unnamed;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Represents an ASN.1 GeneralizedTime type.
 *
 * <p>
 * The only allowed format for the time as a string is
 * YYYYMMDDHHmmss<em>Z</em>:
 *
 * <dl>
 *	<dt>YYYY</dt><dd>-- represents the year</dd>
 *	<dt>MM</dt><dd> -- represents the month (01 = January)</dd>
 *	<dt>DD</dt><dd>--represents the day of month</dd>
 *	<dt>HH</dt><dd>--represents the hour 00-23</dd>
 *	<dt>mm</dt><dd>--represents the minute 00-59</dd>
 *	<dt>ss</dt><dd>--represents the second 00-59</dd>
 * </dl>
 *
 * Fractions of a second are not allowed.
 */
public class AsnGeneralizedTime extends AsnTime {
    /**
     * Universal tag 24 for GeneralizedTime.
     */
    private static final byte[] TAG = { 0x18 };

    /**
     * Create a new GeneralizedTime instance.
     */
    public AsnGeneralizedTime() {}

    /**
     * Create a new GeneralizedTime instance.
     *
     * @param d	date to use for this object
     */
    public AsnGeneralizedTime(Date d) {
        super(d);
    }

    /**
     * Create a new GeneralizedTime instance.
     *
     * @param buffer	buffer containing the contents of this object
     * @param offset	offset into buffer where those contents begin
     * @param length	length of contents in the buffer
     */
    public AsnGeneralizedTime(byte[] buffer, int offset, int length)
    {
        super(buffer, offset, length);
    }

    /**
     * Create a new GeneralizedTime instance.
     * @param buffer a byte buffer containing the ASN.1 encoded object
     */
    public AsnGeneralizedTime(byte[] buffer) {
        // A null buffer throws here, on buffer.length.
        super(buffer, 0, buffer.length);
    }

    /**
     * Returns the tag value for a GeneralizedTime object.
     *
     * @return		encoded identifier octet
     */
    @Override
    public byte[] getTag() {
        // This is the shared TAG array, so callers must not change it.
        return TAG;
    }

    /**
     * Set my contents based on my object value.
     */
    @Override
    protected void validate() {
        // Encodes date as the 15-byte form YYYYMMDDHHmmssZ, dropping milliseconds because
        // fractions are not allowed.
        Calendar cal = new GregorianCalendar();

        // GMT makes the trailing Z correct whatever the default time zone is.
        cal.setTimeZone(TimeZone.getTimeZone("GMT"));
        // date must be set before validate runs; setTime throws on null.
        cal.setTime(date);

        NumberFormat f = NumberFormat.getInstance();
        // Without this, some locales would put separators in the year, e.g. "2,024".
        f.setGroupingUsed(false);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1; //Calendar numbers months from 0
        int day = cal.get(Calendar.DATE);
        // HOUR runs 0-11 and AM_PM is 1 after noon, so 3 PM gives 3 + 12 = 15 and noon gives 0 +
        // 12 = 12.
        int hour = cal.get(Calendar.HOUR);
        if (cal.get(Calendar.AM_PM) == 1) {
            hour += 12;
        }
        int min = cal.get(Calendar.MINUTE);
        int sec = cal.get(Calendar.SECOND);

        StringBuffer dateBuffer = new StringBuffer();

        // Forces exactly four digits. Formatting drops high-order digits beyond the maximum, so
        // year 12024 would print as 2024.
        f.setMaximumIntegerDigits(4);
        f.setMinimumIntegerDigits(4);
        // A year below 1000 is zero-padded, so 999 gives "0999".
        dateBuffer.append(f.format(year));
        // Every later field is padded to two digits, e.g. 7 becomes "07".
        f.setMaximumIntegerDigits(2);
        f.setMinimumIntegerDigits(2);
        dateBuffer.append(f.format(month) + f.format(day) +
                f.format(hour) + f.format(min) + f.format(sec) + "Z");
        // Four year digits, five two-digit fields and the Z make 15 characters, the length
        // parseContents accepts.
        setContent(dateBuffer.toString().getBytes());
    }

    /**
     * Interpret a GeneralizedTime object's contents.
     *
     * @param buffer	byte buffer containing object contents
     * @param result	object being decoded
     *
     * @exception	AsnParseException thrown if contents cannot be parsed
     */
    @Override
    protected void parseContents(byte[] buffer, AsnObject result) {
        NumberFormat f = NumberFormat.getInstance();

        // These limits only affect formatting. Parsing takes each field from its fixed slice of
        // the buffer.
        f.setMaximumIntegerDigits(2);
        f.setMinimumIntegerDigits(2);

        try {
            // Fields sit at fixed offsets: year 0-3, month 4-5, day 6-7, hour 8-9, minute 10-11,
            // second 12-13, and the Z at 14.
            int year, month, day, hour, min, sec;
            /*
             * If the length isnt in the right Range, throw a parse exception
             */
            if(buffer.length != 15)
                throw new AsnParseException("Wrong length for a GeneralizedTime value");


            // parse reads leading digits and stops at the first non-digit without error, so "2a"
            // yields 2. It throws ParseException only when no number starts the text.
            year = f.parse(new String(buffer, 0, 4)).intValue();
            // A month of "00" becomes -1 here and is refused by the non-lenient calendar.
            month = f.parse(new String(buffer, 4, 2)).intValue() - 1; //Calendar numbers months from 0
            day = f.parse(new String(buffer, 6, 2)).intValue();
            hour = f.parse(new String(buffer, 8, 2)).intValue();
            min = f.parse(new String(buffer, 10, 2)).intValue();
            sec = f.parse(new String(buffer, 12, 2)).intValue();

            String string_z = new String(buffer, 14, 1);

            // The comparison ignores case, so a lowercase z is accepted too.
            if(string_z.compareToIgnoreCase("Z") != 0)
            throw new AsnParseException("Couldn't decode timezone in GeneralizedTime");
            Calendar cal = new GregorianCalendar();
            // The fields are read as GMT to match the Z suffix.
            cal.setTimeZone(TimeZone.getTimeZone("GMT"));
            // Not lenient, so a month, day or hour out of range is refused and not rolled over.
            cal.setLenient(false);
            cal.set(year, month, day, hour, min, sec);
            cal.set(Calendar.MILLISECOND, 0);

            // With leniency off, an out-of-range field is detected only here, as the
            // IllegalArgumentException caught below, for example day 32 or second 60.
            date = cal.getTime();
        } catch (ParseException px) {
            // Raised when a field starts with no digit, such as "ab".
            throw new AsnParseException(
                    "Couldn't parse date from GeneralizedTime");
        } catch (IllegalArgumentException ix) {
            throw new AsnParseException(
                    "Couldn't parse date from GeneralizedTime");
        }
    }
}
