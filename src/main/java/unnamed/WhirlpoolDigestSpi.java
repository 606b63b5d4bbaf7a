package unnamed;

public class WhirlpoolDigestSpi extends DigestAdapter implements Cloneable {

    /**
     * Creates the digest with a new Whirlpool.
     */
    public WhirlpoolDigestSpi() {
        // Each instance starts with its own Whirlpool; clone replaces this engine with a copy.
        super(new Whirlpool());
    }

    /**
     * Returns a copy whose Whirlpool is copied as well.
     *
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone is shallow, so the engine is copied to stop clones sharing and mutating one
        // Whirlpool.
        WhirlpoolDigestSpi result = (WhirlpoolDigestSpi) super.clone();
        result.engine = new Whirlpool((Whirlpool) engine); // clone engine
        return result;
    }
}
