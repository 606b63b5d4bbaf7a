package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Superclass of ASN.1 time types.
 */

public abstract class AsnTime extends AsnObject {
    /**
     * Null until a date is supplied or parsed contents set it.
     */
    protected Date date;

    /**
     * Create a new AsnTime instance.
     */
    public AsnTime() {
        date = null;
    }

    /**
     * Create a new AsnTime instance.
     *
     * @param d	date to use
     */
    public AsnTime(Date d) {
        date = d;
        // validate() is virtual, so the subclass override runs before the subclass constructor
        // body; overrides may rely only on date.
        validate();
    }

    /**
     * Create a new AsnTime instance.
     *
     * @param buffer	buffer containing the contents of this object
     * @param offset	offset into buffer where those contents begin
     * @param length	length of contents in the buffer
     */
    public AsnTime(byte[] buffer, int offset, int length) {
        super(buffer, offset, length, new AsnNull());
    }

    /**
     * Create a new AsnTime instance.
     * @param buffer a byte buffer containing the ASN.1 encoded object
     */
    public AsnTime(byte[] buffer) {
        super(buffer, 0, buffer.length, new AsnNull());
    }

    /**
     * A null date throws NullPointerException.
     */
    public static AsnTime create(Date date) {
        // Dates from 1950 through 2049 (GMT) use UTCTime and all others use GeneralizedTime.
        // Months are zero-based, so 0 is January.
        Calendar gmt = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        gmt.clear();
        gmt.set(1950, 0, 1);
        Date utcStart = gmt.getTime();
        gmt.set(2050, 0, 1);
        Date utcEnd = gmt.getTime();
        if (!date.before(utcEnd) || date.before(utcStart)) {
            return new AsnGeneralizedTime(date);
        } else {
            return new UtcTime(date);
        }
    }

    /**
     * Get the date represented by this time.
     *
     * @return		the encapsulated date value
     */
    public Date getDate() {
        return date;
    }

    /**
     * Pretty-print this object.
     */
    public String toString() {
        return "AsnTime(" + date + ")";
    }
}
