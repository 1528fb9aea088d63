/*
 * SDK configuration, each field tagged with the JSON key it maps to: an extension string, an
 * ordinal view count, precached tokens and a user agent.
 */
package telemetry;

import java.util.List;

public final class SdkConfig {
    @serialization.JsonKey("config_extension")
    public String configExtension;
    @serialization.JsonKey("ordinal_view")
    private Integer ordinalView;
    @serialization.JsonKey("precached_tokens")
    private List<String> precachedTokens;
    @serialization.JsonKey("sdk_user_agent")
    private String sdkUserAgent;

    /**
     * The token list is stored by reference as passed, and only `configExtension` is public.
     */
    public SdkConfig(String configExtension, Integer ordinalView, List<String> precachedTokens, String sdkUserAgent) {
        this.configExtension = configExtension;
        this.ordinalView = ordinalView;
        this.precachedTokens = precachedTokens;
        this.sdkUserAgent = sdkUserAgent;
    }
}
