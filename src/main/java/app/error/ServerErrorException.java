/*
 * Service exception for server errors, optionally carrying the failing network response.
 */
package app.error;

import app.net.NetworkResponse;

public class ServerErrorException extends ServiceException {
    public ServerErrorException(NetworkResponse error) {
        super(error);
    }

    public ServerErrorException() {
    }
}
