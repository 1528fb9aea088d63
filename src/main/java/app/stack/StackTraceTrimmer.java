/*
 * Returns a trace of up to 1024 frames unchanged, as the same array, and builds a new array only
 * for a longer trace.
 */
package app.stack;

import app.trace.TraceTrimmer;

/**
 * Keeps at most 1024 frames of a trace: the first half and the last half, dropping the middle.
 */
public final class StackTraceTrimmer implements TraceTrimmer {

    public final int maxFrames = 1024;

    @Override
    public final StackTraceElement[] trim(StackTraceElement[] trace) {
        if (trace.length <= maxFrames) {
            return trace;
        }
        int head = maxFrames / 2;
        int tail = maxFrames - head;
        StackTraceElement[] trimmed = new StackTraceElement[maxFrames];
        System.arraycopy(trace, 0, trimmed, 0, head);
        // For example, a 3000-frame trace keeps frames 0 to 511 and 2488 to 2999, which is 1024
        // frames in all.
        System.arraycopy(trace, trace.length - tail, trimmed, head, tail);
        return trimmed;
    }
}
