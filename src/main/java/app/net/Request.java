/*
 * Declares an empty generic class over T, with no fields or methods.
 */
package app.net;

public class Request<T> {
}
