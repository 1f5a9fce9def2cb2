/*
 * Robolectric tests for the ad screens. They drive the effective, pending, not-passed and expired
 * ad lists through a first load, paging by pull-up, refresh by pull-down, deletion through a
 * confirm dialog, and retry from the empty layout, then follow into the detail, chart, device, map
 * and video screens, and create an ad from the home screen. Screens are chained by clicking a
 * view, reading the intent that activity started with next, and building the target activity from
 * that intent. Tests switch the signed-in account with signIn between steps to change what later
 * loads return. Loads finish asynchronously, so every check polls through the Harness wait helpers
 * or idles the main looper before reading views.
 */
package zhang.kaifa.qecm.qyjg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static zhang.kaifa.qecm.qyjg.Harness.EMPTY;
import static zhang.kaifa.qecm.qyjg.Harness.ERROR;
import static zhang.kaifa.qecm.qyjg.Harness.drawnTexts;
import static zhang.kaifa.qecm.qyjg.Harness.failedLoadMore;
import static zhang.kaifa.qecm.qyjg.Harness.next;
import static zhang.kaifa.qecm.qyjg.Harness.pullDown;
import static zhang.kaifa.qecm.qyjg.Harness.pullUp;
import static zhang.kaifa.qecm.qyjg.Harness.signIn;
import static zhang.kaifa.qecm.qyjg.Harness.text;
import static zhang.kaifa.qecm.qyjg.Harness.waitCount;
import static zhang.kaifa.qecm.qyjg.Harness.waitEmptyText;
import static zhang.kaifa.qecm.qyjg.Harness.waitToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.vov.vitamio.widget.VideoView;
import zhang.kaifa.qecm.qyjg.activitys.AdMapAty;
import zhang.kaifa.qecm.qyjg.activitys.EffectiveAdDetailedDataAty;
import zhang.kaifa.qecm.qyjg.activitys.EffectiveAdvertisingAty;
import zhang.kaifa.qecm.qyjg.activitys.EquipmentListAty;
import zhang.kaifa.qecm.qyjg.activitys.ExpiredAdDataAty;
import zhang.kaifa.qecm.qyjg.activitys.ExpiredAdvertisingAty;
import zhang.kaifa.qecm.qyjg.activitys.HomeAty;
import zhang.kaifa.qecm.qyjg.activitys.NotThroughAty;
import zhang.kaifa.qecm.qyjg.activitys.NotThroughDataAty;
import zhang.kaifa.qecm.qyjg.activitys.PendingAuditAty;
import zhang.kaifa.qecm.qyjg.activitys.PendingAuditDataAty;
import zhang.kaifa.qecm.qyjg.activitys.PlayVideoAty;
import zhang.kaifa.qecm.qyjg.bean.EffectiveAdDataBean;
import zhang.kaifa.qecm.qyjg.bean.EffectiveAdvertisingBean;
import zhang.kaifa.qecm.qyjg.bean.ExpiredAdBean;

/** The ad screens: the lists by state, their details, charts, devices and map, and creating an ad. */
@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {

    /**
     * Two-digit month, a dash and two-digit day; bars formats its x-axis labels with this so they
     * match what the bar charts draw.
     */
    private static final DateTimeFormatter MM_DD = DateTimeFormatter.ofPattern("MM-dd");
    /**
     * Every expected date in the assertions is an offset from this value, for example a start time
     * of today minus one day followed by " 10:00".
     */
    private final LocalDate today = LocalDate.now();

    @Before
    public void setUp() throws Exception {
        // Harness is started before the sign-in. Every test begins signed in as "1", and a test
        // that needs another account calls signIn again itself.
        Harness.start();
        signIn("1");
    }

    @Test
    public void effectiveAdsPageDeleteAndPlay() throws Exception {
        // setup() runs create, start and resume, which starts the first page load; waitCount then
        // polls until the adapter holds the five rows of page one.
        EffectiveAdvertisingAty aty = Robolectric.buildActivity(EffectiveAdvertisingAty.class).setup().get();
        ListView lv = (ListView) aty.findViewById(R.id.lv_effective_ad);
        waitCount(lv, 5);
        assertEquals("家居焕新季", shownText(lv, 0, R.id.tv_item_effective_ad_title));
        assertEquals("￥0.40", shownText(lv, 0, R.id.tv_item_effective_ad_money));
        assertEquals("600次", shownText(lv, 0, R.id.tv_item_effective_ad_play_number));
        // Pulling up adds page two, and the count rising from 5 to 6 shows that page holds a
        // single row for this account.
        pullUp(aty.findViewById(R.id.refresh_view));
        waitCount(lv, 6);
        assertEquals("夏季新品上市", shownText(lv, 5, R.id.tv_item_effective_ad_title));

        // Once the delete is confirmed and the toast shows, row 0 already holds what was the
        // second title, so the deleted row leaves the adapter before any refresh.
        row(lv, 0).findViewById(R.id.tv_item_effective_ad_delete).performClick();
        confirmDelete();
        waitToast("删除成功");
        assertEquals("健康饮品推荐", shownText(lv, 0, R.id.tv_item_effective_ad_title));
        // A pull-down reloads from page one and replaces the six rows. Five remain, with the
        // former sixth title now at index 4, because the deleted ad is gone from the reloaded
        // data.
        pullDown(aty.findViewById(R.id.refresh_view));
        waitTitle(lv, 4, R.id.tv_item_effective_ad_title, "夏季新品上市");
        assertEquals(5, lv.getAdapter().getCount());

        // The play click starts PlayVideoAty, next(aty) returns that intent, and the VideoView is
        // polled for up to 3000 ms until it reports that it is playing.
        row(lv, 0).findViewById(R.id.tv_item_effective_ad_play).performClick();
        PlayVideoAty play = Robolectric.buildActivity(PlayVideoAty.class, next(aty)).setup().get();
        Harness.waitFor(playing((VideoView) play.findViewById(R.id.vv)), 3000);
        assertEquals("http://portal.example/Uploads/video/105.mp4", ((VideoView) play.findViewById(R.id.vv)).getVideoPath());
    }

    @Test
    public void effectiveAdsRetryAfterMinusTwoAndStopAtLastPage() throws Exception {
        // With account "999" the first load ends in the EMPTY text within 8000 ms. Switching back
        // to "1" and tapping the empty layout reloads, and the layout hides once rows arrive.
        signIn("999");
        EffectiveAdvertisingAty aty = Robolectric.buildActivity(EffectiveAdvertisingAty.class).setup().get();
        waitEmptyText(aty.getWindow().getDecorView(), EMPTY, 8000);
        signIn("1");
        aty.findViewById(R.id.emptyLayout).performClick();
        ListView lv = (ListView) aty.findViewById(R.id.lv_effective_ad);
        waitCount(lv, 5);
        assertFalse(aty.findViewById(R.id.emptyLayout).isShown());
        // Page two ends at 6 rows with the no-more label showing. The pull-down and pull-up that
        // follow go back to 5 and then 6 rows, so a refresh resets paging and the next pull-up
        // loads page two again instead of staying at no-more.
        lastPage(aty, lv, 6);
        pullDown(aty.findViewById(R.id.refresh_view));
        waitCount(lv, 5);
        pullUp(aty.findViewById(R.id.refresh_view));
        waitCount(lv, 6);
    }

    @Test
    public void effectiveAdDevicesRetryAfterOpeningWithoutNetwork() throws Exception {
        // The current network info is saved so it can be restored later. Setting it to null makes
        // the connectivity manager report no active network while the device list opens.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EquipmentListAty.class);
        // The extra is keyed "EffectiveAdDetailedDataAty", as the details screen sends it. Its
        // "4.80" and "6" are the same money and play count that the first day row shows in the
        // details test.
        intent.putExtra("EffectiveAdDetailedDataAty", new EffectiveAdDataBean(today.toString(), "1", null, "4.80", "6", "102"));
        EquipmentListAty aty = Robolectric.buildActivity(EquipmentListAty.class, intent).setup().get();
        // With no network the device list shows the ERROR text within 10000 ms. After the saved
        // network info is restored, tapping the empty layout retries, and one device row loads.
        waitEmptyText(aty.getWindow().getDecorView(), ERROR, 10000);
        Shadows.shadowOf(cm).setActiveNetworkInfo(network);
        aty.findViewById(R.id.emptyLayout).performClick();
        ListView dv = (ListView) aty.findViewById(R.id.lv_equipment);
        waitCount(dv, 1);
        assertEquals("天安门东屏", shownText(dv, 0, R.id.tv_item_equipment_data_name));
    }

    @Test
    public void pendingAndNotPassedAdVideosPlay() throws Exception {
        PendingAuditAty pending = Robolectric.buildActivity(PendingAuditAty.class).setup().get();
        ListView lv = (ListView) pending.findViewById(R.id.lv_pending_audit);
        waitCount(lv, 5);
        // Both the pending list and the not-passed list use the pending-audit item ids in their
        // rows, so the same data-button id opens each list's own detail screen.
        row(lv, 0).findViewById(R.id.tv_item_pending_audit_data).performClick();
        PendingAuditDataAty pendingData = Robolectric.buildActivity(PendingAuditDataAty.class, next(pending)).setup().get();
        pendingData.findViewById(R.id.tv_play_video).performClick();
        VideoView vv = (VideoView) Robolectric.buildActivity(PlayVideoAty.class, next(pendingData)).setup().get().findViewById(R.id.vv);
        Harness.waitFor(playing(vv), 3000);
        assertEquals("http://portal.example/Uploads/video/201.mp4", vv.getVideoPath());

        NotThroughAty notPassed = Robolectric.buildActivity(NotThroughAty.class).setup().get();
        lv = (ListView) notPassed.findViewById(R.id.lv_not_through);
        waitCount(lv, 5);
        row(lv, 0).findViewById(R.id.tv_item_pending_audit_data).performClick();
        NotThroughDataAty notPassedData = Robolectric.buildActivity(NotThroughDataAty.class, next(notPassed)).setup().get();
        notPassedData.findViewById(R.id.tv_play_video).performClick();
        vv = (VideoView) Robolectric.buildActivity(PlayVideoAty.class, next(notPassedData)).setup().get().findViewById(R.id.vv);
        Harness.waitFor(playing(vv), 3000);
        assertEquals("http://portal.example/Uploads/video/301.mp4", vv.getVideoPath());
    }

    @Test
    public void effectiveAdDetailsChartsDaysDevicesAndMap() throws Exception {
        EffectiveAdvertisingAty list = Robolectric.buildActivity(EffectiveAdvertisingAty.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lv_effective_ad);
        waitCount(lv, 5);
        // Row 4 is the ad whose detail totals are checked below: 15 plays in all, 6 of them today.
        row(lv, 4).findViewById(R.id.tv_item_effective_ad_data).performClick();
        EffectiveAdDetailedDataAty aty = Robolectric.buildActivity(EffectiveAdDetailedDataAty.class, next(list)).setup().get();
        waitText(aty, R.id.tv_effective_ad_play_all, "15次");
        assertEquals("周末特惠活动", text(aty.findViewById(R.id.tv_effective_ad_name)));
        assertEquals("6次", text(aty.findViewById(R.id.tv_effective_ad_play_today)));
        assertEquals("15次", text(aty.findViewById(R.id.tv_effective_ad_play_week)));
        assertEquals("15次", text(aty.findViewById(R.id.tv_effective_ad_play_month)));
        assertEquals("￥12.00", text(aty.findViewById(R.id.tv_effective_ad_money)));
        // The seven bars end today with counts 4, 5 and 6 on today minus 4, minus 2 and today, and
        // 4 + 5 + 6 = 15 matches the week and month totals.
        assertEquals(bars(today, 0, 0, 4, 0, 5, 0, 6), drawnTexts(aty.findViewById(R.id.his_equ_chart), null));
        // The line points are the bar counts times 0.80 (4 gives 3.2, 5 gives 4.0, 6 gives 4.8),
        // and their sum of 12.00 is the money shown above.
        assertLine(aty.findViewById(R.id.com_equ_chart), 0, 0, 3.2, 0, 4.0, 0, 4.8);

        // The day list shows newest first, so its 3 rows are today, today minus 2 and today minus
        // 4, the same days that have nonzero bars.
        ListView days = (ListView) aty.findViewById(R.id.lv_detailed_data);
        waitCount(days, 3);
        assertEquals(today.toString(), shownText(days, 0, R.id.tv_item_eff_detailed_data_date));
        assertEquals("6次", shownText(days, 0, R.id.tv_item_eff_detailed_data_play_number));
        assertEquals("1台", shownText(days, 0, R.id.tv_item_eff_detailed_data_equipment));
        assertEquals("￥4.80", shownText(days, 0, R.id.tv_item_eff_detailed_data_money));
        assertEquals(today.minusDays(4).toString(), shownText(days, 2, R.id.tv_item_eff_detailed_data_date));

        // performItemClick on row 0 opens the device list for today's row, and that list shows the
        // one device with today's 6 plays.
        days.performItemClick(row(days, 0), 0, 0);
        EquipmentListAty devices = Robolectric.buildActivity(EquipmentListAty.class, next(aty)).setup().get();
        ListView dv = (ListView) devices.findViewById(R.id.lv_equipment);
        waitCount(dv, 1);
        assertEquals("天安门东屏", shownText(dv, 0, R.id.tv_item_equipment_data_name));
        assertEquals("6次", shownText(dv, 0, R.id.tv_item_equipment_data_play_number));
        assertEquals("北京市东城区东长安街1号", shownText(dv, 0, R.id.tv_item_equipment_data_address));

        dv.performItemClick(row(dv, 0), 0, 0);
        AdMapAty map = Robolectric.buildActivity(AdMapAty.class, next(devices)).setup().get();
        final MapView mapView = (MapView) map.findViewById(R.id.adrress_bmapview);
        // The map screen adds its overlay views to the MapView after setup, so the test polls up
        // to 5000 ms for the first ImageView child before touching the map.
        Harness.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return child(mapView, ImageView.class) != null;
            }
        }, 5000);
        // The marker sits at the device's coordinates and is compared with a tolerance of 1e-9.
        LatLng marker = markerPosition(mapView.getMap());
        assertEquals(39.915, marker.latitude, 1e-9);
        assertEquals(116.404, marker.longitude, 1e-9);
        // Tapping the ImageView child brings up a Button child whose text is the device address.
        child(mapView, ImageView.class).performClick();
        assertEquals("北京市东城区东长安街1号", ((Button) child(mapView, Button.class)).getText().toString());
        BaiduMap baiduMap = mapView.getMap();
        assertEquals(39.915, baiduMap.getMapStatus().target.latitude, 1e-9);
        // After the map target is moved and the main looper advances 4500 ms, the target is still
        // the point that was set, so nothing on this screen recentres the map on the marker within
        // that span.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.23, 121.47)));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertEquals(31.23, baiduMap.getMapStatus().target.latitude, 1e-9);
        assertEquals(121.47, baiduMap.getMapStatus().target.longitude, 1e-9);
    }

    @Test
    public void effectiveAdDetailsRetryFromErrorPageAndLastDayPage() throws Exception {
        // This screen is opened directly with an EffectiveAdvertisingBean under the key
        // "AdvertisingAtyID", the way the list sends it, while signed in as "999".
        signIn("999");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EffectiveAdDetailedDataAty.class);
        intent.putExtra("AdvertisingAtyID", new EffectiveAdvertisingBean("101", "夏季新品上市", "0.50", "1000",
                "http://portal.example/Uploads/video/101.mp4"));
        EffectiveAdDetailedDataAty aty = Robolectric.buildActivity(EffectiveAdDetailedDataAty.class, intent).setup().get();
        waitEmptyText(aty.getWindow().getDecorView(), EMPTY, 8000);
        // Before any data has loaded, the play button starts no activity, and next returns null.
        aty.findViewById(R.id.tv_play_video).performClick();
        assertNull(next(aty));
        // Without further action the screen goes from the EMPTY text to the ERROR text within
        // 15000 ms. Retrying as "1" then loads the totals, 121 plays.
        waitEmptyText(aty.getWindow().getDecorView(), ERROR, 15000);
        signIn("1");
        aty.findViewById(R.id.emptyLayout).performClick();
        waitText(aty, R.id.tv_effective_ad_play_all, "121次");
        aty.findViewById(R.id.tv_play_video).performClick();
        // Once data is loaded, play starts an intent whose "VIDEO_URL" extra is the video address
        // from the bean passed in.
        assertEquals("http://portal.example/Uploads/video/101.mp4", next(aty).getStringExtra("VIDEO_URL"));
        ListView days = (ListView) aty.findViewById(R.id.lv_detailed_data);
        waitCount(days, 5);
        // The day list pages like the ad lists: 5 rows first, then 8 rows after the last page,
        // then the no-more label.
        lastPage(aty, days, 8);
    }

    @Test
    public void pendingAdsListAndDetail() throws Exception {
        PendingAuditAty list = Robolectric.buildActivity(PendingAuditAty.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lv_pending_audit);
        waitCount(lv, 5);
        assertEquals("中秋礼盒预售", shownText(lv, 0, R.id.tv_item_pending_audit_title));
        assertEquals("￥0.50", shownText(lv, 0, R.id.tv_item_pending_audit_money));
        assertEquals("1000次", shownText(lv, 0, R.id.tv_item_pending_audit_play_number));
        // The start time is shown as the date plus " 10:00"; for this ad the date is yesterday.
        assertEquals(today.minusDays(1) + " 10:00", shownText(lv, 0, R.id.tv_item_pending_audit_start_date));

        row(lv, 0).findViewById(R.id.tv_item_pending_audit_data).performClick();
        PendingAuditDataAty aty = Robolectric.buildActivity(PendingAuditDataAty.class, next(list)).setup().get();
        waitText(aty, R.id.tv_item_pending_audit_date_name, "中秋礼盒预售");
        assertEquals("￥0.50", text(aty.findViewById(R.id.tv_item_pending_audit_date_money)));
        assertEquals("1000次", text(aty.findViewById(R.id.tv_item_pending_audit_date_play_number)));
        assertEquals(today.minusDays(1) + " 10:00", text(aty.findViewById(R.id.tv_item_pending_audit_date_start_date)));
        // The end time is today plus 30 days followed by " 23:59".
        assertEquals(today.plusDays(30) + " 23:59", text(aty.findViewById(R.id.tv_item_pending_audit_date_over_date)));
        assertEquals("按次返现", text(aty.findViewById(R.id.tv_item_pending_audit_date_plan)));
        assertEquals("15秒", text(aty.findViewById(R.id.tv_item_pending_audit_date_play_time)));
    }

    @Test
    public void pendingAdsErrorRetryAndLastPage() throws Exception {
        signIn("999");
        PendingAuditAty aty = Robolectric.buildActivity(PendingAuditAty.class).setup().get();
        // Account "999" makes the pending list reach the ERROR text. The pull-up right after comes
        // before any page has loaded, and the retry that follows must still deliver the normal
        // five rows.
        waitEmptyText(aty.getWindow().getDecorView(), ERROR, 10000);
        pullUp(aty.findViewById(R.id.refresh_view));
        signIn("1");
        aty.findViewById(R.id.emptyLayout).performClick();
        ListView lv = (ListView) aty.findViewById(R.id.lv_pending_audit);
        waitCount(lv, 5);
        // After failedLoadMore on the refresh view, lastPage still reaches 6 rows, so paging can
        // go on after it.
        failedLoadMore(aty.findViewById(R.id.refresh_view));
        lastPage(aty, lv, 6);
    }

    @Test
    public void pendingAdsRefreshAfterLastAdDeletedShowsEmptyState() throws Exception {
        // Account "2" has a single pending ad. A second instance of the same screen deletes it
        // while the first still shows it.
        signIn("2");
        PendingAuditAty aty = Robolectric.buildActivity(PendingAuditAty.class).setup().get();
        ListView lv = (ListView) aty.findViewById(R.id.lv_pending_audit);
        waitCount(lv, 1);
        PendingAuditAty other = Robolectric.buildActivity(PendingAuditAty.class).setup().get();
        ListView otherLv = (ListView) other.findViewById(R.id.lv_pending_audit);
        waitCount(otherLv, 1);
        row(otherLv, 0).findViewById(R.id.tv_item_pending_audit_delete).performClick();
        confirmDelete();
        waitCount(otherLv, 0);
        // The delete request sets off before the refresh's; give it time to reach the stand-in first.
        Thread.sleep(2000);
        // The first screen's refresh gets no rows back, and the assertion below checks that the
        // stale row is cleared instead of kept.
        pullDown(aty.findViewById(R.id.refresh_view));
        waitEmptyText(aty.getWindow().getDecorView(), EMPTY, 8000);
        assertEquals(0, lv.getAdapter().getCount());
    }

    @Test
    public void notPassedAdsDeleteAndDetail() throws Exception {
        NotThroughAty list = Robolectric.buildActivity(NotThroughAty.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lv_not_through);
        waitCount(lv, 5);
        assertEquals("限时秒杀专场", shownText(lv, 0, R.id.tv_item_pending_audit_title));
        row(lv, 0).findViewById(R.id.tv_item_pending_audit_delete).performClick();
        confirmDelete();
        waitToast("删除成功");
        // After the delete and a pull-down, five rows remain: index 4 now holds "二手车收购", and index
        // 0 holds what was the second title.
        pullDown(list.findViewById(R.id.refresh_view));
        waitTitle(lv, 4, R.id.tv_item_pending_audit_title, "二手车收购");
        assertEquals("全场五折起", shownText(lv, 0, R.id.tv_item_pending_audit_title));

        row(lv, 0).findViewById(R.id.tv_item_pending_audit_data).performClick();
        NotThroughDataAty aty = Robolectric.buildActivity(NotThroughDataAty.class, next(list)).setup().get();
        waitText(aty, R.id.tv_not_through_name, "全场五折起");
        assertEquals("￥0.60", text(aty.findViewById(R.id.tv_not_through_money)));
        assertEquals("500次", text(aty.findViewById(R.id.tv_not_through_play_number)));
        assertEquals(today.minusDays(7) + " 10:00", text(aty.findViewById(R.id.tv_not_through_create_time)));
        assertEquals("按次复播", text(aty.findViewById(R.id.tv_not_through_plan)));
        assertEquals("广告用语不符合规定", text(aty.findViewById(R.id.tv_not_through_play_long)));
    }

    @Test
    public void notPassedEmptyListShowsEmptyState() throws Exception {
        signIn("2");
        NotThroughAty aty = Robolectric.buildActivity(NotThroughAty.class).setup().get();
        // Account "2" has no not-passed ads, so the first load ends in the EMPTY text with an
        // empty adapter.
        waitEmptyText(aty.getWindow().getDecorView(), EMPTY, 8000);
        assertEquals(0, ((ListView) aty.findViewById(R.id.lv_not_through)).getAdapter().getCount());
    }

    @Test
    public void notPassedLoadMoreAfterFailureAndRefreshToEmpty() throws Exception {
        NotThroughAty aty = Robolectric.buildActivity(NotThroughAty.class).setup().get();
        ListView lv = (ListView) aty.findViewById(R.id.lv_not_through);
        waitCount(lv, 5);
        failedLoadMore(aty.findViewById(R.id.refresh_view));
        lastPage(aty, lv, 6);
        // The account is switched after paging to the last page. The refresh must then replace the
        // six loaded rows with none and show the EMPTY text.
        signIn("2");
        pullDown(aty.findViewById(R.id.refresh_view));
        waitEmptyText(aty.getWindow().getDecorView(), EMPTY, 8000);
        assertEquals(0, lv.getAdapter().getCount());
    }

    @Test
    public void expiredAdsDeleteDetailChartsDaysAndVideo() throws Exception {
        ExpiredAdvertisingAty list = Robolectric.buildActivity(ExpiredAdvertisingAty.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lv_expird_ad);
        waitCount(lv, 5);
        assertEquals("元宵灯会", shownText(lv, 1, R.id.tv_item_expired_ad_title));
        // The delete targets row 1 here, so after the refresh the former row 2 moves up to index 1
        // while row 0 stays.
        row(lv, 1).findViewById(R.id.tv_item_expired_ad_delete).performClick();
        confirmDelete();
        waitToast("删除成功");
        pullDown(list.findViewById(R.id.refresh_view));
        waitTitle(lv, 4, R.id.tv_item_expired_ad_title, "圣诞狂欢夜");
        assertEquals("情人节鲜花速递", shownText(lv, 1, R.id.tv_item_expired_ad_title));
        assertEquals("结束：" + today.minusDays(31) + " 23:59", shownText(lv, 0, R.id.tv_item_expired_ad_over_date));

        row(lv, 0).findViewById(R.id.tv_item_expired_ad_data).performClick();
        ExpiredAdDataAty aty = Robolectric.buildActivity(ExpiredAdDataAty.class, next(list)).setup().get();
        // The totals are 39 plays and ￥19.50, which is 0.50 per play.
        waitText(aty, R.id.tv_expired_ad_data_play_number, "39次");
        assertEquals("春节年货大集", text(aty.findViewById(R.id.tv_expired_ad_name)));
        assertEquals("￥19.50", text(aty.findViewById(R.id.tv_expired_ad_data_money)));
        assertEquals(today.minusDays(50) + " 10:00", text(aty.findViewById(R.id.tv_expired_ad_data_start_date)));
        assertEquals(today.minusDays(31) + " 23:59", text(aty.findViewById(R.id.tv_expired_ad_data_over_date)));
        LocalDate end = today.minusDays(31);
        // The bars end on the ad's end date, today minus 31, and 15 + 13 + 11 = 39, the total
        // plays.
        assertEquals(bars(end, 0, 0, 15, 13, 11, 0, 0), drawnTexts(aty.findViewById(R.id.hv_expired_ad_data), null));
        // The line prices are those counts times 0.50: 15 gives 7.5, 13 gives 6.5 and 11 gives
        // 5.5.
        assertLine(aty.findViewById(R.id.com_equ_chart), 0, 0, 7.5, 6.5, 5.5, 0, 0);
        ListView days = (ListView) aty.findViewById(R.id.lv_detailed_data);
        waitCount(days, 5);
        assertEquals(today.minusDays(33).toString(), shownText(days, 0, R.id.tv_item_detailed_data_date));
        assertEquals("7次", shownText(days, 0, R.id.tv_item_detailed_data_play_number));
        assertEquals("1台", shownText(days, 0, R.id.tv_item_detailed_data_equipment));
        assertEquals("￥3.50", shownText(days, 0, R.id.tv_item_detailed_data_money));

        aty.findViewById(R.id.tv_play_video).performClick();
        PlayVideoAty play = Robolectric.buildActivity(PlayVideoAty.class, next(aty)).setup().get();
        Harness.waitFor(playing((VideoView) play.findViewById(R.id.vv)), 3000);
        assertEquals("http://portal.example/Uploads/video/401.mp4", ((VideoView) play.findViewById(R.id.vv)).getVideoPath());
    }

    @Test
    public void expiredAdsLoadMoreBeforeDataAfterFailureAndRefreshToEmpty() throws Exception {
        signIn("999");
        ExpiredAdvertisingAty aty = Robolectric.buildActivity(ExpiredAdvertisingAty.class).setup().get();
        // The refresh view is looked up once and reused after the account changes, because the
        // same activity is driven through every step.
        View refresh = aty.findViewById(R.id.refresh_view);
        waitEmptyText(aty.getWindow().getDecorView(), ERROR, 10000);
        pullUp(refresh);
        signIn("1");
        aty.findViewById(R.id.emptyLayout).performClick();
        ListView lv = (ListView) aty.findViewById(R.id.lv_expird_ad);
        waitCount(lv, 5);
        failedLoadMore(aty.findViewById(R.id.refresh_view));
        lastPage(aty, lv, 6);

        signIn("2");
        // After switching to account "2", the pull-down leaves one row. A second instance then
        // deletes that ad, so the next pull-down on the first screen must show the EMPTY text with
        // no rows.
        pullDown(refresh);
        waitCount(lv, 1);
        ExpiredAdvertisingAty other = Robolectric.buildActivity(ExpiredAdvertisingAty.class).setup().get();
        ListView otherLv = (ListView) other.findViewById(R.id.lv_expird_ad);
        waitCount(otherLv, 1);
        row(otherLv, 0).findViewById(R.id.tv_item_expired_ad_delete).performClick();
        confirmDelete();
        waitToast("删除成功");
        pullDown(refresh);
        waitEmptyText(aty.getWindow().getDecorView(), EMPTY, 8000);
        assertEquals(0, lv.getAdapter().getCount());
    }

    @Test
    public void expiredAdDaysLoadMoreBeforeDataAndAfterFailure() throws Exception {
        // The bean carries only an id and a title. That is enough for the expired details screen
        // to load by id, and it is passed under the key "ExpiredAdvertisingAty".
        ExpiredAdBean ad = new ExpiredAdBean();
        ad.setId("401");
        ad.setTitle("春节年货大集");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpiredAdDataAty.class);
        intent.putExtra("ExpiredAdvertisingAty", ad);
        signIn("999");
        ExpiredAdDataAty aty = Robolectric.buildActivity(ExpiredAdDataAty.class, intent).setup().get();
        waitEmptyText(aty.getWindow().getDecorView(), ERROR, 10000);
        pullUp(aty.findViewById(R.id.refresh_view));
        signIn("1");
        aty.findViewById(R.id.emptyLayout).performClick();
        ListView days = (ListView) aty.findViewById(R.id.lv_detailed_data);
        waitCount(days, 5);
        failedLoadMore(aty.findViewById(R.id.refresh_view));
        lastPage(aty, days, 6);
    }

    @Test
    public void createAdMakesPendingAdAndNeedsTitle() throws Exception {
        HomeAty home = Robolectric.buildActivity(HomeAty.class).setup().get();
        home.findViewById(R.id.lv_home_bottom_create_ad).performClick();
        // The create-ad form is shown after the bottom tab is clicked, so the test polls for the
        // submit button before clicking it.
        Harness.waitFor(shown(home, R.id.tv_create_ad_submit), 3000);
        home.findViewById(R.id.tv_create_ad_submit).performClick();
        // Submitting with an empty title raises the enter-a-name toast straight away.
        assertEquals("请输入广告名称", ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        // The toast count is recorded, and after 2.5 s it is the same, so the empty-title submit
        // raises no further toast later on.
        Thread.sleep(2500);
        Harness.waitFor(shown(home, R.id.tv_create_ad_submit), 1000);
        assertEquals(toasts, ShadowToast.shownToastCount());

        // Values and view ids are matched by index, so form and ids must keep the same length and
        // order: form[0] fills the title field, form[7] the device field.
        String[] form = {"国庆促销", "0.50", "800", today.toString(), "0", "/Uploads/ad/new.png",
                "http://portal.example/Uploads/video/new.mp4", "D1"};
        int[] ids = {R.id.ed_create_ad_title, R.id.ed_create_ad_price, R.id.ed_create_ad_play_number,
                R.id.ed_create_ad_start_date, R.id.ed_create_ad_plan, R.id.ed_create_ad_pic, R.id.ed_create_ad_video,
                R.id.ed_create_ad_device};
        for (int i = 0; i < ids.length; i++) {
            ((TextView) home.findViewById(ids[i])).setText(form[i]);
        }
        home.findViewById(R.id.tv_create_ad_submit).performClick();
        waitToast("创建成功");
        // A successful create clears the title field.
        assertEquals("", text(home.findViewById(R.id.ed_create_ad_title)));

        PendingAuditAty pending = Robolectric.buildActivity(PendingAuditAty.class).setup().get();
        ListView lv = (ListView) pending.findViewById(R.id.lv_pending_audit);
        // The new ad appears first in the pending list, which still shows five rows on page one.
        waitCount(lv, 5);
        assertEquals("国庆促销", shownText(lv, 0, R.id.tv_item_pending_audit_title));
        assertEquals("￥0.50", shownText(lv, 0, R.id.tv_item_pending_audit_money));
        assertEquals("800次", shownText(lv, 0, R.id.tv_item_pending_audit_play_number));
    }

    // ------------------------------------------------------------------ helpers

    /** Two pulls up: the first loads the last page up to rows, the second only shows the no-more label. */
    private static void lastPage(Activity aty, ListView lv, int rows) throws Exception {
        View refresh = aty.findViewById(R.id.refresh_view);
        View noMore = aty.findViewById(R.id.tv_null_data);
        pullUp(refresh);
        waitCount(lv, rows);
        // After the load that still returned rows, the no-more label must stay hidden.
        assertFalse(noMore.isShown());
        pullUp(refresh);
        Harness.waitFor(shown(aty, R.id.tv_null_data), 3000);
        // The second pull-up shows the label and adds no rows.
        assertEquals(rows, lv.getAdapter().getCount());
    }

    private static void confirmDelete() {
        // Robolectric keeps the most recent AlertDialog. Its message is checked before the
        // positive button is clicked, so a different dialog fails the test instead of being
        // accepted.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认删除?", Shadows.shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static View row(ListView lv, int position) throws Exception {
        // A layout request followed by an idle main looper makes the ListView rebuild its children
        // from the current adapter data before one is read.
        lv.requestLayout();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Children are indexed from the first visible row: with row 2 first visible, position 4 is
        // child 2. A row that is not laid out gives null.
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    /** The text of a shown row of the list. */
    private static String shownText(ListView lv, int position, int id) throws Exception {
        return text(row(lv, position).findViewById(id));
    }

    private static void waitTitle(final ListView lv, final int position, final int id, final String title) throws Exception {
        Harness.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                try {
                    // The count is checked first so that shownText is only called for a row that
                    // exists. Any exception, such as a null row, counts as not yet, and polling
                    // goes on for up to 8000 ms.
                    return lv.getAdapter().getCount() > position && title.equals(shownText(lv, position, id));
                } catch (Exception e) {
                    return false;
                }
            }
        }, 8000);
    }

    private static void waitText(final Activity aty, final int id, final String expected) throws Exception {
        Harness.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // Polls for up to 8000 ms until the view's text equals the expected value exactly.
                return expected.equals(text(aty.findViewById(id)));
            }
        }, 8000);
    }

    private static BooleanSupplier shown(final Activity aty, final int id) {
        return new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The null check lets this poll for views that are not inflated yet, such as the
                // create-ad form before its tab is opened.
                return aty.findViewById(id) != null && aty.findViewById(id).isShown();
            }
        };
    }

    private static BooleanSupplier playing(final VideoView vv) {
        return new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // vv.isPlaying() is read on each poll, so waitFor succeeds only once playback has
                // actually started.
                return vv.isPlaying();
            }
        };
    }

    private static View child(ViewGroup parent, Class<?> type) {
        // Only direct children are checked, in index order, and the first one of the type is
        // returned.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (type.isInstance(parent.getChildAt(i))) {
                return parent.getChildAt(i);
            }
        }
        return null;
    }

    /** Where the map's one marker stands (the stand-in keeps it in the marker). */
    private static LatLng markerPosition(BaiduMap map) throws Exception {
        // The marker's position is read through reflection on the fields "overlays" and
        // "position". A renamed field throws NoSuchFieldException, and a map without a Marker
        // fails with "no marker".
        Field overlays = BaiduMap.class.getDeclaredField("overlays");
        overlays.setAccessible(true);
        for (Object overlay : (List<?>) overlays.get(map)) {
            if (overlay instanceof com.baidu.mapapi.map.Marker) {
                Field position = overlay.getClass().getDeclaredField("position");
                position.setAccessible(true);
                return (LatLng) position.get(overlay);
            }
        }
        throw new AssertionError("no marker");
    }

    /** The bar chart's texts for 7 days up to end: each day's count above its MM-dd label. */
    private static List<String> bars(LocalDate end, int... counts) {
        // Each count is added before its label, and day i is end minus (length - 1 - i) days. With
        // seven counts, i = 0 is end minus 6 days and i = 6 is end itself.
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < counts.length; i++) {
            texts.add(String.valueOf(counts[i]));
            texts.add(end.minusDays(counts.length - 1 - i).format(MM_DD));
        }
        return texts;
    }

    /** The line chart draws one point per chart row, its height in step with the row's price. */
    private static void assertLine(View chart, double... prices) {
        // drawnTexts is given a list, and the chart's point heights are collected into it; one
        // point is expected per price.
        List<Float> points = new ArrayList<Float>();
        drawnTexts(chart, points);
        assertEquals(prices.length, points.size());
        float base = 0;
        float top = Float.MAX_VALUE;
        double max = 0;
        for (int i = 0; i < prices.length; i++) {
            // Screen y grows downward, so base is the largest y (the lowest point) and top is the
            // smallest y (the highest point).
            base = Math.max(base, points.get(i));
            top = Math.min(top, points.get(i));
            max = Math.max(max, prices[i]);
        }
        for (int i = 0; i < prices.length; i++) {
            // Each point's rise above the base, as a fraction of the full rise, must equal price /
            // max within 0.01. With prices 3.2, 4.0 and 4.8 the 4.0 point sits 0.833 of the way
            // up. This treats the lowest point as zero, which holds when some price is 0, as in
            // both calls here.
            assertEquals(prices[i] / max, (base - points.get(i)) / (base - top), 0.01);
        }
    }

}
