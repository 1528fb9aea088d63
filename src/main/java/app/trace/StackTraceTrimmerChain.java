package app.trace;

import app.stack.StackTraceTrimmer;

/**
 * Trims stack traces longer than 1024 elements by applying each trimmer in turn
 * to the original trace until one result is short enough, then a fallback trimmer.
 */
public final class StackTraceTrimmerChain implements TraceTrimmer {

    public final TraceTrimmer[] trimmers;
    public final StackTraceTrimmer fallback;

    public StackTraceTrimmerChain(TraceTrimmer... trimmers) {
        this.trimmers = trimmers;
        this.fallback = new StackTraceTrimmer();
    }

    @Override
    public final StackTraceElement[] trim(StackTraceElement[] trace) {
        if (trace.length <= 1024) return trace;

        StackTraceElement[] result = trace;
        TraceTrimmer[] list = trimmers;
        int size = list.length;

        for (int i = 0; i < size; i++) {
            TraceTrimmer rule = list[i];
            if (result.length <= 1024) break;
            // Each rule trims the original trace, not the previous result. The first result of
            // 1024 or fewer elements ends the loop.
            result = rule.trim(trace);
        }

        // Applied to the last rule's output, or to the whole trace when no rules were given.
        if (result.length > 1024) {
            result = fallback.trim(result);
        }
        return result;
    }
}
