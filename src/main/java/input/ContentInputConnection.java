/*
 * Wraps an input connection so that rich content committed by an input method, such as an image
 * URI, is offered to a view through `ViewCompat.performReceiveContent`. The view is the target of
 * the adapter passed in. If the view leaves any content unconsumed, or the read permission request
 * fails, the commit goes to the wrapped connection instead.
 */
package input;

import android.content.ClipData;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

public final class ContentInputConnection extends InputConnectionWrapper {
    public final CallbackSource callback;

    public ContentInputConnection(InputConnection target, CallbackAdapter callback) {
        // false marks the wrapper as not mutable, so the wrapped connection is fixed for this
        // object's lifetime.
        super(target, false);
        this.callback = callback;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        InputContentHolder contentHolder;

        if (inputContentInfo == null) {
            contentHolder = null;
        } else {
            contentHolder = new InputContentHolder(new InputContentHolder.Impl(inputContentInfo));
        }
        // The adapter's target is later cast to `View`, so it must be the view that receives the
        // content.
        Object obj = ((CallbackAdapter) callback).target;
        InputContentInfo inputContentInfo2 = null;
        Bundle extras = opts;
        // Read permission must be granted before the content URI is used.
        if ((flags & InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                contentHolder.impl.requestPermission();
            } catch (Exception e10) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e10);
                // When permission cannot be granted, the commit is handed unchanged to the wrapped
                // connection.
                return super.commitContent(inputContentInfo, flags, opts);
            }
            inputContentInfo2 = (InputContentInfo) contentHolder.impl.getContentInfo();
            if (opts == null) {
                extras = new Bundle();
            } else {
                // The caller's bundle is copied rather than modified before the content info is
                // attached under the androidx extras key.
                extras = new Bundle(opts);
            }
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo2);
        }
        // The clip carries the content's description and URI, and the link URI goes on the
        // builder.
        ClipData clipData = new ClipData(contentHolder.impl.contentInfo.getDescription(), new ClipData.Item(contentHolder.impl.contentInfo.getContentUri()));
        // ContentInfoCompat.Builder takes the platform form on API 31 and newer.
        ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(clipData, 2);
        builder.setLinkUri(contentHolder.impl.contentInfo.getLinkUri());
        builder.setExtras(extras);
        // A null return means the view consumed all the content, so the commit reports true;
        // otherwise the wrapped connection handles it.
        return ViewCompat.performReceiveContent((View) obj, builder.build()) == null || super.commitContent(inputContentInfo, flags, opts);
    }
}
