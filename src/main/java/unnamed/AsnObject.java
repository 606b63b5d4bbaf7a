package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

/**
 * Parent of all primitive encodable types found in an X.509 certificate
 */
public abstract class AsnObject
{
  /**
   * The header of this object, containing tag and length octets
   */
  protected byte[] header = null;

  /**
   * The body of this object, used for both encoded values and 
   * sub-elements of constructed types
   */
  protected byte[] body = null;

  /**
   * Constructor. Decodes the given data.
   * @param data
   * @param offset
   * @param encodedLength
   * @exception AsnParseException
   */
  public AsnObject(byte[] data, int offset, int encodedLength,
                   AsnObject parent)
  {
    // Decoding runs inside the constructor, so a subclass's parseContents executes before that
    // subclass's own field initializers and constructor body have run.
    decode(data, offset, encodedLength, parent);
  }

  /**
   * Constructor
   * @param encoded
   * @exception AsnParseException
   */
  public AsnObject(byte[] encoded, AsnObject parent)
  {
    // Treats the whole array as one element, so any trailing bytes after it make readContent
    // reject the input.
    decode(encoded, 0, encoded.length, parent);
  }

  /**
   * Leaves header and body null until decode or setContent runs. decodeElement needs every listed
   * subclass to have a no-arg constructor, because it builds a throwaway instance only to read its
   * tag.
   */
  public AsnObject()
  {
  }

  /**
   * Order matters: the length check in readContent runs before the tag check. A length mismatch
   * therefore surfaces as AsnParseException, while a wrong tag becomes KeyTypeException carrying
   * the hex of the entire input buffer.
   */
  public void decode(byte[] data,
                     int offset,
                     int encodedLength,
                     AsnObject parent)
  {
    byte[] tag = readTag(data, offset, encodedLength);
    byte[] contents = readContent(data, offset, encodedLength);
    try
    {
      checkTag(tag, getTag());
    }
    catch (AsnParseException e)
    {
      throw new KeyTypeException(com.rallelin.luna.HexUtil.toHex(data, true));
    }
    // Sub-elements are parsed before header and body are assigned, so parseContents must work from
    // its argument and not from getContentBytes.
    parseContents(contents, parent);
    setContent(contents);
  }

  /**
   * Get the ASN encoded form of this object.
   * @return the ASN encoded form of this object
   */
  public byte[] getEncoded()
  {
    // Output is the tag, then length octets computed from the current body, then the body itself.
    // Its size always equals encodedLength().
    byte[] lengthOctets = getLengthOctets();
    byte[] enc = new byte[header.length +
                          lengthOctets.length +
                          body.length];
    System.arraycopy(header, 0, enc, 0, header.length);
    System.arraycopy(lengthOctets, 0, enc, header.length, lengthOctets.length);
    System.arraycopy(body, 0, enc, header.length + lengthOctets.length,
                     body.length);
    return enc;
  }

  /**
   * Does basic checks on the content of this object.
   */
  protected abstract void validate();

  /**
   * Create sub-elements from the contents of this object.
   * @param data the data to process
   */
  protected abstract void parseContents(byte[] data, AsnObject parent);

  /**
   * Get the ASN tag for this object
   * @return this objects tag
   */
  public abstract byte[] getTag();

  /**
   * Serialize the element as a string.
   * @return a serialized representation of this item
   */
  public abstract String toString();

  /**
   * Utility: append an item to an array of elements
   * @param elements
   * @param newElement
   * @return new array containing all elements in elements plus newElement
   */
  protected AsnObject[] appendElement(AsnObject[] elements, AsnObject newElement)
  {
    AsnObject[] result;
    int length;

    // A null array counts as empty. Every call allocates a new array, so building n elements this
    // way copies O(n²) entries in total.
    if (elements == null)
    {
      result = new AsnObject[1];
      result[0] = newElement;
    }
    else
    {
      length = elements.length;
      result = new AsnObject[length + 1];
      System.arraycopy(elements, 0, result, 0, length);
      result[length] = newElement;
    }
    
    return result;
  }

  /**
   * Utility: append an item to a byte sequence, returning the entire original
   * sequence all followed by newByte
   * @param appendTo
   * @param newByte
   * @return new byte array consisting of the elements of appendTo with newByte
   * appended as final element
   */
  protected byte[] appendByte(byte[] appendTo, byte newByte)
  {
    byte[] result;
    int length;

    // A null array counts as empty. The caller's array is never modified.
    if (appendTo == null)
    {
      result = new byte[1];
      result[0] = newByte;
    }
    else
    {
      length = appendTo.length;
      
      result = new byte[length + 1];
      System.arraycopy(appendTo, 0, result, 0, length);
      result[length] = newByte;
    }
    
    return result;
  }

  /**
   * Utility: append an item to a int sequence, returning the entire original
   * sequence all followed by newInt
   * @param appendTo
   * @param newInt
   * @return new int array consisting of the elements of appendTo with 
   * newInt appended as final element
   */
  protected int[] appendInt(int[] appendTo, int newInt)
  {
    int[] result;
    // A null array counts as empty. The caller's array is never modified.
    if (appendTo == null)
    {
      result = new int[1];
      result[0] = newInt;
    }
    else
    {
      int length = appendTo.length;
      
      result = new int[length + 1];
      System.arraycopy(appendTo, 0, result, 0, length);
      result[length] = newInt;
    }
    
    return result;
  }

  /**
   * Sets the current value of this element; the header becomes the tag.
   * @param newContent the new (unencoded) content for this object
   */
  protected void setContent(byte[] newContent)
  {    
    // Only the tag is kept as the header. The length octets are recomputed from body whenever the
    // object is encoded.
    header = getTag();

    // Null content is stored as an empty body, so the length and encoding code never see null.
    if (newContent != null)
    {
      body = newContent;
    }
    else
    {
      body = new byte[0];
    }
  }

  /**
   * Returns the total length in bytes of the encoded object (including
   * header, length octets, etc).
   * @return the total length in bytes of the encoded representation of
   * this object.
   */
  protected int encodedLength()
  {
    return header.length + getLengthOctets().length +
      body.length;
  }

  /**
   * Returns the ASN header.
   * @return the header
   */
  protected byte[] getHeader()
  {
    return header;
  }

  /**
   * Returns the length of the content
   * @return the length of this element
   */
  protected int getContentLength()
  {
    return body.length;
  }

  /**
   * Returns the content bytes of this element.
   * @return this item's content
   */
  protected byte[] getContentBytes()
  {
    return body;
  }

  /**
   * Returns the ASN length encoding of the body.
   * @return the ASN length encoding of the body
   */
  protected byte[] getLengthOctets()
  {
    return encodeOctets(body);
  }

  /**
   * A static function that returns the ASN.1 length encoding of the 
   * byte array passed in.
   */
  public static byte[] encodeOctets(byte[] bytes)
  {
    return DerLength.lengthOctets(bytes);
  }

  /**
   * A static function that returns the ASN.1 encoded form of the
   * byte array passed in, with the given tag.
   */
  public static byte[] prependTag(byte[] bytes, int tag)
  {
    return DerLength.withTag(bytes, tag);
  }

  /**
   * Read the length value from a length-value field.
   * @param b a byte array with the length-value field at its beginning
   * @exception AsnParseException for invalid length value
   * @see readLengthBytes
   * @return the value of the length octets
   */
  protected static int readLength(byte[] b)
  {
    return DerLength.decodeLength(b);
  }

  /**
   * Returns the tag octets at the given offset.
   * @param b
   * @param offset
   * @param len
   * @return the tag octets
   */
  protected static byte[] readTag(byte[] b, int offset, int len)
  {
    return DerLength.tagBytes(b, offset, len);
  }

  /**
   * Return the part of the byte array that contains the 
   * length portion
   * @param b The whole encoded object, at a minimum containing the tag and length octets but 
   * possibly containing the contents as well.
   * @param offset The offset to start reading at
   */
  protected static byte[] readLengthBytes(byte[] b, int offset)
  {
    return DerLength.lengthBytes(b, offset);
  }

  /**
   * Read the length from tag/length/content to get the content. 
   * The encoded length must match the length of the buffer part given.
   * @param data the data to read the length from
   * @exception AsnParseException if the lengths don't match
   * @return the content portion of the encoding
   */
  byte[] readContent(byte[] data, int offset, int encodedLength)
  {
    byte[] contents = null;
    byte[] tag = readTag(data, offset, encodedLength);
    byte[] lengthBytes = readLengthBytes(data, offset);
    int contentLength = readLength(lengthBytes);
    // Example: a one-byte tag, one length byte and 5 content bytes give 7, which must equal
    // encodedLength exactly. A single extra or missing byte is rejected.
    int headerOverhead = tag.length + lengthBytes.length;
    int calculatedLength = headerOverhead + contentLength;
    if(encodedLength != calculatedLength)
    {
      throw new AsnParseException("Encoded length and buffer length don't match. "+
                                  "Expect: "+encodedLength+" calculated as: "+calculatedLength);
    }

    contents = new byte[contentLength];
    // Content starts right after the tag and length octets, counted from offset rather than from
    // the start of data.
    System.arraycopy(data, offset + headerOverhead, contents, 0, contentLength);
    return contents;
  }

  /**
   * Determine the total length by looking at tag/length/value. 
   * Data can be longer than what we need to read.
   * @param data the data to read the length from
   * @exception AsnParseException for invalid length value
   * @return the length of tag, length octets and content together
   */
  static int totalLength(byte[] data, int offset)
  {
    // Unlike readContent, this does not require the buffer to end at the element, so it can size
    // one element among several that follow each other.
    byte[] tag = readTag(data, offset, 1);
    byte[] lengthBytes = readLengthBytes(data, offset);
    int contentLength = readLength(lengthBytes);
    return tag.length + lengthBytes.length + contentLength;
  }

  /**
   * Check a given tag against the expected.  Throws an exception if they
   * do not match.
   * @param testTag
   * @param expected
   */
  void checkTag(byte[] testTag, byte[] expected)
  {
    if (!Arrays.equals(testTag, expected))
    {
      // Only the first byte of each tag appears in the message, even when a tag is longer.
      throw new AsnParseException("Decoding failed: tag mismatch (" +
                                  Integer.toHexString((int)testTag[0]) +
                                  " vs " +
                                  Integer.toHexString((int)expected[0]));
    }
  }

  protected boolean tagsEqual(byte[] tag1, byte[] tag2)
  {
    return Arrays.equals(tag1, tag2);
  }

  /**
   * Order matters, because decodeElement picks the first class whose tag matches. Each class needs
   * a public no-arg constructor and a public (byte[], int, int) constructor.
   */
  protected final static String[] KNOWN_PRIMITIVE_CLASSES =
  {
    "unnamed.BitString",
    "unnamed.AsnBoolean",
    "unnamed.AsnContextSpecific0",
    "unnamed.AsnContextSpecific1",
    "unnamed.AsnContextSpecific2",
    "unnamed.AsnContextSpecific3",
    "unnamed.AsnGeneralizedTime",
    "unnamed.AsnInteger",
    "unnamed.AsnNull",
    "unnamed.AsnObjectIdentifier",
    "unnamed.AsnExtensionBase",
    "unnamed.AsnSequence",
    "unnamed.UtcTime",
    "unnamed.IssuerUniqueIdValue",
    "unnamed.SubjectUniqueIdValue"
  };

  /**
   * Factory method to get a generated object from some raw data.
   * @param data the raw data
   * @param offset where to read from
   * @param length the length of the element
   * @return the constructed object
   */
  AsnObject decodeElement(byte[] data, int offset, int length)
  {
    AsnObject result = null;
    byte[] tag = readTag(data, offset, length);
    for (String known : KNOWN_PRIMITIVE_CLASSES)
    {
      try
      {
        // Get the class for this known sub class of primitive
        Class knownClass = Class.forName(known).asSubclass(AsnObject.class);
        // Check if the tag is the same
        if (tagsEqual(tag, ((AsnObject) knownClass.newInstance()).getTag()))
        {
          // If it is, then use reflection to figure out which constructor to use
          // and then build the correct type
          Constructor constructor = knownClass.getConstructor(byte[].class, int.class, int.class);
          result = (AsnObject)constructor.newInstance(
                                                      data, new Integer(offset), new Integer(length));
          break;
        }
      }
      catch(ClassNotFoundException e)
      {
        // Reflection failures are reported as AsnParseException naming the class involved.
        throw new AsnParseException("Error in KnownPrimitiveSubclasses definition, " + known + " not found");
      }
      catch(NoSuchMethodException e)
      {
        throw new AsnParseException("NoSuchMethodException in " + known);
      }
      catch(IllegalAccessException e)
      {
        throw new AsnParseException("IllegalAccessException in " + known);
      }
      catch(InstantiationException e)
      {
        throw new AsnParseException("InstantiationException in " + known);
      }
      catch(InvocationTargetException e)
      {
        // Exceptions thrown by the chosen constructor are rethrown unwrapped.
        throw (RuntimeException)e.getTargetException();
      }
    }
    // If we didn't find a match
    if(result == null)
    {
      // Reached when no listed class has this tag.
      throw new AsnParseException("Don't understand tag");
    } 
    return result;
  }

}
