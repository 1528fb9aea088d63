// Stand-in for datatransport's generated AutoValue_EventInternal and its Builder.
package runtime;

import java.util.Map;

public final class AutoValue_EventInternal extends EventInternal {

    public static final class Builder {
        public String transportName;
        public EncodedPayload encodedPayload;
        public long eventMillis;
        public long uptimeMillis;
        public Integer code;
        public Map<String, String> autoMetadata;

        public Builder setTransportName(String transportName) {
            this.transportName = transportName;
            return this;
        }

        public Builder setEncodedPayload(EncodedPayload encodedPayload) {
            this.encodedPayload = encodedPayload;
            return this;
        }

        public AutoValue_EventInternal build() {
            // No required-property check: unset fields stay null or 0, where AutoValue's build
            // throws IllegalStateException.
            AutoValue_EventInternal event = new AutoValue_EventInternal();
            event.transportName = transportName;
            event.encodedPayload = encodedPayload;
            event.eventMillis = eventMillis;
            event.uptimeMillis = uptimeMillis;
            event.code = code;
            event.autoMetadata = autoMetadata;
            return event;
        }
    }
}
