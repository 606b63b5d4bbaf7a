/*
 * Holds a time as either a UTC time or a generalized time, and converts between that choice,
 * strings and java.util.Date. A Date is formatted in UTC with a trailing Z. Years from 1950 to
 * 2049 use the UTC form, and years outside that range use the generalized form. getInstance and
 * fromTagged accept an existing Time or either encoding. The accessors dispatch on the wrapped
 * type, and toAsn1Primitive returns the wrapped value unchanged.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;

public class Time extends Asn1Type
        implements Asn1Choice
{
    Asn1Value       value;
    
    public static Time fromTagged(
        TaggedObject  t,
        boolean       explicit)
    {
        // The explicit flag is not consulted; the tagged object's content must already be a Time
        // or one of the two encodings, or getInstance throws.
        return getInstance(t.getObject());
    }

    public Time(
        Asn1Value value)
    {
        // Only these two encodings are allowed, so the other methods treat anything not DerUtcTime as
        // GeneralizedTime.
        if (!(value instanceof DerUtcTime) && !(value instanceof GeneralizedTime))
        {
            throw new IllegalArgumentException("unknown object passed to Time");
        }
        
        this.value = value;
    }
    
    public Time(
    	Date date)
    {
        //
        // explicitly Zulu time.
        //
        SimpleTimeZone     tz = new SimpleTimeZone(0, "Z");
        SimpleDateFormat   dateF = new SimpleDateFormat("yyyyMMddHHmmss");
        
        dateF.setTimeZone(tz);
        
        // The 14-digit pattern always starts with a four-digit year, so the first four characters
        // give the year and substring(2) cuts the century off for the UTC form; 2049 stays UTC,
        // 2050 becomes GeneralizedTime.
        String   d = dateF.format(date)+ "Z";
        int      year = Integer.parseInt(d.substring(0, 4));
        
        if (year < 1950 || year > 2049)
        {
            value = new GeneralizedTime(d);
        }
        else
        {
            value = new DerUtcTime(d.substring(2));
        }
    }

    public static Time getInstance(
        Object  obj)
    {
        if (obj instanceof Time)
        {
            return (Time)obj;
        }
        else if (obj instanceof DerUtcTime)
        {
            return new Time((DerUtcTime)obj);
        }
        else if (obj instanceof GeneralizedTime)
        {
            return new Time((GeneralizedTime)obj);
        }
        
        // A null argument reaches this line and fails with a NullPointerException from getClass
        // rather than IllegalArgumentException.
        throw new IllegalArgumentException("unknown object in factory: " + obj.getClass().getName());
    }

    public String getTimeString()
    {
        if (value instanceof DerUtcTime)
        {
            return ((DerUtcTime)value).getTimeString();
        }
        
        return ((GeneralizedTime)value).getTimeString();
    }
    
    public Date getDate()
    {
        try
        {
            if (value instanceof DerUtcTime)
            {
                return ((DerUtcTime)value).getDate();
            }
        
            return ((GeneralizedTime)value).getDate();
        }
        catch (ParseException e)
        {
            // The checked ParseException is turned into an unchecked exception so callers of
            // getDate need no handler.
            throw new IllegalStateException(
                "invalid date string: " + e.getMessage());
        }
    }
    
    /**
     * Returns the wrapped time value.
     * <pre>
     * Time ::= CHOICE {
     *               utcTime        UtcTime,
     *               generalTime    GeneralizedTime }
     * </pre>
     */
    @Override
    public Asn1Value toAsn1Primitive()
    {
        return value;
    }

    @Override
    public String toString()
    {
        return getTimeString();
    }
}
