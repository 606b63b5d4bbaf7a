/*
 * Models a validity period as a two-element sequence of notBefore and notAfter times. When it is
 * built from dates, validate fills the elements with AsnTime values and then runs the sequence's
 * own checks. When it is built from encoded bytes, the superclass parses the sequence and
 * parseContents then requires exactly two AsnTime elements and copies their dates into the fields.
 */
package unnamed;

import java.util.Date;

public class Validity extends AsnSequence
{
	private Date notBefore;
    private Date notAfter;


    public Validity()
    {
		this.notBefore = null;
		this.notAfter = null;
    }


    /**
     * The elements are built here rather than on demand, so both dates are encoded as AsnTime
     * values when the object is constructed.
     */
    public Validity(Date notBefore, Date notAfter)
    {
		this.notBefore = notBefore;
		this.notAfter = notAfter;
        validate();
    }


    public Validity(byte[] objBuffer, int offset, int length)
    {
        super(objBuffer, offset, length);
    }


    public Validity(byte[] objBuffer)
    {
        super(objBuffer, 0, objBuffer.length);
    }


    public Date getNotBefore()
    {
		return notBefore;
    }


    public Date getNotAfter()
    {
		return notAfter;
    }


    @Override
    public String toString()
    {
        return "AsnValidity("+notBefore+"-"+notAfter+")";
    }


    @Override
    protected void validate()
    {
        // now build the elements
        elements = new AsnObject[2];
		// Element order is fixed: index 0 is notBefore and index 1 is notAfter, matching how
		// parseContents reads them back.
		elements[0] = AsnTime.create(notBefore);
		elements[1] = AsnTime.create(notAfter);

        // now validate
        super.validate();
    }


    @Override
    protected void parseContents(byte[] objBuffer, AsnObject superObject)
    {
        // first allow sequence to parse into elements
        super.parseContents(objBuffer, superObject);

        // now validate validity elements
        if ((elements == null) || (elements.length == 0))
        {
            throw new AsnParseException("Validity sequence empty");
        }
        else if (elements.length != 2)
        {
            throw new AsnParseException("Validity sequence has wrong number of elements");
        }
        else if (!(elements[0] instanceof AsnTime) ||
                 !(elements[1] instanceof AsnTime))
        {
            throw new AsnParseException("Validity sequence has wrong element types");
        }

        // get values out of successfully parsed tree
        notBefore = ((AsnTime)elements[0]).getDate();
        notAfter = ((AsnTime)elements[1]).getDate();
    }
}
