package com.tormevex.sdk;

import com.tormevex.ad.view.VideoAdManager;

/**
 * The video ad's public name: TormeVexVideo.getInstance().init(context, magicKey, listener).
 */
public class TormeVexVideo extends VideoAdManager {
}
