/*
 * Shows the location of one piece of equipment on a Baidu map, next to the user's own position.
 * initViews sends the "HOME_ADDRESS" extra through HttpUtil.map. The handler parses a good MAP
 * reply into OnlineEquipment, keeps it in online and only then calls init(), which builds the map
 * and starts a LocationClient. Every location fix updates the user's dot, pans to the user on the
 * first fix and, once online is set, redraws the equipment marker through addMarkerOverlay.
 * Tapping the marker opens an address popup and tapping the map closes it. onDestroy stops the
 * location updates before releasing the map.
 */
package zhang.kaifa.qecm.qyjg.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;

import zhang.kaifa.qecm.qyjg.R;
import zhang.kaifa.qecm.qyjg.bean.MyConfig;
import zhang.kaifa.qecm.qyjg.bean.OnlineEquipment;
import zhang.kaifa.qecm.qyjg.encryption.RsaU;
import zhang.kaifa.qecm.qyjg.nets.BaseActivity;
import zhang.kaifa.qecm.qyjg.nets.Logg;
import zhang.kaifa.qecm.qyjg.util.HttpUtil;

public class AdMapAty extends BaseActivity {
    private MapView mMapView;
    private BaiduMap bdMap;
    private LocationClient locClient;
    /**
     * Stays true until the first location fix has been handled; it gates both the pan to the user
     * and the centring on the equipment.
     */
    private boolean isFirstLoc = true;
    private BitmapDescriptor bitmap;
    /**
     * Coordinates of the most recent fix, overwritten on every callback.
     */
    private double latitude, longitude;
    private Marker marker1;
    /**
     * Both end up holding the same parsed object; online is the one the marker, popup and listener
     * read.
     */
    private OnlineEquipment bean, online;
    private BitmapDescriptor currentMarker = null;
    private LatLng latLng;
    private static final String TAG = "EquipmentAddress";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_ad_map);
        initViews();
    }

    @Override
    protected void initViews() {
        // 获取地址id
        Logg.d(TAG + "ad_id=");
        // Without this extra no request is sent, so init() never runs and the map is never set up.
        if (getIntent().getStringExtra("HOME_ADDRESS") != null) {
            String ad_id = getIntent().getStringExtra("HOME_ADDRESS");
            // The id goes through RsaU.addStringPublickey before sending; the reply comes back to
            // handler with what set to MyConfig.MAP.
            HttpUtil.map(RsaU.addStringPublickey(ad_id), handler);
            Logg.d(TAG + "ad_id=" + ad_id);
        }
        findViewById(R.id.lin_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initEvents() {

    }

    /**
     * 初始化百度地图和定位
     */
    private void init() {
        mMapView = (MapView) findViewById(R.id.adrress_bmapview);
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
        bdMap = mMapView.getMap();
        bdMap.setMapStatus(msu);
        mMapView.showZoomControls(false);
        bdMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mMapView.setVisibility(View.VISIBLE);
        mMapView.setBackgroundColor(getResources().getColor(R.color.wheat));
        // Must be on for the MyLocationData passed in the location listener to be drawn.
        bdMap.setMyLocationEnabled(true);
        bdMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(15).build()));
        bdMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
            }
        });

        // --Locaton Listener--START--
        locClient = new LocationClient(this);
        locClient.registerLocationListener(locListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // Fixes arrive as Baidu bd09ll latitude/longitude, so they feed straight into LatLng and
        // MyLocationData without conversion.
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setAddrType("all");
        // A fix is requested about every 2000 ms, and each fix clears and redraws the equipment
        // overlays.
        option.setScanSpan(2000);
        locClient.setLocOption(option);
        locClient.start();

        // --MAP Controls--START--
        View child = mMapView.getChildAt(1);
        // Index 1 depends on MapView's own child order; the child is hidden only if it is an
        // ImageView or ZoomControls, so any other view there is left alone.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        bdMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The "info" entry is the OnlineEquipment that addMarkerOverlay put on the marker;
                // its lat and lon strings are parsed to place the popup.
                OnlineEquipment infoUtil = (OnlineEquipment) marker.getExtraInfo().getSerializable("info");
                if (infoUtil != null) {
                    displayInfoWindow(new LatLng(Double.valueOf(infoUtil.getLat()), Double.valueOf(infoUtil.getLon())), infoUtil);
                }
                Logg.d(TAG + "info=" + infoUtil.getAddress());
                // Returning false leaves the click unconsumed, so the map's default marker
                // handling still runs.
                return false;
            }
        });
        // --Map Controls--END--
        bdMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap on the map outside a marker closes any open popup.
                bdMap.hideInfoWindow();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        bdMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {
            }

            @Override
            public void onMarkerDrag(Marker marker) {
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
            }

        });
    }// init()

    /**
     * 添加设备定位标注
     */
    private void addMarkerOverlay() {
        if (bdMap != null || !"".equals(bdMap)) {
            // clear() removes every overlay, so each fix leaves exactly one marker and one text
            // overlay instead of piling up copies.
            bdMap.clear();
        }
        bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.unknown);
        // A null or non-numeric lat or lon string makes parseDouble throw here.
        LatLng latLng = new LatLng(Double.parseDouble(online.getLat()), Double.parseDouble(online.getLon()));
        //显示overlay图层，标注
        OverlayOptions options = new MarkerOptions().position(latLng)
                .icon(bitmap).zIndex(9).draggable(true);
        marker1 = (Marker) bdMap.addOverlay(options);

        //显示overlay图层，文字
        TextOptions textOptions = new TextOptions();
        // The colours are ARGB: 0xAAFFFF00 is a part-transparent yellow background and 0xFFFF00FF
        // an opaque magenta font.
        textOptions.bgColor(0xAAFFFF00).fontSize(28).fontColor(0xFFFF00FF)
                .rotate(0).position(latLng);
        bdMap.addOverlay(textOptions);
        Bundle bundle = new Bundle();
        // The marker click listener reads this bundle back under the same "info" key.
        bundle.putSerializable("info", online);
        marker1.setExtraInfo(bundle);
        //设置mapview中心位置
        MapStatusUpdate msu = MapStatusUpdateFactory
                .newLatLng(latLng);
        // Centring on the equipment runs on the first fix only, after its pan to the user's
        // position, so later fixes leave the map where the user moved it.
        if (isFirstLoc) {
            bdMap.setMapStatus(msu);
        }
    }

    /**
     * 显示设备信息
     */
    private void displayInfoWindow(LatLng latLng, OnlineEquipment infoUtil) {
        // 生长 Button 用来替代 InfoWindow 显示的位置，加入BDMap中
        Button btn = new Button(getApplicationContext());
        btn.setBackgroundResource(R.mipmap.popup);
        // Falls back to the loaded equipment's address when the clicked object carries none.
        if (infoUtil.getAddress() == null && online != null)
            btn.setText(online.getAddress());
        else
            btn.setText(infoUtil.getAddress());
        btn.setTextColor(getResources().getColor(R.color.c299cdd));
        //生成标注图标 BitmapDescriptor 对象，用来实现自定义 InfoWindow 的事件
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                .fromView(btn);

        // 定义 InfoWindow
        // InfoWindow.OnInfoWindowClickListener 被调用时的回调接口
        InfoWindow.OnInfoWindowClickListener infoWindowClickListener = new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {
                bdMap.hideInfoWindow();
                Bundle bundle = new Bundle();
            }
        };
        //第一个参数对应的是标注的 BmapDescriptor 对象
        //第四个参数是点击 InfoWindow 后的点击回调接口
        InfoWindow infoWindow = new InfoWindow(bitmapDescriptor, latLng, -47, infoWindowClickListener);
        //使用 InfoWindow
        bdMap.showInfoWindow(infoWindow);
    }

    /**
     * 实现定位回调监听，根据定位初始化，设备[标注]位置
     */
    BDLocationListener locListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null && bdMap != null) {
                // The heading is a fixed 100 degrees, not the device's bearing; accuracy uses the
                // fix radius.
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .direction(100)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                bdMap.setMyLocationData(locData);
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                if (isFirstLoc) {
                    LatLng ll = new LatLng(location.getLatitude(),
                            location.getLongitude());
                    MapStatusUpdate msu = MapStatusUpdateFactory
                            .newLatLng(ll);
                    if (bdMap != null && msu != null) {
                        // On the first fix this animated pan to the user runs first, and then
                        // addMarkerOverlay re-centres on the equipment during the same callback.
                        bdMap.animateMapStatus(msu);
                    }
                }
                if (online != null) {
                    addMarkerOverlay();
                }
                // Cleared only after addMarkerOverlay, so that call still sees true on the first
                // fix.
                isFirstLoc = false;
            }
        }
    };
    /**
     * Created while the activity is built on the main thread, so replies and init() run on the UI
     * thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MyConfig.MAP:
                    String result = (String) msg.obj;
                    Logg.d(result);
                    // "-2" is treated as a failed request; it is checked before null and the JSON
                    // check, and any failure leaves the map uninitialised.
                    if (!"-2".equals(result) && null != result && HttpUtil.isGoodJson(result)) {
                        bean = new Gson().fromJson(result, OnlineEquipment.class);
                        if (bean != null) {
                            online = bean;
                            // 设备地址
                            Logg.d(TAG + "online=" + online.toString());
                            // 初始化百度地图
                            init();
                        }
                    }
                    break;
            }
            // Every message is reported as handled, even ones with an unknown what.
            return true;
        }
    });

    @Override
    public void onDestroy() {
        if (locClient != null) {
            // Fixes are stopped first so the listener does not run against a map that is being
            // torn down.
            locClient.stop();
        }
        if (bdMap != null) {
            bdMap.setMyLocationEnabled(false);
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        mMapView = null;
        super.onDestroy();
        if (bitmap != null) {
            // bitmap holds the icon made by the latest addMarkerOverlay call; earlier ones are
            // simply replaced.
            bitmap.recycle();
        }
    }

}
