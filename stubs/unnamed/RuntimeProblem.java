package unnamed;

/**
 * Stands in for the bundled ASN.1 library's unchecked exception for a parse that fails where no
 * IOException may be thrown.
 */
public class RuntimeProblem
    extends IllegalStateException
{
    public RuntimeProblem(String message, Throwable cause)
    {
        super(message, cause);
    }
}
