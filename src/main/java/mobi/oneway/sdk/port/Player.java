package mobi.oneway.sdk.port;

/**
 * An API class the page may reach through webviewbridge once WebViewApp has registered it.
 */
public class Player {
}
