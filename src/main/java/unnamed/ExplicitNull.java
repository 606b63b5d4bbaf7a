package unnamed;

import java.io.IOException;

/**
 * An ASN.1 NULL.
 */
public class ExplicitNull extends OptionalNull {
    /**
     * Shared instance.
     */
    public static final ExplicitNull INSTANCE = new ExplicitNull();

    /**
     * Writes an explicit NULL for the sinks that need one, otherwise
     * uses the default encoding.
     */
    @Override
    void encode(DerOutputStream sink)
            throws IOException {
        // Only these two sink types get the explicit NULL, whose tag byte is 5. Every other sink
        // keeps the superclass encoding.
        if ((sink instanceof ExplicitNullSink) || (sink instanceof ParameterNullSink)) {
            // write an explicit null instead of omitting the null
            sink.write(5);
        } else {
            // A plain DerOutputStream and every other sink type take this branch, so their output
            // depends on OptionalNull alone.
            super.encode(sink);
        }
    }
}
