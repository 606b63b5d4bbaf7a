package unnamed;

import java.util.ArrayList;
import java.util.Collection;

import org.bouncycastle.x509.X509StoreParameters;

public class X509CollectionStoreParameters implements X509StoreParameters
{
  private Collection collection;

  /**
   * Base constructor.
   *
   * @param collection - a collection of objects.
   */
  public X509CollectionStoreParameters(
                                       Collection collection)
  {
    // Null is rejected here rather than at first use.
    if (collection == null)
    {
      throw new NullPointerException("collection cannot be null");
    }

    this.collection = collection;
  }

  public Object clone()
  {
    // The clone holds the same collection reference, not a copy.
    return new X509CollectionStoreParameters(collection);
  }

  /**
   * Return a copy of the collection contained in this object.
   * @return a copy of the collection.
   */
  public Collection getCollection()
  {
    // Callers get a fresh list, so changing it does not affect the stored collection. The elements
    // themselves are shared.
    return new ArrayList(collection);
  }

  public String toString()
  {
    StringBuffer buf = new StringBuffer();

    buf.append("X509CollectionStoreParameters: [\n");
    buf.append("  collection: " + collection + "\n");
    buf.append("]");

    return buf.toString();
  }
}
