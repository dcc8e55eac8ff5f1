/*
 * Checked exception for service failures that may carry the network response behind them.
 */
package app.error;

import app.net.NetworkResponse;

public class ServiceException extends Exception {

    /**
     * Network response that caused the failure; null when built without one, from a message or
     * from a cause.
     */
    public final NetworkResponse error;

    public ServiceException() {
        this.error = null;
    }

    public ServiceException(NetworkResponse error) {
        this.error = error;
    }

    public ServiceException(String message) {
        super(message);
        this.error = null;
    }

    public ServiceException(Throwable cause) {
        super(cause);
        this.error = null;
    }

    public void setRetryDelay(long retryDelayMs) {

   }
}
