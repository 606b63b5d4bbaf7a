package unnamed;

import java.util.Date;
import java.util.GregorianCalendar;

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
        // Dates from 1950 through 2049 use UTCTime and all others use GeneralizedTime. Months are
        // zero-based, so 11 is December.
        Date downStart = new GregorianCalendar(1950, 00, 1).getTime();
        Date downEnd = new GregorianCalendar(2049, 11, 31).getTime();
        if (date.after(downEnd) || date.before(downStart)) {
            return new GeneralizedTime2(date);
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
