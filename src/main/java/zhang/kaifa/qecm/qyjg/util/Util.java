package zhang.kaifa.qecm.qyjg.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Transformation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static helpers shared by the screens.
 */
public class Util {

    /** SharedPreferences file and key of the user id saved at login. */
    public static final String CONFIG = "config";
    public static final String KEY_UID = "uid";

    public static boolean isNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Unix seconds to "yyyy-MM-dd HH:mm"; anything else is returned as it is ("" for null). */
    public static String times(String time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /** Unix seconds to "yyyy-MM-dd"; anything else is returned as it is ("" for null). */
    public static String timesh(String time) {
        return format(time, "yyyy-MM-dd");
    }

    private static String format(String time, String pattern) {
        if (!isNumeric(time)) {
            // Input that is not all digits, such as "", "-5" or "2016-03-15", is passed through
            // unchanged.
            return time == null ? "" : time;
        }
        // The value is in seconds and becomes milliseconds, formatted in the device time zone:
        // "1458000000" becomes 1458000000000 ms. More digits than fit in a long make parseLong
        // throw.
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(time) * 1000L));
    }

    public static boolean isNumeric(String str) {
        // Only the ASCII digits 0-9 match, and at least one is needed, so "" is not numeric.
        return str != null && str.matches("\\d+");
    }

    /** Today as "yyyy-MM-dd". */
    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** True when the range is invalid: start after end (or a date that does not parse). */
    public static boolean DateCompare(String start, String end) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Equal dates are a valid range, because after() is false for them. Parsing is
            // lenient, so "2016-13-01" rolls into the next year instead of failing.
            return sdf.parse(start).after(sdf.parse(end));
        } catch (ParseException e) {
            return true;
        }
    }

    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The user id saved at login (same value as BaseActivity.getuserNames()). */
    public static String getUserName(Context context) {
        // Returns "" when no user id has been saved.
        return context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE).getString(KEY_UID, "");
    }

    /** Picasso transformation scaling a picture down to the ImageView's width, keeping its ratio. */
    public static Transformation imageFill(final ImageView imageView) {
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                int targetWidth = imageView.getWidth();
                // Pictures are never scaled up: one narrower than the view, or a zero-width
                // bitmap, is returned as it is.
                if (source.getWidth() == 0 || source.getWidth() < targetWidth) {
                    return source;
                }
                // Example: a 1000x500 source for a 300 px wide view gives 300x150.
                double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                int targetHeight = (int) (targetWidth * aspectRatio);
                // The view has width 0 before layout, and a very wide picture can round its height
                // to 0. Either way the source is kept.
                if (targetHeight == 0 || targetWidth == 0) {
                    return source;
                }
                Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                // Picasso requires a transformation to recycle the source when it returns a
                // different bitmap. createScaledBitmap can return the source itself, which must
                // not be recycled.
                if (result != source) {
                    source.recycle();
                }
                return result;
            }

            @Override
            public String key() {
                return "imageFill desiredWidth";
            }
        };
    }

    public static void showToastShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
