package provider;

/**
 * A provider handed out by ProviderHolder; the holder calls nothing on it.
 */
public interface Provider {
}
