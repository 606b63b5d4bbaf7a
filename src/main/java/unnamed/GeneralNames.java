/*
 * Holds an ordered array of GeneralName entries, built from a single name or from each element of
 * a constructed ASN.1 value, and writes them back out as a DER sequence.
 */
package unnamed;

public class GeneralNames
    extends Asn1Type
{
  private final GeneralName[] elements;

  /**
   * Null and existing instances are returned as they are, AsnConstructed values are converted
   * element by element, and any other type throws IllegalArgumentException.
   */
  public static GeneralNames getInstance(
                                         Object obj)
  {
    if (obj == null || obj instanceof GeneralNames)
    {
      return (GeneralNames)obj;
    }

    if (obj instanceof AsnConstructed)
    {
      return new GeneralNames((AsnConstructed)obj);
    }

    throw new IllegalArgumentException(
                                       "illegal object in getInstance: " + obj.getClass().getName());
  }

  public static GeneralNames getInstance(
                                         TaggedObject obj,
                                         boolean explicit)
  {
    // The explicit flag is handled by AsnConstructed.getInstance before conversion.
    return getInstance(AsnConstructed.getInstance(obj, explicit));
  }

  public GeneralNames(
                      GeneralName name)
  {
    this.elements = new GeneralName[]{ name };
  }

  public GeneralNames(
                      AsnConstructed seq)
  {
    this.elements = new GeneralName[seq.size()];

    // Elements pass through GeneralName.getInstance in order, and an empty sequence yields an
    // empty array.
    for (int i = 0; i != seq.size(); i++)
    {
      elements[i] = GeneralName.getInstance(seq.getObjectAt(i));
    }
  }

  public GeneralName[] getElements()
  {
    // Hands back a copy of the array so callers cannot replace the held names, though the name
    // objects themselves are shared.
    GeneralName[] tmp = new GeneralName[elements.length];

    System.arraycopy(elements, 0, tmp, 0, elements.length);

    return tmp;
  }

  @Override
  public Asn1Value toAsn1Primitive()
  {
    return new DerSequence(elements);
  }

  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    String sep = System.getProperty("line.separator");

    buf.append("GeneralNames:");
    buf.append(sep);

    // Puts each name on its own line, indented four spaces, using the platform line separator.
    for (int i = 0; i != elements.length; i++)
    {
      buf.append("    ");
      buf.append(elements[i]);
      buf.append(sep);
    }
    return buf.toString();
  }
}
