package contentcompat;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.view.ContentInfoCompat;

/**
 * Content offered to a view's content receiver; holds androidx's ContentInfoCompat.
 */
public final class ContentPayload {
    public final ContentInfoCompat info;

    public ContentPayload(ContentInfoCompat info) {
        this.info = info;
    }

    // Both builders hand on to ContentInfoCompat.Builder, which itself takes the platform form on
    // API 31 and newer.
    public static class Builder {
        private final ContentInfoCompat.Builder builder;

        Builder(ClipData clip, int source) {
            builder = new ContentInfoCompat.Builder(clip, source);
        }

        public void setLinkUri(Uri linkUri) {
            builder.setLinkUri(linkUri);
        }

        public void setExtras(Bundle extras) {
            builder.setExtras(extras);
        }

        public ContentPayload build() {
            return new ContentPayload(builder.build());
        }
    }

    public static final class PlatformBuilder extends Builder {
        public PlatformBuilder(ClipData clip, int source) {
            super(clip, source);
        }
    }

    public static final class CompatBuilder extends Builder {
        public CompatBuilder(ClipData clip, int source) {
            super(clip, source);
        }
    }
}
