/*
 * Drives HomeAty's home tab and the screens it opens under Robolectric, and checks shown text,
 * list counts, chart data and the intents that clicks start. Each test calls Harness.start and
 * signs in as "1", and some tests switch accounts mid-test so the next request gets another reply.
 * Across these tests "2" gives short single-page lists, "3" gives none and "999" ends in the ERROR
 * empty view. Replies arrive asynchronously, so each check on a list or empty view first waits
 * through waitCount or waitEmptyText. Started intents are read with next and built into activities
 * with open.
 */
package zhang.kaifa.qecm.qyjg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static zhang.kaifa.qecm.qyjg.Harness.EMPTY;
import static zhang.kaifa.qecm.qyjg.Harness.ERROR;
import static zhang.kaifa.qecm.qyjg.Harness.emptyText;
import static zhang.kaifa.qecm.qyjg.Harness.failedLoadMore;
import static zhang.kaifa.qecm.qyjg.Harness.next;
import static zhang.kaifa.qecm.qyjg.Harness.open;
import static zhang.kaifa.qecm.qyjg.Harness.pickDay;
import static zhang.kaifa.qecm.qyjg.Harness.pullDown;
import static zhang.kaifa.qecm.qyjg.Harness.pullUp;
import static zhang.kaifa.qecm.qyjg.Harness.rowText;
import static zhang.kaifa.qecm.qyjg.Harness.signIn;
import static zhang.kaifa.qecm.qyjg.Harness.text;
import static zhang.kaifa.qecm.qyjg.Harness.waitCount;
import static zhang.kaifa.qecm.qyjg.Harness.waitEmptyText;
import static zhang.kaifa.qecm.qyjg.Harness.waitFor;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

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

/**
 * The home tab and the screens it opens: messages, play statistics, today's and cumulative
 * consumption.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    /**
     * Expected times, dates and axis labels are all derived from this value. For example, the
     * second row of page two in the home list expects today.minusDays(1) + " 00:00".
     */
    private final LocalDate today = LocalDate.now();

    @Before
    public void setUp() throws Exception {
        Harness.start();
        // Account "1" is the one whose first pages hold five rows, which loaded() waits for. Tests
        // needing another reply call signIn again before they trigger a load.
        signIn("1");
    }

    @Test
    public void homeShowsFiguresAndPagesItsAdList() throws Exception {
        // home() returns only after five rows are shown, so the figures below are already filled
        // when they are read.
        View tab = home();
        assertEquals("2118.40元", text(tab.findViewById(R.id.tv_home_center_exg_number)));
        assertEquals("47.80元", text(tab.findViewById(R.id.tv_home_center_cpn_number)));
        assertEquals("6", text(tab.findViewById(R.id.tv_home_center_effective_advertising_number)));
        assertEquals("6", text(tab.findViewById(R.id.tv_home_center_pending_audit_number)));
        assertEquals("6", text(tab.findViewById(R.id.tv_home_center_not_through_number)));
        assertEquals("6", text(tab.findViewById(R.id.tv_home_center_expired_advertising_number)));

        ListView ads = (ListView) tab.findViewById(R.id.lv_home_center);
        assertEquals(5, ads.getCount());
        assertEquals("夏季新品上市", rowText(ads, 0, R.id.tv_item_home_center_title));
        assertEquals(today + " 00:00", rowText(ads, 0, R.id.tv_item_home_center_time));
        assertEquals("￥26.00", rowText(ads, 0, R.id.tv_item_home_center_money));
        assertEquals("52次", rowText(ads, 0, R.id.tv_item_home_center_play_number));

        // A pull-up appends page two to page one, so the count goes from 5 to 10 and row 5 is the
        // first row of the new page.
        pullUp(tab.findViewById(R.id.refresh_view));
        waitCount(ads, 10);
        assertEquals("家居焕新季", rowText(ads, 5, R.id.tv_item_home_center_title));
        assertEquals(today.minusDays(1) + " 00:00", rowText(ads, 6, R.id.tv_item_home_center_time));

        // A pull-down replaces the list with page one again, so the count drops back to 5 rather
        // than staying at 10.
        pullDown(tab.findViewById(R.id.refresh_view));
        waitCount(ads, 5);
        assertEquals("夏季新品上市", rowText(ads, 0, R.id.tv_item_home_center_title));
    }

    /**
     * Native graphics mode gives real text measurement, which the width and line-count checks at
     * the end of this test rely on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeChartLegendShowsOneAdThenAll() throws Exception {
        View tab = home();
        String[] titles = {"夏季新品上市", "周末特惠活动", "会员积分翻倍", "新店开业酬宾", "健康饮品推荐"};
        int[] legend = {R.id.tv_home_center_chart_name1, R.id.tv_home_center_chart_name2,
                R.id.tv_home_center_chart_name3, R.id.tv_home_center_chart_name4, R.id.tv_home_center_chart_name5};
        for (int i = 0; i < legend.length; i++) {
            assertEquals(titles[i], text(tab.findViewById(legend[i])));
        }
        ColumnChartView chart = (ColumnChartView) tab.findViewById(R.id.chart_home_center);
        List<Column> columns = chart.getColumnChartData().getColumns();
        // Seven columns, one per day, oldest first. Index 6 is today, as the axis-label check
        // below confirms.
        assertEquals(7, columns.size());
        int[] todayPlays = {52, 6, 5, 4, 7};
        for (int j = 0; j < todayPlays.length; j++) {
            // Each column holds one value per ad in legend order, so today's column reads 52, 6,
            // 5, 4 and 7 for the five titles.
            assertEquals(todayPlays[j], columns.get(6).getValues().get(j).getValue(), 0);
        }
        assertEquals(12, columns.get(0).getValues().get(0).getValue(), 0);
        // The oldest day still has a value of 0 for the second ad, so every column keeps one slot
        // per ad and the indexes stay aligned with the legend.
        assertEquals(0, columns.get(0).getValues().get(1).getValue(), 0);
        ColumnChartData data = chart.getColumnChartData();
        List<lecho.lib.hellocharts.model.AxisValue> labels = data.getAxisXBottom().getValues();
        assertEquals(today.format(DateTimeFormatter.ofPattern("MM-dd")),
                new String(labels.get(labels.size() - 1).getLabelAsChars()));

        // Clicking the second legend entry leaves only index 1 coloured in every column; the other
        // four values become transparent.
        tab.findViewById(R.id.tv_home_center_chart_name2).performClick();
        for (Column column : chart.getColumnChartData().getColumns()) {
            for (int j = 0; j < 5; j++) {
                assertEquals(j == 1, column.getValues().get(j).getColor() != Color.TRANSPARENT);
            }
        }
        // A second click on the same entry undoes the selection, so all five values are coloured
        // again.
        tab.findViewById(R.id.tv_home_center_chart_name2).performClick();
        for (Column column : chart.getColumnChartData().getColumns()) {
            for (int j = 0; j < 5; j++) {
                assertNotEquals(Color.TRANSPARENT, column.getValues().get(j).getColor());
            }
        }

        // Longer titles are put into the legend to check that the row still fits them side by
        // side.
        String[] longer = {"橙光咖啡早餐套餐", "江南书局读书月", "蓝湾健身私教课", "小满烘焙新品", "云栖民宿周末价"};
        for (int i = 0; i < legend.length; i++) {
            ((TextView) tab.findViewById(legend[i])).setText(longer[i]);
        }
        // Lets the layout pass run after setText, so widths and line counts reflect the new text.
        ShadowLooper.idleMainLooper();
        View row = (View) tab.findViewById(legend[0]).getParent();
        for (int id : legend) {
            TextView label = (TextView) tab.findViewById(id);
            // Each label must have a width and end inside its parent row, and no title may wrap to
            // a second line.
            assertTrue(label.getWidth() > 0 && label.getRight() <= row.getWidth());
            assertEquals(1, label.getLineCount());
        }
    }

    @Test
    public void homeChartTakesRepliesWithFewerAdsOrNone() throws Exception {
        View tab = home();
        ListView ads = (ListView) tab.findViewById(R.id.lv_home_center);
        ColumnChartView chart = (ColumnChartView) tab.findViewById(R.id.chart_home_center);
        // The fourth ad is selected before a reply that has only one ad per column, so the chart
        // must rebuild without that index.
        tab.findViewById(R.id.tv_home_center_chart_name4).performClick();
        // lisi: one ad per column, fewer than the fourth one selected.
        signIn("2");
        pullDown(tab.findViewById(R.id.refresh_view));
        waitCount(ads, 3);
        List<Column> columns = chart.getColumnChartData().getColumns();
        assertEquals(7, columns.size());
        // Today's column now has a single value of 20 plays instead of five values.
        assertEquals(1, columns.get(6).getValues().size());
        assertEquals(20, columns.get(6).getValues().get(0).getValue(), 0);
        // wangwu: no ad played this week, an empty chart.
        signIn("3");
        pullDown(tab.findViewById(R.id.refresh_view));
        // With no ads the chart has no columns at all, not seven empty ones.
        waitCount(ads, 0);
        assertEquals(0, chart.getColumnChartData().getColumns().size());
    }

    @Test
    public void homeBannerAndRowButtonsOpenTheirScreens() throws Exception {
        // The activity is kept here because next(home) needs it to read the intents that the
        // clicks start.
        HomeAty home = Robolectric.buildActivity(HomeAty.class).setup().get();
        View tab = loaded(home);
        tab.findViewById(R.id.img_home_center1).performClick();
        // The banner click starts PlayVideoAty, and open builds it from that intent so its
        // VideoView path can be read.
        PlayVideoAty player = open(PlayVideoAty.class, next(home));
        assertEquals("http://portal.example/Uploads/video/banner1.mp4",
                ((VideoView) player.findViewById(R.id.vv)).getVideoPath());

        ListView ads = (ListView) tab.findViewById(R.id.lv_home_center);
        // Child 2 is the third laid-out row, which carries ad id "103". Child index matches list
        // position only while the list is not scrolled.
        ads.getChildAt(2).findViewById(R.id.tv_item_home_center_data).performClick();
        Intent details = next(home);
        assertEquals(EffectiveAdDetailedDataAty.class.getName(), details.getComponent().getClassName());
        // This extra carries the whole AdvertisementBean for the row, not a single field.
        assertEquals("103", ((AdvertisementBean) details.getSerializableExtra("HOME_CENTER_AD_NAME")).getId());
        ads.getChildAt(2).findViewById(R.id.tv_item_home_center_equipment).performClick();
        Intent devices = next(home);
        assertEquals(EquipmentListAty.class.getName(), devices.getComponent().getClassName());
        // The device list receives the same bean under a different key, so both id and title are
        // checked.
        AdvertisementBean ad = (AdvertisementBean) devices.getSerializableExtra("HOME_ADDRESSS");
        assertEquals("103", ad.getId());
        assertEquals("会员积分翻倍", ad.getTitle());
    }

    @Test
    public void homeErrorRetriesAndLastPageStops() throws Exception {
        // Signing in as "999" before the activity is built makes its first load end in the error
        // view, which may take up to 15000 ms.
        signIn("999");
        HomeAty home = Robolectric.buildActivity(HomeAty.class).setup().get();
        // loaded() is not used because the list never reaches five rows here.
        final View tab = home.getSupportFragmentManager().findFragmentById(R.id.home_center).getView();
        waitEmptyText(tab, ERROR, 15000);
        signIn("2");
        // The account is switched first, then the empty layout is tapped to retry, and the retry
        // is expected to show account "2"'s three rows.
        tab.findViewById(R.id.emptyLayout).performClick();
        ListView ads = (ListView) tab.findViewById(R.id.lv_home_center);
        waitCount(ads, 3);
        assertEquals("", emptyText(tab));
        assertEquals("李记面馆开张", rowText(ads, 0, R.id.tv_item_home_center_title));

        pullUp(tab.findViewById(R.id.refresh_view));
        // Account "2" has one page only, so a pull-up shows the no-more-data footer and leaves the
        // count at 3.
        assertTrue(tab.findViewById(R.id.tv_null_data).isShown());
        assertEquals(3, ads.getCount());
    }

    @Test
    public void messagesPageAndOpeningOneMarksItRead() throws Exception {
        HomeAty home = Robolectric.buildActivity(HomeAty.class).setup().get();
        home.findViewById(R.id.lv_home_top_info).performClick();
        SystemMessageListAty aty = open(SystemMessageListAty.class, next(home));
        ListView messages = (ListView) aty.findViewById(R.id.lv_system_message);
        waitCount(messages, 5);
        assertEquals("余额提醒", rowText(messages, 0, R.id.tv_item_system_message_title));
        // Unread messages use the press icon and read ones the normal icon: row 0 is unread and
        // row 3 is read.
        assertEquals(R.mipmap.icon_system_message_press, icon(messages, 0));
        assertEquals(R.mipmap.icon_system_message_normal, icon(messages, 3));

        // failedLoadMore is applied before the pull-up, and the next pull-up must still append
        // page two: 5 + 2 = 7 rows.
        failedLoadMore(aty.findViewById(R.id.refresh_view));
        pullUp(aty.findViewById(R.id.refresh_view));
        waitCount(messages, 7);
        assertEquals("欢迎使用", rowText(messages, 6, R.id.tv_item_system_message_title));
        // A third pull finds no further page and shows the no-more-data footer.
        pullUp(aty.findViewById(R.id.refresh_view));
        assertTrue(aty.findViewById(R.id.tv_null_data).isShown());

        messages.performItemClick(messages.getChildAt(0), 0, 0);
        // Opening a message is checked through SystemMessageAty built from the intent the list
        // started.
        SystemMessageAty message = Robolectric.buildActivity(SystemMessageAty.class, next(aty)).setup().get();
        assertEquals("余额提醒", text(message.findViewById(R.id.tv_system_message_title)));
        assertEquals(today.minusDays(1) + " 09:00", text(message.findViewById(R.id.tv_system_message_time)));
        assertEquals("您的账户余额充足，可继续投放广告。",
                text(message.findViewById(R.id.tv_system_message_content)));
        // Row 0 turns to the normal icon in the list already shown, without a reload.
        assertEquals(R.mipmap.icon_system_message_normal, icon(messages, 0));

        // Page 1 again from the stand-in: the message is read there too.
        pullDown(aty.findViewById(R.id.refresh_view));
        // After reloading page one, row 0 stays read while row 1 is still unread.
        waitCount(messages, 5);
        assertEquals(R.mipmap.icon_system_message_normal, icon(messages, 0));
        assertEquals(R.mipmap.icon_system_message_press, icon(messages, 1));
    }

    @Test
    public void messagesErrorRetries() throws Exception {
        signIn("999");
        SystemMessageListAty aty = Robolectric.buildActivity(SystemMessageListAty.class).setup().get();
        // The decor view is used as root because the empty layout belongs to the activity window,
        // not a fragment.
        View root = aty.getWindow().getDecorView();
        waitEmptyText(root, ERROR, 15000);
        signIn("2");
        root.findViewById(R.id.emptyLayout).performClick();
        ListView messages = (ListView) aty.findViewById(R.id.lv_system_message);
        // Account "2" has one message and a single page, so the next pull-up shows the footer.
        waitCount(messages, 1);
        assertEquals("", emptyText(root));
        pullUp(aty.findViewById(R.id.refresh_view));
        assertTrue(aty.findViewById(R.id.tv_null_data).isShown());
    }

    @Test
    public void playStatisticsReloadForAChosenRange() throws Exception {
        HomeAty home = Robolectric.buildActivity(HomeAty.class).setup().get();
        // The play-statistics entry on the loaded home tab opens PlayAdAty.
        loaded(home).findViewById(R.id.rel_home_center_play_ad).performClick();
        PlayAdAty aty = open(PlayAdAty.class, next(home));
        ListView rows = (ListView) aty.findViewById(R.id.lv_home_center);
        // The first page matches the home list: same titles, 52 plays and ￥26.00 for row 0.
        waitCount(rows, 5);
        assertEquals("夏季新品上市", rowText(rows, 0, R.id.tv_item_home_center_title));
        assertEquals("52次", rowText(rows, 0, R.id.tv_item_home_center_play_number));
        assertEquals("￥26.00", rowText(rows, 0, R.id.tv_item_home_center_money));

        failedLoadMore(aty.findViewById(R.id.refresh_view));
        pullUp(aty.findViewById(R.id.refresh_view));
        waitCount(rows, 10);
        assertEquals("家居焕新季", rowText(rows, 5, R.id.tv_item_home_center_title));

        LocalDate yesterday = today.minusDays(1);
        // Start and end are both set to yesterday, and tv_select_time3 runs the query. Only the
        // two ads with plays that day come back, with yesterday's counts: 11 plays and ￥5.50.
        pickDay(aty, R.id.tv_select_time1, yesterday);
        pickDay(aty, R.id.tv_select_time2, yesterday);
        aty.findViewById(R.id.tv_select_time3).performClick();
        waitCount(rows, 2);
        assertEquals("夏季新品上市", rowText(rows, 0, R.id.tv_item_home_center_title));
        assertEquals("11次", rowText(rows, 0, R.id.tv_item_home_center_play_number));
        assertEquals("￥5.50", rowText(rows, 0, R.id.tv_item_home_center_money));
        assertEquals("会员积分翻倍", rowText(rows, 1, R.id.tv_item_home_center_title));
        assertEquals(yesterday + " 00:00", rowText(rows, 1, R.id.tv_item_home_center_time));

        // The start moves to today while the end stays yesterday. The range is then reversed, so
        // the query is refused with a toast.
        pickDay(aty, R.id.tv_select_time1, today);
        aty.findViewById(R.id.tv_select_time3).performClick();
        assertEquals("时间选择不对", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playStatisticsEmptyRangeAndErrorRetry() throws Exception {
        // The first load fails for account "999", then a retry as account "1" fills the usual five
        // rows.
        signIn("999");
        PlayAdAty aty = Robolectric.buildActivity(PlayAdAty.class).setup().get();
        View root = aty.getWindow().getDecorView();
        waitEmptyText(root, ERROR, 15000);
        signIn("1");
        root.findViewById(R.id.emptyLayout).performClick();
        ListView rows = (ListView) aty.findViewById(R.id.lv_home_center);
        waitCount(rows, 5);
        assertEquals("", emptyText(root));

        LocalDate tomorrow = today.plusDays(1);
        // A range lying wholly in the future returns no rows: the adapter is emptied, the EMPTY
        // view shows and a toast reports that there is no data.
        pickDay(aty, R.id.tv_select_time1, tomorrow);
        pickDay(aty, R.id.tv_select_time2, tomorrow);
        aty.findViewById(R.id.tv_select_time3).performClick();
        waitEmptyText(root, EMPTY, 15000);
        assertEquals(0, rows.getAdapter().getCount());
        assertEquals("此时间按段暂无数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void consumptionTodayShowsTodaysRowsAndPages() throws Exception {
        HomeAty home = Robolectric.buildActivity(HomeAty.class).setup().get();
        // The today-consumption entry on the home tab opens ConsumptionTodayAty.
        loaded(home).findViewById(R.id.rel_today_consumption).performClick();
        ConsumptionTodayAty aty = open(ConsumptionTodayAty.class, next(home));
        ListView rows = (ListView) aty.findViewById(R.id.lv_effective_ad);
        waitCount(rows, 5);
        assertEquals("今日消费", text(aty.findViewById(R.id.tb_con_today)));
        assertEquals("夏季新品上市", rowText(rows, 0, R.id.tv_item_consumption_title));
        assertEquals("52次", rowText(rows, 0, R.id.tv_item_consumption_play_number));
        // This screen shows money as "26.00元", while the home list shows the same figure as
        // "￥26.00".
        assertEquals("26.00元", rowText(rows, 0, R.id.tv_item_consumption_money));

        failedLoadMore(aty.findViewById(R.id.refresh_view));
        pullUp(aty.findViewById(R.id.refresh_view));
        // Page two holds one row here, so 5 + 1 = 6, and the next pull-up finds nothing more.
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
        waitEmptyText(root, ERROR, 15000);
        signIn("2");
        root.findViewById(R.id.emptyLayout).performClick();
        ListView rows = (ListView) aty.findViewById(R.id.lv_effective_ad);
        // Account "2" has a single consumption row for today.
        waitCount(rows, 1);
        assertEquals("", emptyText(root));
        assertEquals("李记面馆开张", rowText(rows, 0, R.id.tv_item_consumption_title));
    }

    @Test
    public void cumulativeConsumptionPagesDaysAndOpensADay() throws Exception {
        HomeAty home = Robolectric.buildActivity(HomeAty.class).setup().get();
        // The cumulative-consumption entry opens CumulativeConsumptionAty, with one row per day.
        loaded(home).findViewById(R.id.rel_cumulative_consumption).performClick();
        CumulativeConsumptionAty aty = open(CumulativeConsumptionAty.class, next(home));
        ListView days = (ListView) aty.findViewById(R.id.lv_effective_ad);
        waitCount(days, 5);
        assertEquals(today.toString(), rowText(days, 0, R.id.tv_item_cumulative_consumption_date));
        // Today's totals add up the chart's today column: 52 + 6 + 5 + 4 + 7 = 77 plays. The
        // 47.80元 matches the home tab's cpn figure.
        assertEquals("77次", rowText(days, 0, R.id.tv_item_cumulative_consumption_play_number));
        assertEquals("47.80元", rowText(days, 0, R.id.tv_item_cumulative_consumption_money));

        pullUp(aty.findViewById(R.id.refresh_view));
        waitCount(days, 10);
        // Days run newest first, so row 5, the first row of page two, is five days before today.
        assertEquals(today.minusDays(5).toString(), rowText(days, 5, R.id.tv_item_cumulative_consumption_date));

        // Row 1 is yesterday. Clicking it opens ConsumptionTodayAty for that day, whose header
        // then shows the date in place of the usual label.
        days.performItemClick(days.getChildAt(1), 1, 1);
        ConsumptionTodayAty detail = open(ConsumptionTodayAty.class, next(aty));
        assertEquals(today.minusDays(1).toString(), text(detail.findViewById(R.id.tv_consu_today)));
        ListView rows = (ListView) detail.findViewById(R.id.lv_effective_ad);
        waitCount(rows, 2);
        assertEquals("夏季新品上市", rowText(rows, 0, R.id.tv_item_consumption_title));
        assertEquals("11次", rowText(rows, 0, R.id.tv_item_consumption_play_number));
        // Yesterday's rows match the range query in PlayAdAty: two ads, with 11 plays for the
        // first.
        assertEquals("6.00元", rowText(rows, 1, R.id.tv_item_consumption_money));
    }

    @Test
    public void cumulativeConsumptionErrorRetriesAndLastPageStops() throws Exception {
        signIn("999");
        CumulativeConsumptionAty aty = Robolectric.buildActivity(CumulativeConsumptionAty.class).setup().get();
        View root = aty.getWindow().getDecorView();
        waitEmptyText(root, ERROR, 15000);
        signIn("2");
        root.findViewById(R.id.emptyLayout).performClick();
        ListView days = (ListView) aty.findViewById(R.id.lv_effective_ad);
        // Account "2" has three days on a single page, so the pull-up shows the footer.
        waitCount(days, 3);
        assertEquals("", emptyText(root));
        pullUp(aty.findViewById(R.id.refresh_view));
        assertTrue(aty.findViewById(R.id.tv_null_data).isShown());
    }

    @Test
    public void cumulativeConsumptionWithoutDaysShowsEmpty() throws Exception {
        signIn("3");
        CumulativeConsumptionAty aty = Robolectric.buildActivity(CumulativeConsumptionAty.class).setup().get();
        // Account "3" has no days, so the EMPTY view is the expected end state.
        waitEmptyText(aty.getWindow().getDecorView(), EMPTY, 8000);
    }

    // ---------------------------------------------------------------- helpers

    /** Starts HomeAty and returns its home tab once the first page is shown. */
    private static View home() throws Exception {
        return loaded(Robolectric.buildActivity(HomeAty.class).setup().get());
    }

    /**
     * Finds the fragment in home_center and waits for its list to show five rows. An account whose
     * first page has fewer rows would never satisfy this wait.
     */
    private static View loaded(HomeAty home) throws Exception {
        View tab = home.getSupportFragmentManager().findFragmentById(R.id.home_center).getView();
        waitCount((ListView) tab.findViewById(R.id.lv_home_center), 5);
        return tab;
    }

    private static int icon(ListView list, int position) {
        // Builds a fresh row from the adapter instead of reading a laid-out child, so the result
        // follows adapter data even before the list re-lays out. The shadow reports the mipmap
        // resource the drawable was made from.
        ImageView img = (ImageView) list.getAdapter().getView(position, null, list).findViewById(R.id.img_system_message);
        return Shadows.shadowOf(img.getDrawable()).getCreatedFromResId();
    }
}
