/*
 * Stand-in for the Vitamio video player (io.vov.vitamio, not served by any registry; the real one decodes
 * with native libraries): the player handed to the prepared
 * listener; it decodes nothing.
 */
package io.vov.vitamio;

public class MediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }
}
