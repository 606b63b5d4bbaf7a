package unnamed;

import java.util.Hashtable;

/**
 * Inheritable thread-local holding a Hashtable.
 */
public final class HashtableThreadLocal extends InheritableThreadLocal
{
  /**
   * Gives a child thread a shallow clone of the parent's Hashtable;
   * the contents themselves are not cloned.
   */
  public final Object childValue(Object parentValue)
  {
    Hashtable hash = (Hashtable)parentValue;

    // A null parent value stays null in the child thread.
    return((hash == null) ? null : hash.clone());
  }
}
