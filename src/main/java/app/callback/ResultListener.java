/*
 * Receives a request's outcome: success with its response, failure as a ServiceException, or a
 * retry carrying a Runnable.
 */
package app.callback;

import app.error.ServiceException;
import app.net.Request;
import app.net.Response;

public interface ResultListener {
    void onSuccess(Request<?> request, Response<?> response);

    void onError(Request<?> request, ServiceException error);

    void onRetry(Request<?> request, Response<?> response, Runnable runnable);
}
