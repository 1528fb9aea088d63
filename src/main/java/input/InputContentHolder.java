/*
 * Wraps the platform InputContentInfo committed by an input method in a nested Impl. Impl forwards
 * the permission request and hands the info back as a plain Object.
 */
package input;

import android.view.inputmethod.InputContentInfo;

/**
 * Holds the content an IME commits (the platform InputContentInfo) behind its Impl.
 */
public final class InputContentHolder {
    public final Impl impl;

    /**
     * The holder adds no behaviour of its own; all work goes through impl.
     */
    public InputContentHolder(Impl impl) {
        this.impl = impl;
    }

    public static final class Impl {
        public final InputContentInfo contentInfo;

        public Impl(InputContentInfo contentInfo) {
            this.contentInfo = contentInfo;
        }

        // Grants this app temporary read access to the content URI.
        public void requestPermission() {
            contentInfo.requestPermission();
        }

        public Object getContentInfo() {
            return contentInfo;
        }
    }
}
