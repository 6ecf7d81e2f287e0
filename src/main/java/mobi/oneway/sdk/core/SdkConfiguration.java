package mobi.oneway.sdk.core;

/**
 * The origin and version the web page is told when it loads.
 */
public class SdkConfiguration {
    /**
     * Fixed once built, since there are no setters.
     */
    private final String origin;
    private final String version;

    public SdkConfiguration(String origin, String version) {
        this.origin = origin;
        this.version = version;
    }

    public String getOrigin() {
        return origin;
    }

    public String getVersion() {
        return version;
    }
}
