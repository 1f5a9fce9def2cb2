/*
 * Robolectric tests of the finance screens run against the local portal server that Harness
 * starts, reseeds before each test and signs in to as uid "1". They cover the finance tab on
 * HomeAty (paged daily list, 7-day chart, day detail, banner video), the date-range report in
 * FinanceAty, the recharge-record list with delete, and the recharge screen's payment choices.
 * Steps act on real views through clicks and pullUp/pullDown drags, then poll with waitCount,
 * waitToast or waitEmptyText, which idle the main looper until the reply shows. Error replies are
 * produced by storing uid "999" and switching back to "1" before a retry.
 */
package zhang.kaifa.qecm.qyjg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zhang.kaifa.qecm.qyjg.Harness.EMPTY;
import static zhang.kaifa.qecm.qyjg.Harness.ERROR;
import static zhang.kaifa.qecm.qyjg.Harness.drawnTexts;
import static zhang.kaifa.qecm.qyjg.Harness.emptyText;
import static zhang.kaifa.qecm.qyjg.Harness.fromMembersTab;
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
import static zhang.kaifa.qecm.qyjg.Harness.waitToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;
import java.time.LocalDate;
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

/**
 * Finance tab, report for a date range, recharge records and recharge, signed in as the demo account
 * (seed: 15 days with plays, 7 recharges; 5 rows a page).
 */
@RunWith(RobolectricTestRunner.class)
public class FinanceTest {

    @Before
    public void setUp() throws Exception {
        // start() reseeds the server data, so deletions and payments made in one test never reach
        // the next; signIn then stores uid 1 in the config preferences before any activity is
        // built.
        Harness.start();
        signIn("1");
    }

    // ------------------------------------------------------------------ finance tab

    @Test
    public void financeTabShowsChartAndDaysLoadsMoreAndOpensDayAndVideo() throws Exception {
        HomeAty home = Robolectric.buildActivity(HomeAty.class).setup().get();
        View tab = tab(home, R.id.lv_home_bottom_financial_statements);
        ListView days = (ListView) tab.findViewById(R.id.lv_fin_sta);
        // Pages hold 5 rows, newest first, so row 0 is today and row 4 is four days back.
        waitCount(days, 5);
        LocalDate today = LocalDate.now();
        assertEquals(today.toString(), rowText(days, 0, R.id.tv_item_financial_staements_date));
        assertEquals(today.minusDays(4).toString(), rowText(days, 4, R.id.tv_item_financial_staements_date));

        // The chart: the spend of the last 7 days, labelled MM-dd; today's spend is the top of the scale.
        List<String> drawn = drawnTexts(tab.findViewById(R.id.com_financial_statements), null);
        // substring(5) drops the yyyy- prefix of an ISO date, leaving MM-dd; i runs from 6 down to
        // 0, so all seven days up to today must appear among the drawn labels.
        for (int i = 6; i >= 0; i--) {
            assertTrue(drawn.contains(today.minusDays(i).toString().substring(5)));
        }
        // substring(1) drops the leading currency sign of the money text; DecimalFormat "0.##"
        // then trims trailing zeros, e.g. 12.50 becomes 12.5 and 30.00 becomes 30, to match the
        // drawn scale label.
        String todaySpend = rowText(days, 0, R.id.tv_item_financial_staements_money).substring(1);
        assertTrue(drawn.contains(new DecimalFormat("0.##").format(Double.parseDouble(todaySpend))));

        // The second page appends rows 5 to 9, so row 5 must be five days back.
        pullUp(tab.findViewById(R.id.refresh_view));
        waitCount(days, 10);
        assertEquals(today.minusDays(5).toString(), rowText(days, 5, R.id.tv_item_financial_staements_date));

        // Position 1 is yesterday's row; the detail screen built from the intent HomeAty started
        // must show that date and list 2 entries.
        days.performItemClick(null, 1, 1);
        final ConsumptionTodayAty detail = open(ConsumptionTodayAty.class, next(home));
        assertEquals(today.minusDays(1).toString(), text(detail.findViewById(R.id.tv_consu_today)));
        waitCount((ListView) detail.findViewById(R.id.lv_effective_ad), 2);

        // The banner image click must start PlayVideoAty with the VIDEO_URL extra of the first
        // seeded banner.
        tab.findViewById(R.id.img_home_center1).performClick();
        Intent video = next(home);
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
        // The 15 seeded days fill exactly three pages of 5.
        waitCount(days, 15);
        // Past the last page nothing is asked: "no more data" shows at once.
        pullUp(tab.findViewById(R.id.refresh_view));
        assertTrue(tab.findViewById(R.id.tv_null_data).isShown());
    }

    @Test
    public void financeTabWithOneBannerShowsTheDaysAndTheChart() throws Exception {
        // start() is called again, here to reseed with only one banner, before HomeAty is built;
        // the list and chart must still render.
        Harness.start().keepBanners(1);
        HomeAty home = Robolectric.buildActivity(HomeAty.class).setup().get();
        View tab = tab(home, R.id.lv_home_bottom_financial_statements);
        waitCount((ListView) tab.findViewById(R.id.lv_fin_sta), 5);
        List<String> drawn = drawnTexts(tab.findViewById(R.id.com_financial_statements), null);
        assertTrue(drawn.contains(LocalDate.now().toString().substring(5)));
    }

    @Test
    public void financeTabErrorReplyShowsNoDataAndATapRetries() throws Exception {
        // As uid 999 the first load ends in an error reply; on the finance tab this still shows
        // the EMPTY text rather than ERROR.
        signIn("999");
        HomeAty home = Robolectric.buildActivity(HomeAty.class).setup().get();
        final View tab = tab(home, R.id.lv_home_bottom_financial_statements);
        waitEmptyText(tab, EMPTY, 8000);
        // The uid is restored before the tap, so the retry succeeds and the empty layout must
        // hide.
        signIn("1");
        tab.findViewById(R.id.emptyLayout).performClick();
        waitCount((ListView) tab.findViewById(R.id.lv_fin_sta), 5);
        assertFalse(tab.findViewById(R.id.emptyLayout).isShown());
    }

    // ------------------------------------------------------------------ report for a date range

    @Test
    public void reportReloadsForTheDaysPickedInTheCalendar() throws Exception {
        HomeAty home = Robolectric.buildActivity(HomeAty.class).setup().get();
        // The segment report row on the finance tab starts FinanceAty; open() checks that the
        // intent names it.
        tab(home, R.id.lv_home_bottom_financial_statements).findViewById(R.id.rel_fin_sta_center_imet_segment_report).performClick();
        FinanceAty aty = open(FinanceAty.class, next(home));
        ListView days = (ListView) aty.findViewById(R.id.lv_home_center);
        waitCount(days, 5);

        LocalDate today = LocalDate.now();
        // From three days back through today inclusive gives 4 rows, less than a page, so paging
        // plays no part.
        pickDay(aty, R.id.tv_select_time1, today.minusDays(3));
        pickDay(aty, R.id.tv_select_time2, today);
        // tv_select_time3 submits the picked range.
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

        // An end before the start is refused with a toast at once, so the latest toast is read
        // without waiting.
        pickDay(aty, R.id.tv_select_time1, today);
        pickDay(aty, R.id.tv_select_time2, today.minusDays(1));
        aty.findViewById(R.id.tv_select_time3).performClick();
        assertEquals("时间选择不对", ShadowToast.getTextOfLatestToast());

        // A single day 20 days back lies outside the 15 seeded days, so the reply has no rows: a
        // toast, the EMPTY text and an adapter cleared to 0.
        pickDay(aty, R.id.tv_select_time1, today.minusDays(20));
        pickDay(aty, R.id.tv_select_time2, today.minusDays(20));
        aty.findViewById(R.id.tv_select_time3).performClick();
        waitToast("此时间段没有数据");
        assertEquals(EMPTY, emptyText(aty.getWindow().getDecorView()));
        assertEquals(0, days.getAdapter().getCount());
    }

    @Test
    public void reportLoadMoreAfterAnErrorReplyAsksForThatPageAgain() throws Exception {
        FinanceAty aty = Robolectric.buildActivity(FinanceAty.class).setup().get();
        final ListView days = (ListView) aty.findViewById(R.id.lv_home_center);
        waitCount(days, 5);
        final View refresh = aty.findViewById(R.id.refresh_view);
        // The load-more is sent as uid 999 and fails; the uid is restored right after so the
        // retries below succeed.
        signIn("999");
        pullUp(refresh);
        signIn("1");
        // Pulls again as soon as the error reply has stopped the footer.
        Harness.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                if (days.getAdapter().getCount() > 5) {
                    return true;
                }
                pullUp(refresh);
                return false;
            }
        }, 8000);
        // Exactly 10 rows with row 5 five days back shows the failed second page was asked again
        // rather than skipped.
        assertEquals(10, days.getAdapter().getCount());
        assertEquals(LocalDate.now().minusDays(5).toString(), rowText(days, 5, R.id.tv_item_financial_staements_date));
    }

    @Test
    public void reportErrorReplyShowsTheErrorAndATapRetries() throws Exception {
        signIn("999");
        FinanceAty aty = Robolectric.buildActivity(FinanceAty.class).setup().get();
        View root = aty.getWindow().getDecorView();
        // Unlike the finance tab, the report screen shows the ERROR text on an error reply.
        waitEmptyText(root, ERROR, 8000);
        signIn("1");
        root.findViewById(R.id.emptyLayout).performClick();
        waitCount((ListView) aty.findViewById(R.id.lv_home_center), 5);
        assertFalse(root.findViewById(R.id.emptyLayout).isShown());
    }

    // ------------------------------------------------------------------ recharge records

    @Test
    public void rechargeRecordsPageAndADeleteAsksFirstAndRemovesTheRecord() throws Exception {
        RechargeRecordAty aty = open(RechargeRecordAty.class, fromMembersTab(R.id.rel_members_recharge_record));
        ListView records = (ListView) aty.findViewById(R.id.lv_recharge_record);
        // The demo account's 7 recharges come newest first, giving pages of 5 and 2.
        waitCount(records, 5);
        assertEquals("交易号：20170228100000007", rowText(records, 0, R.id.tv_recharge_record_number));
        assertEquals("充值金额:￥100", rowText(records, 0, R.id.tv_recharge_record_money));
        View refresh = aty.findViewById(R.id.refresh_view);
        pullUp(refresh);
        waitCount(records, 7);
        pullUp(refresh);
        // A third pull past the 7 records shows the no-more-data view.
        assertTrue(aty.findViewById(R.id.tv_null_data).isShown());

        AlertDialog ask = delete(records, 0);
        assertEquals("确认删除?", Shadows.shadowOf(ask).getMessage());
        // The negative button must leave all 7 rows.
        press(ask, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(7, records.getAdapter().getCount());

        // Confirming removes the row from the adapter at once (7 to 6), before the server's
        // success toast arrives.
        press(delete(records, 0), DialogInterface.BUTTON_POSITIVE);
        assertEquals(6, records.getAdapter().getCount());
        waitToast("删除成功");
        // Pulling down reloads the first page from the server: 5 rows headed by the next-newest
        // record, showing the deletion was stored.
        pullDown(refresh);
        waitCount(records, 5);
        assertEquals("交易号：20170224100000006", rowText(records, 0, R.id.tv_recharge_record_number));
    }

    @Test
    public void rechargeRecordsErrorReplyRetriesAndNoRecordShowsEmpty() throws Exception {
        // One activity is reused: the error reply as uid 999, then the tap reloads as uid 2, which
        // has a single record.
        signIn("999");
        RechargeRecordAty aty = Robolectric.buildActivity(RechargeRecordAty.class).setup().get();
        View root = aty.getWindow().getDecorView();
        waitEmptyText(root, ERROR, 8000);

        // lisi has one record; deleting it leaves none.
        signIn("2");
        root.findViewById(R.id.emptyLayout).performClick();
        ListView records = (ListView) aty.findViewById(R.id.lv_recharge_record);
        waitCount(records, 1);
        press(delete(records, 0), DialogInterface.BUTTON_POSITIVE);
        waitToast("删除成功");
        // With that only record deleted, a refresh must show the EMPTY text.
        pullDown(aty.findViewById(R.id.refresh_view));
        waitEmptyText(root, EMPTY, 8000);
    }

    // ------------------------------------------------------------------ recharge

    @Test
    public void rechargeFillsTheAmountAndAnUnpaidAlipayPaymentIsTold() throws Exception {
        OnlineRechargeBeeCloudAty aty = open(OnlineRechargeBeeCloudAty.class,
                fromMembersTab(R.id.rel_members_online_recharge));
        // The preset amount button fills both the edit field and the amount label.
        aty.findViewById(R.id.tv_online_recharge_number2).performClick();
        assertEquals("100", text(aty.findViewById(R.id.ed_online_recharge_money)));
        assertEquals("100元", text(aty.findViewById(R.id.tv_online_recharge_money)));
        aty.findViewById(R.id.rel_zhifubao).performClick();
        // The test expects this Alipay payment to end with the user-cancelled toast.
        aty.findViewById(R.id.btn_online).performClick();
        waitToast("用户取消支付");
    }

    @Test
    public void rechargeTellsWechatUnionPayAndAnEmptyAmount() {
        OnlineRechargeBeeCloudAty aty = Robolectric.buildActivity(OnlineRechargeBeeCloudAty.class).setup().get();
        // Checked in order: empty amount, then WeChat after picking a preset, then the bank-card
        // option; each toast is shown synchronously, so no waiting is needed.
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
        // setResultForTest makes the next BCPay payment report success with bill id bc-bill-1.
        BCPay.setResultForTest(new BCPayResult(BCPayResult.RESULT_SUCCESS, 0, "OK", "", "bc-bill-1"));
        pay.findViewById(R.id.btn_online).performClick();
        waitToast("用户支付成功");

        RechargeRecordAty aty = Robolectric.buildActivity(RechargeRecordAty.class).setup().get();
        final ListView records = (ListView) aty.findViewById(R.id.lv_recharge_record);
        waitCount(records, 5);
        // Refreshed once the payment's report (sent first) has surely reached the stand-in.
        pullDown(aty.findViewById(R.id.refresh_view));
        // Row 0 must become the 60 recharge within 5 s, and its time must show today's date.
        Harness.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "充值金额:￥60".equals(rowText(records, 0, R.id.tv_recharge_record_money));
            }
        }, 5000);
        assertEquals("充值时间：" + LocalDate.now(), rowText(records, 0, R.id.tv_recharge_record_time));
    }

    // ------------------------------------------------------------------ helpers

    /** Taps a bottom tab of HomeAty and returns the centre fragment's view. */
    private static View tab(HomeAty home, int tabId) {
        home.findViewById(tabId).performClick();
        ShadowLooper.idleMainLooper();
        // Idling first commits the tab's fragment transaction, so home_center holds the new centre
        // fragment.
        return home.getSupportFragmentManager().findFragmentById(R.id.home_center).getView();
    }

    private static AlertDialog delete(ListView records, int position) {
        // getView builds a fresh row from the adapter, and clicking its delete view opens the
        // confirmation, fetched as the latest alert dialog.
        records.getAdapter().getView(position, null, records).findViewById(R.id.tv_recharge_record_delete).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        // Idling after the click runs the listener's posted work before counts or toasts are
        // checked.
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }
}
