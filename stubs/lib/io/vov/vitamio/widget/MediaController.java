/*
 * Stand-in for the Vitamio video player (io.vov.vitamio, not served by any registry; the real one decodes
 * with native libraries): the playback controller of a VideoView.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaController extends FrameLayout {

    public MediaController(Context context) {
        super(context);
    }
}
