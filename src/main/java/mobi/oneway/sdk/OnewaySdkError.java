package mobi.oneway.sdk;

/**
 * Errors the SDK reports while it starts.
 */
public enum OnewaySdkError {
    /**
     * InitializeNotifier logs this by name, as "INITIALIZE_FAILED: message".
     */
    INITIALIZE_FAILED
}
