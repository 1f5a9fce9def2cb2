package zhang.kaifa.qecm.qyjg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.vov.vitamio.widget.VideoView;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.view.ColumnChartView;
import zhang.kaifa.qecm.qyjg.activitys.ConsumptionTodayAty;
import zhang.kaifa.qecm.qyjg.activitys.CumulativeConsumptionAty;
import zhang.kaifa.qecm.qyjg.activitys.EffectiveAdDetailedDataAty;
import zhang.kaifa.qecm.qyjg.activitys.EquipmentListAty;
import zhang.kaifa.qecm.qyjg.activitys.HomeAty;
import zhang.kaifa.qecm.qyjg.activitys.PlayAdAty;
import zhang.kaifa.qecm.qyjg.activitys.PlayVideoAty;
import zhang.kaifa.qecm.qyjg.activitys.SystemMessageAty;
import zhang.kaifa.qecm.qyjg.activitys.SystemMessageListAty;
import zhang.kaifa.qecm.qyjg.bean.AdvertisementBean;
import zhang.kaifa.qecm.qyjg.views.KCalendar;

/**
 * The home tab and the screens it opens: messages, play statistics, today's and cumulative
 * consumption.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    private static final String ERROR = "数据加载失败 点击重新加载";
    private static final String NO_MORE = "没有更多数据了";

    private final LocalDate today = LocalDate.now();

    @Before
    public void setUp() throws Exception {
        Harness.start();
        Harness.signIn();
    }

    @Test
    public void homeShowsFiguresAndPagesItsAdList() throws Exception {
        View tab = home();
        assertEquals("2118.40元", text(tab, R.id.tv_home_center_exg_number));
        assertEquals("47.80元", text(tab, R.id.tv_home_center_cpn_number));
        assertEquals("6", text(tab, R.id.tv_home_center_effective_advertising_number));
        assertEquals("6", text(tab, R.id.tv_home_center_pending_audit_number));
        assertEquals("6", text(tab, R.id.tv_home_center_not_through_number));
        assertEquals("6", text(tab, R.id.tv_home_center_expired_advertising_number));

        ListView ads = (ListView) tab.findViewById(R.id.lv_home_center);
        assertEquals(5, ads.getCount());
        assertEquals("夏季新品上市", rowText(ads, 0, R.id.tv_item_home_center_title));
        assertEquals(today + " 00:00", rowText(ads, 0, R.id.tv_item_home_center_time));
        assertEquals("￥26.00", rowText(ads, 0, R.id.tv_item_home_center_money));
        assertEquals("52次", rowText(ads, 0, R.id.tv_item_home_center_play_number));

        pullUp(tab.findViewById(R.id.refresh_view));
        waitCount(ads, 10);
        assertEquals("家居焕新季", rowText(ads, 5, R.id.tv_item_home_center_title));
        assertEquals(today.minusDays(1) + " 00:00", rowText(ads, 6, R.id.tv_item_home_center_time));

        pullDown(tab.findViewById(R.id.refresh_view));
        waitCount(ads, 5);
        assertEquals("夏季新品上市", rowText(ads, 0, R.id.tv_item_home_center_title));
    }

    @Test
    public void homeChartLegendShowsOneAdThenAll() throws Exception {
        View tab = home();
        String[] titles = {"夏季新品上市", "周末特惠活动", "会员积分翻倍", "新店开业酬宾", "健康饮品推荐"};
        int[] legend = {R.id.tv_home_center_chart_name1, R.id.tv_home_center_chart_name2,
                R.id.tv_home_center_chart_name3, R.id.tv_home_center_chart_name4, R.id.tv_home_center_chart_name5};
        for (int i = 0; i < legend.length; i++) {
            assertEquals(titles[i], text(tab, legend[i]));
        }
        ColumnChartView chart = (ColumnChartView) tab.findViewById(R.id.chart_home_center);
        List<Column> columns = chart.getColumnChartData().getColumns();
        assertEquals(7, columns.size());
        int[] todayPlays = {52, 6, 5, 4, 7};
        for (int j = 0; j < todayPlays.length; j++) {
            assertEquals(todayPlays[j], columns.get(6).getValues().get(j).getValue(), 0);
        }
        assertEquals(12, columns.get(0).getValues().get(0).getValue(), 0);
        assertEquals(0, columns.get(0).getValues().get(1).getValue(), 0);
        ColumnChartData data = chart.getColumnChartData();
        List<lecho.lib.hellocharts.model.AxisValue> labels = data.getAxisXBottom().getValues();
        assertEquals(today.format(DateTimeFormatter.ofPattern("MM-dd")),
                new String(labels.get(labels.size() - 1).getLabelAsChars()));

        tab.findViewById(R.id.tv_home_center_chart_name2).performClick();
        for (Column column : chart.getColumnChartData().getColumns()) {
            for (int j = 0; j < 5; j++) {
                assertEquals(j == 1, column.getValues().get(j).getColor() != Color.TRANSPARENT);
            }
        }
        tab.findViewById(R.id.tv_home_center_chart_name2).performClick();
        for (Column column : chart.getColumnChartData().getColumns()) {
            for (int j = 0; j < 5; j++) {
                assertNotEquals(Color.TRANSPARENT, column.getValues().get(j).getColor());
            }
        }
    }

    @Test
    public void homeBannerAndRowButtonsOpenTheirScreens() throws Exception {
        HomeAty home = Robolectric.buildActivity(HomeAty.class).setup().get();
        View tab = loaded(home);
        tab.findViewById(R.id.img_home_center1).performClick();
        Intent play = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(PlayVideoAty.class.getName(), play.getComponent().getClassName());
        PlayVideoAty player = Robolectric.buildActivity(PlayVideoAty.class, play).setup().get();
        assertEquals("http://portal.example/Uploads/video/banner1.mp4",
                ((VideoView) player.findViewById(R.id.vv)).getVideoPath());

        ListView ads = (ListView) tab.findViewById(R.id.lv_home_center);
        ads.getChildAt(2).findViewById(R.id.tv_item_home_center_data).performClick();
        Intent details = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(EffectiveAdDetailedDataAty.class.getName(), details.getComponent().getClassName());
        assertEquals("103", ((AdvertisementBean) details.getSerializableExtra("HOME_CENTER_AD_NAME")).getId());
        ads.getChildAt(2).findViewById(R.id.tv_item_home_center_equipment).performClick();
        Intent devices = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(EquipmentListAty.class.getName(), devices.getComponent().getClassName());
        AdvertisementBean ad = (AdvertisementBean) devices.getSerializableExtra("HOME_ADDRESSS");
        assertEquals("103", ad.getId());
        assertEquals("会员积分翻倍", ad.getTitle());
    }

    @Test
    public void homeErrorRetriesAndLastPageStops() throws Exception {
        signIn("999");
        HomeAty home = Robolectric.buildActivity(HomeAty.class).setup().get();
        final View tab = home.getSupportFragmentManager().findFragmentById(R.id.home_center).getView();
        waitEmptyText(tab, ERROR);
        signIn("2");
        tab.findViewById(R.id.emptyLayout).performClick();
        ListView ads = (ListView) tab.findViewById(R.id.lv_home_center);
        waitCount(ads, 3);
        assertEquals("", emptyText(tab));
        assertEquals("李记面馆开张", rowText(ads, 0, R.id.tv_item_home_center_title));

        pullUp(tab.findViewById(R.id.refresh_view));
        assertTrue(tab.findViewById(R.id.tv_null_data).isShown());
        assertEquals(3, ads.getCount());
    }

    @Test
    public void messagesPageAndOpeningOneMarksItRead() throws Exception {
        HomeAty home = Robolectric.buildActivity(HomeAty.class).setup().get();
        home.findViewById(R.id.lv_home_top_info).performClick();
        Intent open = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(SystemMessageListAty.class.getName(), open.getComponent().getClassName());
        SystemMessageListAty aty = Robolectric.buildActivity(SystemMessageListAty.class, open).setup().get();
        ListView messages = (ListView) aty.findViewById(R.id.lv_system_message);
        waitCount(messages, 5);
        assertEquals("余额提醒", rowText(messages, 0, R.id.tv_item_system_message_title));
        assertEquals(R.mipmap.icon_system_message_press, icon(messages, 0));
        assertEquals(R.mipmap.icon_system_message_normal, icon(messages, 3));

        pullUp(aty.findViewById(R.id.refresh_view));
        waitCount(messages, 7);
        assertEquals("欢迎使用", rowText(messages, 6, R.id.tv_item_system_message_title));
        pullUp(aty.findViewById(R.id.refresh_view));
        assertTrue(aty.findViewById(R.id.tv_null_data).isShown());

        messages.performItemClick(messages.getChildAt(0), 0, 0);
        Intent read = Shadows.shadowOf(aty).getNextStartedActivity();
        SystemMessageAty message = Robolectric.buildActivity(SystemMessageAty.class, read).setup().get();
        assertEquals("余额提醒", text(message.getWindow().getDecorView(), R.id.tv_system_message_title));
        assertEquals(today.minusDays(1) + " 09:00", text(message.getWindow().getDecorView(), R.id.tv_system_message_time));
        assertEquals("您的账户余额充足，可继续投放广告。",
                text(message.getWindow().getDecorView(), R.id.tv_system_message_content));
        assertEquals(R.mipmap.icon_system_message_normal, icon(messages, 0));

        // Page 1 again from the stand-in: the message is read there too.
        pullDown(aty.findViewById(R.id.refresh_view));
        waitCount(messages, 5);
        assertEquals(R.mipmap.icon_system_message_normal, icon(messages, 0));
        assertEquals(R.mipmap.icon_system_message_press, icon(messages, 1));
    }

    @Test
    public void messagesErrorRetries() throws Exception {
        signIn("999");
        SystemMessageListAty aty = Robolectric.buildActivity(SystemMessageListAty.class).setup().get();
        View root = aty.getWindow().getDecorView();
        waitEmptyText(root, ERROR);
        signIn("2");
        root.findViewById(R.id.emptyLayout).performClick();
        ListView messages = (ListView) aty.findViewById(R.id.lv_system_message);
        waitCount(messages, 1);
        assertEquals("", emptyText(root));
        pullUp(aty.findViewById(R.id.refresh_view));
        assertTrue(aty.findViewById(R.id.tv_null_data).isShown());
    }

    @Test
    public void playStatisticsReloadForAChosenRange() throws Exception {
        HomeAty home = Robolectric.buildActivity(HomeAty.class).setup().get();
        loaded(home).findViewById(R.id.rel_home_center_play_ad).performClick();
        Intent open = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(PlayAdAty.class.getName(), open.getComponent().getClassName());
        PlayAdAty aty = Robolectric.buildActivity(PlayAdAty.class, open).setup().get();
        ListView rows = (ListView) aty.findViewById(R.id.lv_home_center);
        waitCount(rows, 5);
        assertEquals("夏季新品上市", rowText(rows, 0, R.id.tv_item_home_center_title));
        assertEquals("52次", rowText(rows, 0, R.id.tv_item_home_center_play_number));
        assertEquals("￥26.00", rowText(rows, 0, R.id.tv_item_home_center_money));

        LocalDate yesterday = today.minusDays(1);
        pickDay(aty, R.id.tv_select_time1, yesterday);
        pickDay(aty, R.id.tv_select_time2, yesterday);
        aty.findViewById(R.id.tv_select_time3).performClick();
        waitCount(rows, 2);
        assertEquals("夏季新品上市", rowText(rows, 0, R.id.tv_item_home_center_title));
        assertEquals("11次", rowText(rows, 0, R.id.tv_item_home_center_play_number));
        assertEquals("￥5.50", rowText(rows, 0, R.id.tv_item_home_center_money));
        assertEquals("会员积分翻倍", rowText(rows, 1, R.id.tv_item_home_center_title));
        assertEquals(yesterday + " 00:00", rowText(rows, 1, R.id.tv_item_home_center_time));

        pickDay(aty, R.id.tv_select_time1, today);
        aty.findViewById(R.id.tv_select_time3).performClick();
        assertEquals("时间选择不对", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playStatisticsEmptyRangeAndErrorRetry() throws Exception {
        signIn("999");
        PlayAdAty aty = Robolectric.buildActivity(PlayAdAty.class).setup().get();
        View root = aty.getWindow().getDecorView();
        waitEmptyText(root, ERROR);
        signIn("1");
        root.findViewById(R.id.emptyLayout).performClick();
        ListView rows = (ListView) aty.findViewById(R.id.lv_home_center);
        waitCount(rows, 5);
        assertEquals("", emptyText(root));

        LocalDate tomorrow = today.plusDays(1);
        pickDay(aty, R.id.tv_select_time1, tomorrow);
        pickDay(aty, R.id.tv_select_time2, tomorrow);
        aty.findViewById(R.id.tv_select_time3).performClick();
        waitEmptyText(root, "暂无数据");
        assertEquals("此时间按段暂无数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void consumptionTodayShowsTodaysRowsAndPages() throws Exception {
        HomeAty home = Robolectric.buildActivity(HomeAty.class).setup().get();
        loaded(home).findViewById(R.id.rel_today_consumption).performClick();
        Intent open = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ConsumptionTodayAty.class.getName(), open.getComponent().getClassName());
        ConsumptionTodayAty aty = Robolectric.buildActivity(ConsumptionTodayAty.class, open).setup().get();
        ListView rows = (ListView) aty.findViewById(R.id.lv_effective_ad);
        waitCount(rows, 5);
        assertEquals("今日消费", text(aty.getWindow().getDecorView(), R.id.tb_con_today));
        assertEquals("夏季新品上市", rowText(rows, 0, R.id.tv_item_consumption_title));
        assertEquals("52次", rowText(rows, 0, R.id.tv_item_consumption_play_number));
        assertEquals("26.00元", rowText(rows, 0, R.id.tv_item_consumption_money));

        pullUp(aty.findViewById(R.id.refresh_view));
        waitCount(rows, 6);
        assertEquals("家居焕新季", rowText(rows, 5, R.id.tv_item_consumption_title));
        assertEquals("1.20元", rowText(rows, 5, R.id.tv_item_consumption_money));
        pullUp(aty.findViewById(R.id.refresh_view));
        assertTrue(aty.findViewById(R.id.tv_null_data).isShown());
    }

    @Test
    public void consumptionTodayErrorRetries() throws Exception {
        signIn("999");
        ConsumptionTodayAty aty = Robolectric.buildActivity(ConsumptionTodayAty.class).setup().get();
        View root = aty.getWindow().getDecorView();
        waitEmptyText(root, ERROR);
        signIn("2");
        root.findViewById(R.id.emptyLayout).performClick();
        ListView rows = (ListView) aty.findViewById(R.id.lv_effective_ad);
        waitCount(rows, 1);
        assertEquals("", emptyText(root));
        assertEquals("李记面馆开张", rowText(rows, 0, R.id.tv_item_consumption_title));
    }

    @Test
    public void cumulativeConsumptionPagesDaysAndOpensADay() throws Exception {
        HomeAty home = Robolectric.buildActivity(HomeAty.class).setup().get();
        loaded(home).findViewById(R.id.rel_cumulative_consumption).performClick();
        Intent open = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(CumulativeConsumptionAty.class.getName(), open.getComponent().getClassName());
        CumulativeConsumptionAty aty = Robolectric.buildActivity(CumulativeConsumptionAty.class, open).setup().get();
        ListView days = (ListView) aty.findViewById(R.id.lv_effective_ad);
        waitCount(days, 5);
        assertEquals(today.toString(), rowText(days, 0, R.id.tv_item_cumulative_consumption_date));
        assertEquals("77次", rowText(days, 0, R.id.tv_item_cumulative_consumption_play_number));
        assertEquals("47.80元", rowText(days, 0, R.id.tv_item_cumulative_consumption_money));

        pullUp(aty.findViewById(R.id.refresh_view));
        waitCount(days, 10);
        assertEquals(today.minusDays(5).toString(), rowText(days, 5, R.id.tv_item_cumulative_consumption_date));

        days.performItemClick(days.getChildAt(1), 1, 1);
        Intent day = Shadows.shadowOf(aty).getNextStartedActivity();
        assertEquals(ConsumptionTodayAty.class.getName(), day.getComponent().getClassName());
        ConsumptionTodayAty detail = Robolectric.buildActivity(ConsumptionTodayAty.class, day).setup().get();
        assertEquals(today.minusDays(1).toString(), text(detail.getWindow().getDecorView(), R.id.tv_consu_today));
        ListView rows = (ListView) detail.findViewById(R.id.lv_effective_ad);
        waitCount(rows, 2);
        assertEquals("夏季新品上市", rowText(rows, 0, R.id.tv_item_consumption_title));
        assertEquals("11次", rowText(rows, 0, R.id.tv_item_consumption_play_number));
        assertEquals("6.00元", rowText(rows, 1, R.id.tv_item_consumption_money));
    }

    @Test
    public void cumulativeConsumptionErrorRetriesAndLastPageStops() throws Exception {
        signIn("999");
        CumulativeConsumptionAty aty = Robolectric.buildActivity(CumulativeConsumptionAty.class).setup().get();
        View root = aty.getWindow().getDecorView();
        waitEmptyText(root, ERROR);
        signIn("2");
        root.findViewById(R.id.emptyLayout).performClick();
        ListView days = (ListView) aty.findViewById(R.id.lv_effective_ad);
        waitCount(days, 3);
        assertEquals("", emptyText(root));
        pullUp(aty.findViewById(R.id.refresh_view));
        assertTrue(aty.findViewById(R.id.tv_null_data).isShown());
    }

    // ---------------------------------------------------------------- helpers

    /** Starts HomeAty and returns its home tab once the first page is shown. */
    private static View home() throws Exception {
        return loaded(Robolectric.buildActivity(HomeAty.class).setup().get());
    }

    private static View loaded(HomeAty home) throws Exception {
        View tab = home.getSupportFragmentManager().findFragmentById(R.id.home_center).getView();
        waitCount((ListView) tab.findViewById(R.id.lv_home_center), 5);
        return tab;
    }

    private static void signIn(String uid) {
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putString("uid", uid).commit();
    }

    /** Opens the calendar of a date field, goes to the day's month and taps the day. */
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
                if (cell.getText().toString().equals(String.valueOf(day.getDayOfMonth()))
                        && cell.getCurrentTextColor() != Color.LTGRAY) {
                    cell.performClick();
                }
            }
        }
        content.findViewById(R.id.popupwindow_calendar_bt_enter).performClick();
        assertFalse(popup.isShowing());
        assertEquals(day.toString(), text(aty.getWindow().getDecorView(), fieldId));
    }

    private static int icon(ListView list, int position) {
        ImageView img = (ImageView) list.getAdapter().getView(position, null, list).findViewById(R.id.img_system_message);
        return Shadows.shadowOf(img.getDrawable()).getCreatedFromResId();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String rowText(ListView list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list), id);
    }

    /** The text of the loading/empty/error layout while it is shown, else "". */
    private static String emptyText(View root) {
        ViewGroup empty = (ViewGroup) root.findViewById(R.id.emptyLayout);
        return empty.isShown() ? ((TextView) empty.getChildAt(0)).getText().toString() : "";
    }

    private static void waitEmptyText(final View root, final String text) throws InterruptedException {
        Harness.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return text.equals(emptyText(root));
            }
        }, 15000);
    }

    private static void waitCount(final ListView list, final int count) throws InterruptedException {
        Harness.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return list.getAdapter().getCount() == count;
            }
        }, 8000);
    }

    /** An upward drag on the refresh container with its content scrolled to the bottom. */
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
