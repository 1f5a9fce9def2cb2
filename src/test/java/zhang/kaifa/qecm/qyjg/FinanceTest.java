package zhang.kaifa.qecm.qyjg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.beecloud.BCPay;
import cn.beecloud.entity.BCPayResult;
import zhang.kaifa.qecm.qyjg.activitys.ConsumptionTodayAty;
import zhang.kaifa.qecm.qyjg.activitys.FinanceAty;
import zhang.kaifa.qecm.qyjg.activitys.HomeAty;
import zhang.kaifa.qecm.qyjg.activitys.OnlineRechargeBeeCloudAty;
import zhang.kaifa.qecm.qyjg.activitys.PlayVideoAty;
import zhang.kaifa.qecm.qyjg.activitys.RechargeRecordAty;
import zhang.kaifa.qecm.qyjg.views.KCalendar;

/**
 * Finance tab, report for a date range, recharge records and recharge, signed in as the demo account
 * (seed: 15 days with plays, 7 recharges; 5 rows a page).
 */
@RunWith(RobolectricTestRunner.class)
public class FinanceTest {

    private static final String EMPTY = "暂无数据";
    private static final String ERROR = "数据加载失败 点击重新加载";

    @Before
    public void setUp() throws Exception {
        Harness.start();
        Harness.signIn();
    }

    // ------------------------------------------------------------------ finance tab

    @Test
    public void financeTabShowsChartAndDaysLoadsMoreAndOpensDayAndVideo() throws Exception {
        HomeAty home = Robolectric.buildActivity(HomeAty.class).setup().get();
        View tab = tab(home, R.id.lv_home_bottom_financial_statements);
        ListView days = (ListView) tab.findViewById(R.id.lv_fin_sta);
        waitCount(days, 5);
        LocalDate today = LocalDate.now();
        assertEquals(today.toString(), rowText(days, 0, R.id.tv_item_financial_staements_date));
        assertEquals(today.minusDays(4).toString(), rowText(days, 4, R.id.tv_item_financial_staements_date));

        // The chart: the spend of the last 7 days, labelled MM-dd; today's spend is the top of the scale.
        List<String> drawn = drawnTexts(tab.findViewById(R.id.com_financial_statements));
        for (int i = 6; i >= 0; i--) {
            assertTrue(drawn.contains(today.minusDays(i).toString().substring(5)));
        }
        String todaySpend = rowText(days, 0, R.id.tv_item_financial_staements_money).substring(1);
        assertTrue(drawn.contains(new DecimalFormat("0.##").format(Double.parseDouble(todaySpend))));

        pullUp(tab.findViewById(R.id.refresh_view));
        waitCount(days, 10);
        assertEquals(today.minusDays(5).toString(), rowText(days, 5, R.id.tv_item_financial_staements_date));

        days.performItemClick(null, 1, 1);
        Intent day = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ConsumptionTodayAty.class.getName(), day.getComponent().getClassName());
        final ConsumptionTodayAty detail = Robolectric.buildActivity(ConsumptionTodayAty.class, day).setup().get();
        assertEquals(today.minusDays(1).toString(), text(detail.findViewById(R.id.tv_consu_today)));
        waitCount((ListView) detail.findViewById(R.id.lv_effective_ad), 2);

        tab.findViewById(R.id.img_home_center1).performClick();
        Intent video = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(PlayVideoAty.class.getName(), video.getComponent().getClassName());
        assertEquals("http://portal.example/Uploads/video/banner1.mp4", video.getStringExtra("VIDEO_URL"));
    }

    @Test
    public void financeTabLastPageStopsLoadingMore() throws Exception {
        HomeAty home = Robolectric.buildActivity(HomeAty.class).setup().get();
        View tab = tab(home, R.id.lv_home_bottom_financial_statements);
        ListView days = (ListView) tab.findViewById(R.id.lv_fin_sta);
        waitCount(days, 5);
        pullUp(tab.findViewById(R.id.refresh_view));
        waitCount(days, 10);
        pullUp(tab.findViewById(R.id.refresh_view));
        waitCount(days, 15);
        // Past the last page nothing is asked: "no more data" shows at once.
        pullUp(tab.findViewById(R.id.refresh_view));
        assertTrue(tab.findViewById(R.id.tv_null_data).isShown());
    }

    @Test
    public void financeTabErrorReplyShowsNoDataAndATapRetries() throws Exception {
        signInAs("999");
        HomeAty home = Robolectric.buildActivity(HomeAty.class).setup().get();
        final View tab = tab(home, R.id.lv_home_bottom_financial_statements);
        waitEmptyText(tab, EMPTY);
        signInAs("1");
        tab.findViewById(R.id.emptyLayout).performClick();
        waitCount((ListView) tab.findViewById(R.id.lv_fin_sta), 5);
        assertFalse(tab.findViewById(R.id.emptyLayout).isShown());
    }

    // ------------------------------------------------------------------ report for a date range

    @Test
    public void reportReloadsForTheDaysPickedInTheCalendar() throws Exception {
        HomeAty home = Robolectric.buildActivity(HomeAty.class).setup().get();
        tab(home, R.id.lv_home_bottom_financial_statements).findViewById(R.id.rel_fin_sta_center_imet_segment_report).performClick();
        Intent open = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(FinanceAty.class.getName(), open.getComponent().getClassName());
        FinanceAty aty = Robolectric.buildActivity(FinanceAty.class, open).setup().get();
        ListView days = (ListView) aty.findViewById(R.id.lv_home_center);
        waitCount(days, 5);

        LocalDate today = LocalDate.now();
        pickDay(aty, R.id.tv_select_time1, today.minusDays(3));
        pickDay(aty, R.id.tv_select_time2, today);
        aty.findViewById(R.id.tv_select_time3).performClick();
        waitCount(days, 4);
        for (int i = 0; i < 4; i++) {
            assertEquals(today.minusDays(i).toString(), rowText(days, i, R.id.tv_item_financial_staements_date));
        }
    }

    @Test
    public void reportRefusesAnEndBeforeTheStartAndTellsAnEmptyRange() throws Exception {
        FinanceAty aty = Robolectric.buildActivity(FinanceAty.class).setup().get();
        ListView days = (ListView) aty.findViewById(R.id.lv_home_center);
        waitCount(days, 5);
        LocalDate today = LocalDate.now();

        pickDay(aty, R.id.tv_select_time1, today);
        pickDay(aty, R.id.tv_select_time2, today.minusDays(1));
        aty.findViewById(R.id.tv_select_time3).performClick();
        assertEquals("时间选择不对", ShadowToast.getTextOfLatestToast());

        pickDay(aty, R.id.tv_select_time1, today.minusDays(20));
        pickDay(aty, R.id.tv_select_time2, today.minusDays(20));
        aty.findViewById(R.id.tv_select_time3).performClick();
        waitToast("此时间段没有数据");
        assertEquals(EMPTY, emptyText(aty.getWindow().getDecorView()));
    }

    @Test
    public void reportErrorReplyShowsTheErrorAndATapRetries() throws Exception {
        signInAs("999");
        FinanceAty aty = Robolectric.buildActivity(FinanceAty.class).setup().get();
        View root = aty.getWindow().getDecorView();
        waitEmptyText(root, ERROR);
        signInAs("1");
        root.findViewById(R.id.emptyLayout).performClick();
        waitCount((ListView) aty.findViewById(R.id.lv_home_center), 5);
        assertFalse(root.findViewById(R.id.emptyLayout).isShown());
    }

    // ------------------------------------------------------------------ recharge records

    @Test
    public void rechargeRecordsPageAndADeleteAsksFirstAndRemovesTheRecord() throws Exception {
        HomeAty home = Robolectric.buildActivity(HomeAty.class).setup().get();
        RechargeRecordAty aty = open(home, R.id.rel_members_recharge_record, RechargeRecordAty.class);
        ListView records = (ListView) aty.findViewById(R.id.lv_recharge_record);
        waitCount(records, 5);
        assertEquals("交易号：20170228100000007", rowText(records, 0, R.id.tv_recharge_record_number));
        assertEquals("充值金额:￥100", rowText(records, 0, R.id.tv_recharge_record_money));
        View refresh = aty.findViewById(R.id.refresh_view);
        pullUp(refresh);
        waitCount(records, 7);
        pullUp(refresh);
        assertTrue(aty.findViewById(R.id.tv_null_data).isShown());

        AlertDialog ask = delete(records, 0);
        assertEquals("确认删除?", Shadows.shadowOf(ask).getMessage());
        press(ask, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(7, records.getAdapter().getCount());

        press(delete(records, 0), DialogInterface.BUTTON_POSITIVE);
        assertEquals(6, records.getAdapter().getCount());
        waitToast("删除成功");
        pullDown(refresh);
        waitCount(records, 5);
        assertEquals("交易号：20170224100000006", rowText(records, 0, R.id.tv_recharge_record_number));
    }

    @Test
    public void rechargeRecordsErrorReplyRetriesAndNoRecordShowsEmpty() throws Exception {
        signInAs("999");
        RechargeRecordAty aty = Robolectric.buildActivity(RechargeRecordAty.class).setup().get();
        View root = aty.getWindow().getDecorView();
        waitEmptyText(root, ERROR);

        // lisi has one record; deleting it leaves none.
        signInAs("2");
        root.findViewById(R.id.emptyLayout).performClick();
        ListView records = (ListView) aty.findViewById(R.id.lv_recharge_record);
        waitCount(records, 1);
        press(delete(records, 0), DialogInterface.BUTTON_POSITIVE);
        waitToast("删除成功");
        pullDown(aty.findViewById(R.id.refresh_view));
        waitEmptyText(root, EMPTY);
    }

    // ------------------------------------------------------------------ recharge

    @Test
    public void rechargeFillsTheAmountAndAnUnpaidAlipayPaymentIsTold() throws Exception {
        HomeAty home = Robolectric.buildActivity(HomeAty.class).setup().get();
        OnlineRechargeBeeCloudAty aty = open(home, R.id.rel_members_online_recharge, OnlineRechargeBeeCloudAty.class);
        aty.findViewById(R.id.tv_online_recharge_number2).performClick();
        assertEquals("100", text(aty.findViewById(R.id.ed_online_recharge_money)));
        assertEquals("100元", text(aty.findViewById(R.id.tv_online_recharge_money)));
        aty.findViewById(R.id.rel_zhifubao).performClick();
        aty.findViewById(R.id.btn_online).performClick();
        waitToast("用户取消支付");
    }

    @Test
    public void rechargeTellsWechatUnionPayAndAnEmptyAmount() {
        OnlineRechargeBeeCloudAty aty = Robolectric.buildActivity(OnlineRechargeBeeCloudAty.class).setup().get();
        aty.findViewById(R.id.btn_online).performClick();
        assertEquals("请输入充值金额，必须为整数", ShadowToast.getTextOfLatestToast());
        aty.findViewById(R.id.tv_online_recharge_number1).performClick();
        aty.findViewById(R.id.rel_weixin).performClick();
        aty.findViewById(R.id.btn_online).performClick();
        assertEquals("您尚未安装微信或者安装的微信版本不支持", ShadowToast.getTextOfLatestToast());
        aty.findViewById(R.id.rel_online_recharge_add_bankcard).performClick();
        aty.findViewById(R.id.btn_online).performClick();
        assertEquals("暂不支持，请选择其他支付方式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPaidRechargeIsRecordedAndShowsInTheRecords() throws Exception {
        OnlineRechargeBeeCloudAty pay = Robolectric.buildActivity(OnlineRechargeBeeCloudAty.class).setup().get();
        ((EditText) pay.findViewById(R.id.ed_online_recharge_money)).setText("60");
        pay.findViewById(R.id.rel_zhifubao).performClick();
        BCPay.setResultForTest(new BCPayResult(BCPayResult.RESULT_SUCCESS, 0, "OK", "", "bc-bill-1"));
        pay.findViewById(R.id.btn_online).performClick();
        waitToast("用户支付成功");

        RechargeRecordAty aty = Robolectric.buildActivity(RechargeRecordAty.class).setup().get();
        final ListView records = (ListView) aty.findViewById(R.id.lv_recharge_record);
        waitCount(records, 5);
        // Refreshed once the payment's report (sent first) has surely reached the stand-in.
        pullDown(aty.findViewById(R.id.refresh_view));
        Harness.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "充值金额:￥60".equals(rowText(records, 0, R.id.tv_recharge_record_money));
            }
        }, 5000);
        assertEquals("充值时间：" + LocalDate.now(), rowText(records, 0, R.id.tv_recharge_record_time));
    }

    // ------------------------------------------------------------------ helpers

    private static void signInAs(String uid) {
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putString("uid", uid).commit();
    }

    /** Taps a bottom tab of HomeAty and returns the centre fragment's view. */
    private static View tab(HomeAty home, int tabId) {
        home.findViewById(tabId).performClick();
        ShadowLooper.idleMainLooper();
        return home.getSupportFragmentManager().findFragmentById(R.id.home_center).getView();
    }

    /** Opens a screen from the members tab as the user does. */
    private static <T extends Activity> T open(HomeAty home, int itemId, Class<T> screen) {
        tab(home, R.id.lv_home_bottom_members).findViewById(itemId).performClick();
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the calendar of a date field, goes to the day's month, taps the day and closes it. */
    private static void pickDay(Activity aty, int fieldId, LocalDate day) {
        aty.findViewById(fieldId).performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        KCalendar calendar = (KCalendar) content.findViewById(R.id.popupwindow_calendar);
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
                if (text(cell).equals(String.valueOf(day.getDayOfMonth())) && cell.getCurrentTextColor() != Color.LTGRAY) {
                    cell.performClick();
                }
            }
        }
        content.findViewById(R.id.popupwindow_calendar_bt_enter).performClick();
        assertEquals(day.toString(), text(aty.findViewById(fieldId)));
    }

    private static AlertDialog delete(ListView records, int position) {
        records.getAdapter().getView(position, null, records).findViewById(R.id.tv_recharge_record_delete).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String rowText(ListView list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list).findViewById(id));
    }

    private static String emptyText(View root) {
        ViewGroup empty = (ViewGroup) root.findViewById(R.id.emptyLayout);
        return empty.isShown() ? text(empty.getChildAt(0)) : "";
    }

    /** The texts the view draws (labels of the chart). */
    private static List<String> drawnTexts(View v) {
        Canvas canvas = new Canvas();
        v.draw(canvas);
        ShadowCanvas shadow = Shadow.extract(canvas);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    private static void waitCount(final ListView list, final int count) throws InterruptedException {
        Harness.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return list.getAdapter().getCount() == count;
            }
        }, 8000);
    }

    private static void waitToast(final String text) throws InterruptedException {
        Harness.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        }, 8000);
    }

    private static void waitEmptyText(final View root, final String text) throws InterruptedException {
        Harness.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return text.equals(emptyText(root));
            }
        }, 8000);
    }

    /** An upward drag on the refresh container once its content is scrolled to the bottom. */
    private static void pullUp(View refresh) {
        ScrollView content = (ScrollView) ((ViewGroup) refresh).getChildAt(0);
        content.scrollTo(0, content.getChildAt(0).getHeight());
        drag(refresh, 300, 100);
    }

    /** A downward drag on the refresh container with its content at the top. */
    private static void pullDown(View refresh) {
        ((ViewGroup) refresh).getChildAt(0).scrollTo(0, 0);
        drag(refresh, 100, 300);
    }

    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
    }
}
