/*
 * Stand-in for a full-screen (interstitial) ad service, which is not rebuilt here: it shows no ad
 * and fetches nothing. loadAd marks an ad loaded and tells the listener; show opens and closes it
 * at once through the listener.
 */
package unnamed;

import android.content.Context;

public class FullScreenAd {
    private String adUnitId;
    private FullScreenAdListener listener;
    private boolean loaded;

    public FullScreenAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(FullScreenAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdLoadRequest request) {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}
