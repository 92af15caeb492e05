/*
 * Shows news items near a location, both as clustered markers on a Baidu map and as a
 * pull-to-refresh list, with two tabs to switch between them. On create it checks runtime
 * permissions; once they are granted, initLocView sets up the location client and views and asks
 * for a single location fix. The fix, or coordinates passed in the launching intent, becomes
 * mLatlng, which centres the map and is sent to CityRequest to fetch local news. The reply comes
 * back as a CityRequestCompleteEvent on the main thread. There each item gets a distance from
 * mLatlng, and the list is handed to a new ClusterManager and to the list adapter.
 */
package com.dorlaria.city.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.city.R;
import com.dorlaria.city.adapter.MapListAdapter;
import com.dorlaria.city.bean.CityRequestCompleteEvent;
import com.dorlaria.city.bean.NewsBean;
import com.dorlaria.city.bean.RequestBean;
import com.dorlaria.city.clusterutil.clustering.ClusterManager;
import com.dorlaria.city.clusterutil.maputil.CityMapItem;
import com.dorlaria.city.utils.CityRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own listener for tab clicks, pull-to-refresh and list item clicks, so the views only
 * need a reference to this activity.
 */
public class NewsLocationActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, MapListAdapter.OnNewsClick {
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Stays null until initLocView runs, which happens only after permissions are granted.
     */
    public LocationClient mLocationClient = null;
    /**
     * Created with the activity, registered in initLocView and unregistered in onDestroy.
     */
    public BDLocationListener myListener = new MyLocationListener();
    private BitmapDescriptor mIcon;
    /**
     * Centre used both for the news request and for each item's distance; it stays null until a
     * location with nonzero latitude and longitude arrives, and onRefresh sends nothing while it
     * is null.
     */
    private LatLng mLatlng;
    private View mMapTabLine;
    private View mListTabLine;
    private TextView mMapTabTxt;
    private TextView mListTabTxt;
    private RecyclerView mNewsListView;
    private ClusterManager<CityMapItem> mClusterManager;
    private SwipeRefreshLayout mRefreshLayout;
    private MapListAdapter mMapListAdapter;
    /**
     * Replaced as a whole by the list carried in each successful news response rather than
     * appended to.
     */
    private List<Map<String, Object>> mListData;
    private ImageView empty;
    private LinearLayoutManager mLinearLayoutManager;
    private DateComparator mDateComparator;
    private DisComparator mDisComparator;
    /**
     * Sent with requestPermissions and checked again in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 100;
    /**
     * Time in milliseconds of the last refresh request, used by onRefresh to ignore pulls less
     * than one second apart.
     */
    private long mLastUpdateTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SDKInitializer.initialize(getApplicationContext());
        //注意该方法要再setContentView方法之前实现
        setContentView(R.layout.activity_news_location);
        // Either calls initLocView at once or leaves it to onRequestPermissionsResult, so the map
        // and list fields may still be null after onCreate returns.
        checkPermission();
    }

    @SuppressWarnings("deprecation")
    private void initLocView() {
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        // Options are set and the listener is registered before start, and the views exist before
        // start, so the first callback already finds mBaiduMap set.
        initLocation();
        initView();
        // Must follow initView because setTab changes the colours and visibility of views that
        // initView looks up.
        setTab(0);
        mLocationClient.start();
    }

    /**
     * A latitude or longitude of exactly 0 counts as no location; this also filters out the 0
     * default that the listener uses for missing intent extras.
     */
    private void setLocation(double lat, double lon) {
        if (lat != 0 && lon != 0) {
            mLatlng = new LatLng(lat, lon);
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(mLatlng, 15);
            if (msu != null) {
                mBaiduMap.setMapStatus(msu);
                // Longitude is passed before latitude; each fix that reaches here sends a new
                // request, but the scan span of 0 asks for a single fix.
                CityRequest.getLocalNewsList(BaseApp.getCurrentUserId(), String.valueOf(mLatlng.longitude), String.valueOf(mLatlng.latitude));
            }
            // One second later the same centre and zoom 15 are applied again, reading mLatlng as
            // it is at that moment.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(mLatlng, 15);
                    if (msu != null) {
                        mBaiduMap.setMapStatus(msu);
                    }
                }
            }, 1000);
        }
    }

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //gcj02返回国测局经纬度坐标系，bd09返回百度墨卡托坐标系，bd09ll返回百度经纬度坐标系
        option.setCoorType("bd09ll");
        //可选，默认0，即仅定位一次
        option.setScanSpan(0);
        //可选，设置是否需要地址信息，默认不需要
        option.setIsNeedAddress(true);
        //可选，设置是否使用gps，默认false
        option.setOpenGps(true);
        //可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
        option.setLocationNotify(false);
        //可选，默认true，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        option.setIgnoreKillProcess(true);
        //可选，默认false，设置是否收集Crash信息，默认收集，即参数为false
        option.SetIgnoreCacheException(false);
        //可选，默认false，设置是否需要过滤gps仿真结果，默认需要，即参数为false
        option.setEnableSimulateGps(false);

        // Location description and nearby POI lists are requested too, though the listener reads
        // only latitude, longitude and radius.
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        mLocationClient.setLocOption(option);
    }

    /**
     * Looks up the tab, map and list views. The list starts out with an empty data list, so the
     * adapter always has a list before any response arrives.
     */
    private void initView() {
        findViewById(R.id.mapTab).setOnClickListener(this);
        findViewById(R.id.listTab).setOnClickListener(this);
        mMapTabTxt = (TextView) findViewById(R.id.mapTabTxt);
        mMapTabLine = findViewById(R.id.mapTabLine);
        mListTabTxt = (TextView) findViewById(R.id.listTabTxt);
        mListTabLine = findViewById(R.id.listTabLine);
        empty = (ImageView) findViewById(R.id.empty);
        //获取地图控件引用
        mMapView = (MapView) findViewById(R.id.bmapView);

        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        //开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        //设置下拉刷新监听器
        mRefreshLayout.setOnRefreshListener(this);

        // The refresh spinner's end offset is 24dp, converted to pixels for the current screen
        // density.
        mRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        mNewsListView = (RecyclerView) findViewById(R.id.news_list);
        mLinearLayoutManager = new LinearLayoutManager(this);
        //设置RecyclerView 布局
        mNewsListView.setLayoutManager(mLinearLayoutManager);
        // Vertical and not reversed, so items are shown top to bottom in list order.
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLinearLayoutManager.setReverseLayout(false);
        mListData = new ArrayList<Map<String, Object>>();
        mMapListAdapter = new MapListAdapter(this);
        mMapListAdapter.setListData(mListData, false);
        mNewsListView.setAdapter(mMapListAdapter);
        mMapListAdapter.setItemClickListener(this);
        mDisComparator = new DisComparator();
        mDateComparator = new DateComparator();
    }

    /**
     * Builds one cluster item per news entry from mListData. Each call creates a new
     * ClusterManager and installs it as the map status listener, replacing the one from any
     * earlier response.
     */
    private void initInfo() {

        if (mListData != null && mListData.size() > 0) {
            mClusterManager = new ClusterManager<CityMapItem>(this, mBaiduMap);
            List<CityMapItem> items = new ArrayList<CityMapItem>();
            for (int i = 0; i < mListData.size(); i++) {

                // An entry whose newsLatitude or newsLongtitude text does not parse as a double is
                // left off the map, but it stays in the list adapter.
                try {
                    Map<String, Object> data = mListData.get(i);
                    LatLng latLng = new LatLng(Double.valueOf(data.get("newsLatitude").toString()), Double.valueOf(data.get("newsLongtitude").toString()));
                    CityMapItem item = new CityMapItem(latLng, data, data.get("newsAddress").toString(), this, mBaiduMap);
                    items.add(item);

                } catch (NumberFormatException e) {
                    e.printStackTrace();

                }

            }
            mClusterManager.addItems(items);

            //开启地图监听
            mBaiduMap.setOnMapStatusChangeListener(mClusterManager);

            if (mListData != null && mListData.size() > 0) {
                // The adapter receives the same list object that the map items were built from.
                mMapListAdapter.setListData(mListData, false);
                mMapListAdapter.notifyDataSetChanged();
            }
        } else {
            // On an empty response the adapter keeps its previous list, and only the toast is
            // shown.
            Toast.makeText(NewsLocationActivity.this,getString(R.string.news_location_no_data),Toast.LENGTH_SHORT).show();
        }


    }


    /**
     * Inflates a marker-style view from a news map. msgTitle and creationDate must be present; the
     * summary row is hidden when msgSummary is missing or null.
     */
    private View createViewIcon(Map<String, Object> msg) {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(NewsLocationActivity.this).inflate(R.layout.item_news_local, null);

        TextView title = (TextView) layout.findViewById(R.id.txt_title);
        TextView content = (TextView) layout.findViewById(R.id.txt_content);
        TextView date = (TextView) layout.findViewById(R.id.txt_date);
        if (msg.containsKey("msgSummary") && msg.get("msgSummary") != null) {
            content.setVisibility(View.VISIBLE);
            content.setText(msg.get("msgSummary").toString());
        } else {
            content.setVisibility(View.GONE);
        }
        title.setText(msg.get("msgTitle").toString());

        String d = msg.get("creationDate").toString();
        if (d != null) {
            // Keeps only the text before the first space, so a value in yyyy-MM-dd HH:mm:ss form
            // shows just its yyyy-MM-dd part. An index of 0 or -1 leaves the text whole.
            int index = d.indexOf(" ");
            if (index > 0) {
                d = d.substring(0, index);
            }
            date.setText(d);
        }
        return layout;
    }

    /**
     * Copies a news map into a NewsBean and opens it. serviceMessageId is required, and the other
     * fields are copied only when their key is present.
     */
    private void openNewsActivity(Map<String, Object> map) {

        NewsBean news = new NewsBean();
        if (map.containsKey("msgTitle")) {
            news.setMsgTitle(map.get("msgTitle").toString());
        }
        news.setServiceMessageId(Long.valueOf(map.get("serviceMessageId").toString()));
        if (map.containsKey("msgKind")) {
            news.setMsgKind(map.get("msgKind").toString());
        }
        if (map.containsKey("contentLink")) {
            news.setContentLink(map.get("contentLink").toString());

        }
        if (map.containsKey("msgCover")) {
            news.setMsgCover(map.get("msgCover").toString());

        }
        if (map.containsKey("msgSummary")) {
            news.setMsgSummary(map.get("msgSummary").toString());

        }
        // When there is no content link, a dispatch link is built from the message id; for
        // example, id 42 gives NEWS_DISPATCH_PAGE followed by "?msgId=42&msgType=MESSAGE".
        if (news.getContentLink() == null || news.getContentLink().equals("")) {
            news.setContentLink(RequestBean.NEWS_DISPATCH_PAGE + "?msgId=" + news.getServiceMessageId() + "&msgType=MESSAGE");
        }

        NewsBean.openNewsActivity(news, this);
    }

    @Override
    protected void registerRequestHandler() {

    }


    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        if (event instanceof CityRequestCompleteEvent) {
            CityRequestCompleteEvent completeEvent = (CityRequestCompleteEvent) event;
            if (completeEvent.getWhat() == RequestBean.EVENT_CODE_GET_LOCAL_NEWS) {
                if (completeEvent.isNormalRespond()) {
                    mListData = (List<Map<String, Object>>) completeEvent.getObj();
                    for (Map<String, Object> map : mListData) {
                        // Each entry gets a Double under "distance", measured from mLatlng, which
                        // is the key DisComparator reads.
                        LatLng latLng = new LatLng(Double.valueOf(map.get("newsLatitude").toString()), Double.valueOf(map.get("newsLongtitude").toString()));
                        map.put("distance", DistanceUtil.getDistance(mLatlng, latLng));
                    }

                    initInfo();
                } else {
                    Toast.makeText(NewsLocationActivity.this, (String) completeEvent.getObj(), Toast.LENGTH_SHORT).show();
                }
                // The spinner is stopped for both success and failure, ending a pull started in
                // onRefresh.
                mRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Tab 0 shows the map; any other value shows the list, or the empty image when mListData has
     * no entries. This choice is made from mListData's size at the time of the call.
     */
    private void setTab(int tab) {
        if (tab == 0) {
            mMapTabTxt.setTextColor(getResources().getColor(R.color.title_back));
            mListTabTxt.setTextColor(getResources().getColor(R.color.white_gray));
            mMapTabLine.setBackgroundColor(getResources().getColor(R.color.title_back));
            mListTabLine.setBackgroundColor(getResources().getColor(R.color.white_gray));
            mMapView.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.GONE);
            mNewsListView.setVisibility(View.GONE);
            empty.setVisibility(View.GONE);
        } else {
            mMapTabTxt.setTextColor(getResources().getColor(R.color.white_gray));
            mListTabTxt.setTextColor(getResources().getColor(R.color.title_back));
            mMapTabLine.setBackgroundColor(getResources().getColor(R.color.white_gray));
            mListTabLine.setBackgroundColor(getResources().getColor(R.color.title_back));
            mMapView.setVisibility(View.GONE);
            if (mListData != null && mListData.size() > 0) {
                empty.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.VISIBLE);
                mNewsListView.setVisibility(View.VISIBLE);
            } else {
                empty.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.GONE);
                mNewsListView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mapTab:
                setTab(0);
                break;
            case R.id.listTab:
                setTab(1);
                break;
            default:
                break;
        }
    }

    /**
     * On API 23 and above, gathers the phone, location and storage permissions that are not yet
     * granted and requests them together. If none are missing, or the device is below API 23, it
     * goes straight to initLocView.
     */
    protected void checkPermission() {
        List<String> permissions;
        if (Build.VERSION.SDK_INT >= 23) {
            int phoneState = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            int coarseLocation = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            int fineLocation = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            int readStorage = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int writeStorage = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissions = new ArrayList<String>();
            if (phoneState != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (coarseLocation != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (fineLocation != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (readStorage != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (writeStorage != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (!permissions.isEmpty()) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
            } else {
                initLocView();
            }
        } else {
            initLocView();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Counts the granted entries. initLocView runs only when the count equals the number of
        // returned permissions; for example, 4 of 5 granted shows the failure toast and leaves the
        // map uninitialised.
        int result = 0;
        switch (requestCode) {
            case REQUEST_CODE_SOME_FEATURES_PERMISSIONS:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        result++;
                    }
                }
                break;
            default:
                break;
        }
        if (result == permissions.length) {
            initLocView();
        } else {
            Toast.makeText(this, getString(R.string.location_permission_fail), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void createCenterTitle() {
        // Sets the centre title text from the news location title string.
        super.createCenterTitle(getString(R.string.news_location_title));
    }

    /**
     * Renders a view off screen: it drops any old cache, measures the view at its natural size
     * with UNSPECIFIED specs, lays it out at the origin and returns its drawing cache.
     */
    public static Bitmap getBitmapFromView(View view) {
        view.destroyDrawingCache();
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        return view.getDrawingCache(true);
    }

    @Override
    public void onPause() {
        // mMapView is null before permissions are granted and after onDestroy, hence the check
        // before forwarding the lifecycle call.
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mMapView != null) {
            mMapView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // mBaiduMap is set only after initLocView, which creates mLocationClient first, so inside
        // this block the client and map view are both non-null.
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
            mMapView.onDestroy();
            // Clearing the map view makes the location listener ignore any fix that arrives after
            // this point.
            mMapView = null;
            if (mIcon != null) {
                mIcon.recycle();
                mIcon = null;
            }
            mLocationClient.stop();
            //取消监听 SDK
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient = null;
        }

        super.onDestroy();
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //mapview 销毁后不在处理新接收的位置
            if (location != null && mMapView != null) {
                // The accuracy circle uses the fix radius, and the direction is fixed at 100.
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                                // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(100).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);

                Intent intent = getIntent();

                // When the launching intent carries both news coordinates, the map centres on them
                // instead of the device, and distances are measured from that point.
                if (intent.hasExtra("newsLatitude") && intent.hasExtra("newsLongtitude")) {

                    double newsLatitude = intent.getDoubleExtra("newsLatitude", 0);
                    double newsLongtitude = intent.getDoubleExtra("newsLongtitude", 0);
                    setLocation(newsLatitude, newsLongtitude);

                } else {
                    setLocation(location.getLatitude(), location.getLongitude());

                }
            }
        }
    }

    @Override
    public void onNewsItemClick(Map<String, Object> news) {
        openNewsActivity(news);
    }

    @Override
    public void onRefresh() {
        // Throttles pulls: a pull at time t sends a request, and a second pull at t+500 ms is
        // ignored because 500 is not greater than 1000.
        long now = new Date().getTime();
        if (mLatlng != null && (now - mLastUpdateTime) > 1000) {
            mLastUpdateTime = now;
            //发送请求
            CityRequest.getLocalNewsList(BaseApp.getCurrentUserId(), String.valueOf(mLatlng.longitude), String.valueOf(mLatlng.latitude));
        }

    }

    /**
     * Orders news maps by creationDate, newest first: a later left-hand date returns -1. When a
     * date fails to parse, that side keeps the current time from new Date().
     */
    private class DateComparator implements Comparator<Map<String, Object>> {
        @Override
        public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
            // The format is created on every comparison, so each call parses with its own
            // SimpleDateFormat.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.CHINESE);
            Date date1 = new Date();
            Date date2 = new Date();
            String str1 = lhs.get("creationDate").toString();
            String str2 = rhs.get("creationDate").toString();
            try {
                if (str1 != null) {
                    date1 = format.parse(str1);
                }

                if (str2 != null) {
                    date2 = format.parse(str2);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date1.getTime() > date2.getTime())
                return -1;
            else return date1.getTime() < date2.getTime() ? 1 : 0;
        }
    }

    /**
     * Orders news maps by ascending "distance". Each map must hold a Double under that key, which
     * onEventMainThread adds.
     */
    private class DisComparator implements Comparator<Map<String, Object>> {
        @Override
        public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
            double num1 = (Double) lhs.get("distance");
            double num2 = (Double) rhs.get("distance");
            if (num1 < num2)
                return -1;
            else
                return num1 > num2 ? 1 : 0;
        }
    }


}
