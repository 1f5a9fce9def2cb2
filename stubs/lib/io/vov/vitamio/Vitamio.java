/*
 * Stand-in for the Vitamio video player (io.vov.vitamio, not served by any registry; the real one decodes
 * with native libraries): the stand-in needs no native libraries,
 * so it is always initialized.
 */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    public static boolean isInitialized(Context context) {
        return true;
    }
}
