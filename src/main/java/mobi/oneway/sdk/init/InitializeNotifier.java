package mobi.oneway.sdk.init;

import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.common.util.TrackCallback;

/**
 * Tells how the SDK's start goes, through the SDK's log.
 */
public class InitializeNotifier {

    public static void notifyError(OnewaySdkError error, String message) {
        TrackCallback.error(error.name() + ": " + message);
    }

    public static void continueInitialize() {
        // This only writes to the log.
        TrackCallback.debug("initialize continues");
    }
}
