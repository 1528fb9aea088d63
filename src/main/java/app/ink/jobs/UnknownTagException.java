/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package app.ink.jobs;

/**
 * Thrown by a JobRunnerFactory for a tag it has no Job for.
 */
public final class UnknownTagException extends Exception {
    public UnknownTagException(String message) {
        super(message);
    }
}
