package zhang.kaifa.qecm.qyjg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import portal.PortalServer;
import zhang.kaifa.qecm.qyjg.activitys.HomeAty;
import zhang.kaifa.qecm.qyjg.views.KCalendar;

/**
 * Test harness: starts the portal server stand-in once, points the app at it (JVM proxy
 * properties and RsaU.PUCLIC_KEY) and waits for replies by idling the main looper; below, the
 * helpers the screen tests share.
 */
public class Harness {

    /** The seeded demo account (stubs/server/portal/seed.json). */
    public static final String USER = "demo";
    public static final String PASSWORD = "123456";

    /** The EmptyLayout's texts: no rows, and a failed load (a tap retries). */
    public static final String EMPTY = "暂无数据";
    public static final String ERROR = "数据加载失败 点击重新加载";

    /**
     * One server for the whole JVM, shared by every test class.
     */
    private static PortalServer server;

    /**
     * Starts the stand-in on first use, or seeds its data anew, and points the app at it; returns it
     * (lastCode() etc.).
     */
    public static synchronized PortalServer start() throws Exception {
        // The first call starts the server; later calls only seed its data again, which is quicker
        // than a restart.
        if (server == null) {
            server = PortalServer.start();
        } else {
            server.reset();
        }
        // The app's HTTP requests go through the proxy at the server's port, so they reach the
        // server whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // The app's RSA public key is replaced by the server's, so the server can read what the
        // app encrypts. The field is private static, hence reflection with a null target.
        Field key = Class.forName("zhang.kaifa.qecm.qyjg.encryption.RsaU").getDeclaredField("PUCLIC_KEY");
        key.setAccessible(true);
        key.set(null, server.publicKey());
        return server;
    }

    /** Saves uid where the app keeps the signed-in user, as its sign-in does ("1" demo, "2" lisi, "" none). */
    public static void signIn(String uid) {
        // commit() writes synchronously, so the next request already sends the new uid.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putString("uid", uid).commit();
    }

    /** Runs the main looper's due tasks every 50 ms until cond holds; AssertionError after timeoutMs. */
    public static void waitFor(BooleanSupplier cond, long timeoutMs) throws InterruptedException {
        // Wall-clock deadline: the server answers on real threads, which idling alone does not
        // advance.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Runs the callbacks that network replies posted to the main looper.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            // The condition was checked after the last idle, so a reply that lands at the deadline
            // still counts.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            Thread.sleep(50);
        }
    }

    public static void waitToast(final String text) throws InterruptedException {
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // Only the latest toast is compared; one that is replaced before a poll is missed.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        }, 8000);
    }

    public static void waitCount(final ListView list, final int count) throws InterruptedException {
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The count must match exactly; a list that grows past it times out.
                return list.getAdapter().getCount() == count;
            }
        }, 8000);
    }

    /** The activity the screen started last (null if none). */
    public static Intent next(Activity aty) {
        // getNextStartedActivity removes the intent, so a second call returns a later one or null.
        return Shadows.shadowOf(aty).getNextStartedActivity();
    }

    /** Starts the screen the intent names, after checking it names that screen. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Fails if the click started another screen; a null intent throws.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the members tab of a new HomeAty and taps one of its rows; returns the intent it starts. */
    public static Intent fromMembersTab(int row) {
        HomeAty home = Robolectric.buildActivity(HomeAty.class).setup().get();
        home.findViewById(R.id.lv_home_bottom_members).performClick();
        ShadowLooper.idleMainLooper();
        home.findViewById(row).performClick();
        return next(home);
    }

    public static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** A row's text as the list's adapter makes the row. */
    public static String rowText(ListView list, int position, int id) {
        // A null convertView makes a new row on every call.
        return text(list.getAdapter().getView(position, null, list).findViewById(id));
    }

    /** The text of the loading/empty/error layout while it is shown, else "". */
    public static String emptyText(View root) {
        ViewGroup empty = (ViewGroup) root.findViewById(R.id.emptyLayout);
        // The layout's first child is the text view.
        return empty.isShown() ? text(empty.getChildAt(0)) : "";
    }

    public static void waitEmptyText(final View root, final String text, long timeoutMs) throws InterruptedException {
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return text.equals(emptyText(root));
            }
        }, timeoutMs);
    }

    /** An upward drag on the refresh container with its content scrolled to the bottom (loads more). */
    public static void pullUp(View refresh) {
        // The container's first child must be a ScrollView; scrolling by the content's height puts
        // it at the bottom.
        ScrollView content = (ScrollView) ((ViewGroup) refresh).getChildAt(0);
        content.scrollTo(0, content.getChildAt(0).getHeight());
        // An upward drag of 200 px, from y 300 to y 100.
        drag(refresh, 300, 100);
    }

    /** A load-more the stand-in answers "-2" (unknown user); waits for that reply, then signs the demo user in again. */
    public static void failedLoadMore(final View refresh) throws Exception {
        // The private "loading" flag of XRefreshView shows whether a load-more is in flight.
        final Field loading = XRefreshView.class.getDeclaredField("loading");
        loading.setAccessible(true);
        signIn("999");
        pullUp(refresh);
        // The request must be in flight right after the pull.
        assertTrue(loading.getBoolean(refresh));
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                try {
                    return !loading.getBoolean(refresh);
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        }, 8000);
        signIn("1");
    }

    /** A downward drag on the refresh container with its content at the top (refreshes). */
    public static void pullDown(View refresh) {
        ((ViewGroup) refresh).getChildAt(0).scrollTo(0, 0);
        // A downward drag of 200 px.
        drag(refresh, 100, 300);
    }

    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // Same x throughout; the move follows 50 ms after the down and the up 50 ms later.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** Opens the calendar of a date field, goes to the day's month, taps the day and closes it. */
    public static void pickDay(Activity aty, int fieldId, LocalDate day) {
        aty.findViewById(fieldId).performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        KCalendar calendar = (KCalendar) content.findViewById(R.id.popupwindow_calendar);
        // year * 12 + month orders months in one number, e.g. year 10, month 3 gives 123.
        int target = day.getYear() * 12 + day.getMonthValue();
        while (calendar.getCalendarYear() * 12 + calendar.getCalendarMonth() > target) {
            content.findViewById(R.id.popupwindow_calendar_last_month).performClick();
        }
        while (calendar.getCalendarYear() * 12 + calendar.getCalendarMonth() < target) {
            content.findViewById(R.id.popupwindow_calendar_next_month).performClick();
        }
        for (int r = 1; r < calendar.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) calendar.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                TextView cell = (TextView) row.getChildAt(c);
                // Cells drawn Color.LTGRAY are skipped; only a cell with the day's number in
                // another colour is tapped.
                if (text(cell).equals(String.valueOf(day.getDayOfMonth())) && cell.getCurrentTextColor() != Color.LTGRAY) {
                    cell.performClick();
                }
            }
        }
        // Confirming must close the popup and write the ISO date into the field.
        content.findViewById(R.id.popupwindow_calendar_bt_enter).performClick();
        assertFalse(popup.isShowing());
        assertEquals(day.toString(), text(aty.findViewById(fieldId)));
    }

    /** Draws the view at 700 x 400 and returns the texts it draws; the y of each circle goes to points (if given). */
    public static List<String> drawnTexts(View view, final List<Float> points) {
        final List<String> texts = new ArrayList<String>();
        // Exact 700 x 400 specs keep the layout independent of the test screen size.
        view.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 700, 400);
        // Only the drawText(String, ...) and drawCircle overloads are recorded; other drawText
        // overloads still draw unrecorded.
        view.draw(new Canvas(Bitmap.createBitmap(700, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }

            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                if (points != null) {
                    points.add(cy);
                }
            }
        });
        return texts;
    }
}
