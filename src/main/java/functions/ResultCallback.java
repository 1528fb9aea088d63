/*
 * Single-method callback that receives one result object through invoke.
 */
package functions;

/** A callback that takes one result (a Kotlin (T) -> Unit). */
public interface ResultCallback {
    void invoke(Object result);
}
