/*
 * Callbacks for a full-screen ad's showing, dismissal or failure, with a reason.
 */
package com.tormevex.listener;

public interface FullScreenAdListener {
    void onFullScreenAdShow();

    void onFullScreenAdDismiss();

    void onFullScreenAdFailed(String message);
}
