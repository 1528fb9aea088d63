package input;

/** The callback a ContentInputConnection was built with: a CallbackAdapter. */
public interface CallbackSource {
}
