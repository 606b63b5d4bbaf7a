package unnamed;

public class CloneableConfig extends DigestAdapter implements Cloneable {

    /**
     * Creates the configuration with a new Whirlpool.
     */
    public CloneableConfig() {
        super(new Whirlpool());
    }

    /**
     * Returns a copy whose Whirlpool is copied as well.
     *
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone is shallow, so the holder is copied to stop clones sharing and mutating one
        // Whirlpool.
        CloneableConfig result = (CloneableConfig) super.clone();
        result.engine = new Whirlpool((Whirlpool) engine); // clone holder
        return result;
    }
}
