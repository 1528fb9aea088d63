package functions;

/**
 * A function of no arguments.
 */
public interface NullaryFunction<T> {
    T invoke();
}
