package unnamed;

public class CloneableConfig extends CertStoreBase implements Cloneable {

    /**
     * Creates the configuration with a new ParamsHolder.
     */
    public CloneableConfig() {
        super(new ParamsHolder());
    }

    /**
     * Returns a copy whose ParamsHolder is copied as well.
     *
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone is shallow, so the holder is copied to stop clones sharing and mutating one
        // ParamsHolder.
        CloneableConfig result = (CloneableConfig) super.clone();
        result.params = new ParamsHolder((ParamsHolder) params); // clone holder
        return result;
    }
}
