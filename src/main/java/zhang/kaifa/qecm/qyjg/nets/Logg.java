package zhang.kaifa.qecm.qyjg.nets;

import android.util.Log;

/**
 * Log wrapper with one fixed tag; accepts null messages.
 */
public class Logg {

    private static final String TAG = "qyjg";

    public static void d(String msg) {
        // String.valueOf turns a null message into "null" instead of failing.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
