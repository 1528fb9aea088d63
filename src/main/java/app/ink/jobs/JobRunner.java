package app.ink.jobs;

/**
 * Runs scheduled jobs; handed to each Job as it runs.
 */
public interface JobRunner {
}
