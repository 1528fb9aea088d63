/*
 * Single-method contract that takes a trace and returns a trace that may be shorter.
 */
package app.trace;

/** A rule that shortens a stack trace. */
public interface TraceTrimmer {
    StackTraceElement[] trim(StackTraceElement[] trace);
}
