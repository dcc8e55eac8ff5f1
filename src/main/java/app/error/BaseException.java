/*
 * A checked exception that only wraps another throwable as its cause.
 */
package app.error;

public class BaseException extends Exception {
    public BaseException(Throwable cause) {
        super(cause);
    }
}
