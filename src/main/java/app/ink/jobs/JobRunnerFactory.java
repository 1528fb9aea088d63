/*
 * Maps a job tag to its Job, throwing UnknownTagException for tags it does not handle.
 */
package app.ink.jobs;

public interface JobRunnerFactory {
    Job createRunner(String tag) throws UnknownTagException;
}
