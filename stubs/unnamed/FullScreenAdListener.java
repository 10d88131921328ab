/*
 * Stand-in for the listener of a full-screen ad service (see FullScreenAd).
 */
package unnamed;

public interface FullScreenAdListener {
    void onAdLoaded();

    void onAdOpened();

    void onAdClosed();
}
