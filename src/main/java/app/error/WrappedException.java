/*
 * Wraps any throwable as the cause of a BaseException.
 */
package app.error;

public class WrappedException extends BaseException {
    public WrappedException(Throwable cause) {
        super(cause);
    }
}
