/*
 * Runs an outdoor car navigation session with the AMap navigation SDK toward a destination read
 * from the launching intent, then hands off to indoor navigation when the destination has an
 * indoor map. onCreate parses the intent JSON and sets up TTS, the navigator and a location
 * helper. initView then checks GPS and permissions. Each location result calls initRoute, and a
 * successful route calculation starts navigation. Guidance text is filtered before the navigator
 * speaks it. Near the end an indoor fragment is added to a ViewPager, and on arrival either the
 * activity finishes or a 5-second timer starts the fragment's voice; the hasJump flag makes
 * arrival and the EventBus jump run at most once.
 */
package com.hw.h5sdk;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.google.gson.Gson;
import com.hw.h5sdk.base.BaseActivity;
import com.hw.h5sdk.enent.Message;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class GPSNavActivity extends BaseActivity implements AMapNaviListener, AMapNaviViewListener {
    /**
     * Request code for the system location-settings screen; onActivityResult matches it to run the
     * GPS check again when the user comes back.
     */
    private static final int PRIVATE_CODE = 1315;//开启GPS权限
    /**
     * Points at the live instance; set in onCreate and cleared in onDestroy only while it still
     * refers to this instance, so an older instance's teardown cannot clear a newer one.
     */
    public static GPSNavActivity gpsNavActivity;
    /**
     * Request code for the runtime request of LOCATIONGPS, matched in onRequestPermissionsResult.
     */
    private static final int BAIDU_READ_PHONE_STATE = 100;//定位权限请求
    /**
     * All three are requested together, but showGPSContacts only tests fine location before
     * asking, and the result handler only reads the grant of the first entry.
     */
    static final String[] LOCATIONGPS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE
    };

    //地图
    protected AMapNavi mAMapNavi;
    protected AMapNaviView mAMapNaviView;
    //起始和终止坐标
    protected NaviLatLng mStartLatlng;
    protected NaviLatLng mEndLatlng;
    //途经点
    protected List<NaviLatLng> mWayPointList;
    //语音提示控制
    protected TtsManager mTtsManager;

    //存储起始点和终点的集合
    protected final List<NaviLatLng> sList = new ArrayList<>();
    /**
     * sList and eList are the start and end lists passed to calculateDriveRoute; the location
     * listener rewrites sList so the route starts from the latest fix.
     */
    protected final List<NaviLatLng> eList = new ArrayList<>();

    /**
     * Read first from intent extras, then overwritten in initData by the JSON "latitude" and
     * "longitude" fields; optString gives "" for a missing key, so a parsed JSON without them
     * empties both strings.
     */
    String lat_str, log_str;

    /**
     * Set to true by both arrival callbacks.
     */
    boolean isToEnd = false;
    int handlerMsgWhat;

    private CardView ll_to_room;

    String remind;
    String json;
    /**
     * A positive value shows the indoor button and starts the timer on arrival; only the value 1
     * adds an indoor fragment and starts its voice.
     */
    int indoorMapType;//导航终点是否有室内地图
    int navigationType;
    int findPlateBtnState;
    LocationUtil locationUtil;
    LocationManager locationManager;
    /**
     * Passed to the indoor fragment through setIsTiQianEnd; nothing in this class changes it from
     * 0.
     */
    int isTiEnd = 0;
    private long exitTime = 0L;
    /**
     * 获取定位结果回调接口
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            LogUtil.log("amapLocation.getErrorCode=" + amapLocation.getErrorCode());

            // A non-zero error code still leads to initRoute, so a route is requested with
            // whatever sList already holds, after the warning is spoken.
            if (amapLocation.getErrorCode() != 0) {//表示定位失败
                LogUtil.log("定位结果成功回调  GPS定位失敗 ");
                mTtsManager.stop();
                mTtsManager.speak("GPS定位失敗,请检查您的GPS是否打开");
                initRoute();
                LogUtil.log("amapLocation has exception errorCode:" + amapLocation.getErrorCode() + "--" + amapLocation.getErrorInfo());
            } else {//表示定位结果成功
                String aMapCityCode = amapLocation.getAdCode();
                mStartLatlng = new NaviLatLng(amapLocation.getLatitude(), amapLocation.getLongitude());

                // Clearing first keeps exactly one start point in sList, however many fixes
                // arrive; every fix triggers a new route calculation.
                sList.clear();
                sList.add(mStartLatlng);

                LogUtil.log("定位结果成功回调 定位成功获取到导航起点 ");
                initRoute();

                LogUtil.log(aMapCityCode + "-" +
                        "longitude:" + amapLocation.getLongitude() + ",latitude：" + amapLocation.getLatitude());

            }
        }
    };

    /**
     * Extras are read first and initData runs after, so the logged coordinates are the values left
     * after JSON parsing.
     */
    public void initGetPargment() {
        Intent intent = getIntent();
        String jsonStr = intent.getStringExtra("json");
        lat_str = intent.getStringExtra("lat_str");
        log_str = intent.getStringExtra("log_str");
        initData(jsonStr);
        LogUtil.log("导航坐标:" + lat_str + " " + log_str);
    }

    public void initView() {
        // The button only appears for a positive indoorMapType; tapping it goes through
        // startIndoorNav, which also closes this screen.
        if (indoorMapType > 0) {
            if (ll_to_room != null) {
                ll_to_room.setVisibility(View.VISIBLE);

                ll_to_room.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startIndoorNav(json);
                    }
                });
            }
        }
        // As in onCreate, the end point is only set when both strings are present. lat_str becomes
        // the first NaviLatLng argument, log_str the second.
        if (!TextUtils.isEmpty(lat_str) && !TextUtils.isEmpty(log_str)) {
            // Double.parseDouble throws NumberFormatException on a non-numeric string, and nothing
            // here catches it.
            double latitude = Double.parseDouble(lat_str);
            double longitude = Double.parseDouble(log_str);
            mEndLatlng = new NaviLatLng(latitude, longitude);
        }

        mAMapNaviView.setAMapNaviViewListener(this);

        mAMapNavi = AMapNavi.getInstance(getApplicationContext());

        eList.add(mEndLatlng);

        mAMapNavi.addAMapNaviListener(this);
        mAMapNavi.addAMapNaviListener(mTtsManager);
        mAMapNavi.setUseInnerVoice(true, true);
        // Speed used for emulated navigation, whose end is reported through onEndEmulatorNavi.
        mAMapNavi.setEmulatorNaviSpeed(75);
        //将定位点作为起点
        sList.add(mStartLatlng);

        //检测GPS并开始定位
        showGPSContacts();

        // Lets onEvent receive Message events on the main thread; onDestroy unregisters.
        EventBus.getDefault().register(this);
        //停止GPS 引导语音
        AMapNavi.setTtsPlaying(true);
        mAMapNavi.stopSpeak();

    }

    /**
     * optInt gives 0 for a missing "indoorMapType", which turns all indoor behaviour off. A JSON
     * parse failure is only logged and leaves earlier values, including the lat/log strings from
     * the extras, untouched.
     */
    public void initData(String jsonstr) {
        try {
            JSONObject jsonobject = new JSONObject(jsonstr);
            LogUtil.log(new Gson().toJson(jsonobject));
            /*纬度*/
            lat_str = jsonobject.optString("latitude");
            /*经度*/
            log_str = jsonobject.optString("longitude");

            remind = jsonobject.optString("remind");

            /*是否有室内地图*/
            indoorMapType = jsonobject.optInt("indoorMapType");
            
            // Kept as a raw string and passed unchanged to the indoor fragment and
            // DMapIndoorNavActivity.
            json = jsonobject.optString("indoorMapMsg");
        } catch (Exception e) {
            LogUtil.log("解析异常:" + e.getMessage());
        }
    }

    //规划路线算路
    public void initRoute() {
        // Stays 0 if strategyConvert throws, so a route is still requested with the default
        // strategy.
        int strategy = 0;
        try {
            //再次强调，最后一个参数为true时代表多路径，否则代表单路径
            strategy = mAMapNavi.strategyConvert(true, false, false, false,  false);

        } catch (Exception e) {

            e.printStackTrace();
        }
        LogUtil.log("规划路径算路:");
        // Asynchronous: the outcome arrives in onCalculateRouteSuccess or onCalculateRouteFailure.
        // mWayPointList is not assigned anywhere in this class and is passed as it stands.
        mAMapNavi.calculateDriveRoute(sList, eList, mWayPointList, strategy);
    }

    public void northUp_carUp(View view) {
        // The view must be a CheckBox or the cast throws; checked selects navi mode 1 and
        // unchecked mode 0.
        CheckBox checkBox = (CheckBox) view;
        if (checkBox.isChecked()) {
            mAMapNaviView.setNaviMode(1);
        } else {
            mAMapNaviView.setNaviMode(0);
        }
    }

    /**
     * 未开始导航，算路
     */
    private void noStartCalculate() {
        // Uses the overload without a start list, and only once the navigator reports GPS ready;
        // otherwise nothing is calculated.
        boolean isgetSuccess = mAMapNavi.isGpsReady();
        if (isgetSuccess) {
            mAMapNavi.calculateDriveRoute(eList, mWayPointList, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The navigation view needs the host's lifecycle calls forwarded to it, here and in
        // onPause and onDestroy.
        mAMapNaviView.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        mAMapNaviView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.logDebug("TAG--", "退出导航");
        // Teardown order is view, navigator, location helper, TTS, timer, then EventBus.
        // locationUtil is released without a null check, relying on onCreate having created it.
        if (mAMapNaviView != null) {
            mAMapNaviView.onDestroy();
        }
        if (mAMapNavi != null) {
            mAMapNavi.stopNavi();
            mAMapNavi.destroy();
        }

        locationUtil.onRelease();
        locationUtil = null;

        if (mTtsManager != null) {
            mTtsManager.release(true);
            mTtsManager = null;
        }

        cancleTime();

        EventBus.getDefault().unregister(this);
        if (gpsNavActivity == this) {
            gpsNavActivity = null;
        }
        System.gc();
    }


    /**************************高德接口--Start********************************/
    @Override
    public void onInitNaviFailure() {
        Toast.makeText(this, "init navi Failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onInitNaviSuccess() {
        LogUtil.logDebug("--TAG--", "初始化成功!");
    }

    @Override
    public void onGetNavigationText(String s) {
        LogUtil.log("导航播报信息:" + s);
        // Drops a text identical to the last one played, so repeated guidance is spoken once in a
        // row.
        if (lastPlayText.equals(s))
            return;
        // The arrival-nearby phrase is dropped without being stored in lastPlayText, so it is
        // suppressed every time it arrives.
        if (s.indexOf("到达目的地附近") != -1) {
            //停止GPS 引导语音
            AMapNavi.setTtsPlaying(true);
            return;
        }
        // Every "目的地" becomes "停车场"; for example "到达目的地" turns into "到达停车场", matches the check
        // below and is dropped.
        if (s.indexOf("目的地") != -1) {
            s = s.replace("目的地", "停车场");
            if (s.contains("到达停车场"))
                return;
        }
        // Only text that passes all the filters is stored and handed to the navigator's playTTS.
        lastPlayText = s;
        mAMapNavi.playTTS(s, false);
    }

    /**
     * Starts empty, so the first real guidance text never matches it.
     */
    String lastPlayText = "";

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    /**
     * Shared by onEndEmulatorNavi, onArriveDestination and onEvent; whichever runs first sets it,
     * the others then return early, and it is never reset.
     */
    private boolean hasJump;

    @Override
    public void onEndEmulatorNavi() {
        if (hasJump) return;

        hasJump = true;

        mAMapNavi.stopSpeak();//模拟导航到达目的地停止语音

        LogUtil.logDebug("-模拟导航-", "到达目的地");
        LogUtil.log("GPS--模拟导航-" + navigationType);

        // A non-empty remind from the JSON replaces the default arrival phrase; the TTS manager is
        // released and stopped before speaking it.
        if (!TextUtils.isEmpty(remind)) {
            mAMapNavi.stopSpeak();//模拟导航到达目的地停止语音
            mTtsManager.release(true);
            mTtsManager.stop();
            mTtsManager.speak(remind);
        } else {
            mTtsManager.stop();
            mTtsManager.speak("到达目的地附近");
        }
        LogUtil.log("GPS--navigationType-" + navigationType + mTtsManager.getStatus());

        isToEnd = true;
        // With an indoor map the screen stays open and the 5-second timer starts the fragment's
        // voice; without one the activity closes at once.
        if (indoorMapType > 0) {
            startTimer();
        } else {
            finish();
        }
    }

    /**
     * 跳转室内导航  原生  弹出界面为室内导航界面，高德导航界面关闭
     *
     * @param json 室内地图信息
     */
    public void startIndoorNav(String json) {
        // The extra value 1 here and 2 in onEvent lets DMapIndoorNavActivity tell the button path
        // from the event path.
        Intent intent = new Intent(this, DMapIndoorNavActivity.class);
        intent.putExtra("json", json);
        intent.putExtra("isGaoDe", 1);
        startActivity(intent);

        // Finishing after startActivity closes this screen, so Back from the indoor screen does
        // not return to it.
        finish();
        Log.e("跳转室内导航 ", "json:" + json);
    }

    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onNaviCancel() {

    }

    @Override
    public boolean onNaviBackClick() {
        // Speech is stopped and the TTS manager released before finishing; returning true reports
        // the click as handled.
        mAMapNavi.stopSpeak();
        mTtsManager.release(true);
        finish();
        return true;
    }

    @Override
    public void onNaviMapMode(int i) {

    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onScanViewButtonClick() {

    }

    @Override
    public void onArriveDestination() {
        if (hasJump) return;
        hasJump = true;
        mAMapNavi.stopSpeak();//到达目的地停止语音
        LogUtil.logDebug("-实际导航-", "到达目的地");
        LogUtil.log("GPS--实际导航-" + navigationType);
        if (!TextUtils.isEmpty(remind)) {
            mAMapNavi.stopSpeak();//到达目的地停止语音
            mTtsManager.release(true);
            mTtsManager.stop();
            mTtsManager.speak(remind);
        } else {
            mTtsManager.stop();
            mTtsManager.speak("到达目的地附近");
        }
        LogUtil.log("GPS--navigationType-" + navigationType + mTtsManager.getStatus());

        isToEnd = true;

        if (indoorMapType > 0) {
            startTimer();
        } else {
            finish();
        }
    }

    int hintShownCount = 0;

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        int navitype = naviInfo.getNaviType();

        int pathRetainDistance = naviInfo.getPathRetainDistance();
        //剩余距离
        LogUtil.log("距离变更:" + pathRetainDistance + "  " + navitype + ":导航引导信息回调 naviinfo 是导航信息类:");

        // hintShownCount makes this run once per session. Example: 250 remaining does nothing, 180
        // raises the count to 1 and adds the fragment, and a later 150 is ignored.
        if (pathRetainDistance <= 200 && hintShownCount == 0) {
            hintShownCount += 1;
            if (indoorMapType == 1) {//室内导航
                MapIndoorNavFragment inDoorNavFragment = new MapIndoorNavFragment();
                inDoorNavFragment.setIndoorJson(json);
                inDoorNavFragment.setIsTiQianEnd(isTiEnd);
                inDoorNavFragment.setNavType(0);
                inDoorNavFragment.setGpsToIndoor(1);
                mFragments.add(inDoorNavFragment);
                // Lets the ViewPager pick up the fragment just added to mFragments.
                mainTabAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
        LogUtil.log("AAA--路径规划成功准备开始导航");
        // Navigation starts as soon as any route is calculated, including the recalculations
        // caused by later location fixes.
        mAMapNavi.startNavi(1);
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

        Log.e("dm", "--------------------------------------------");
        Log.i("dm", "路线计算失败：错误码=" + aMapCalcRouteResult.getErrorCode() + ",Error Message= " + aMapCalcRouteResult.getErrorDescription());
        Log.i("dm", "错误码详细链接见：http://lbs.amap.com/api/android-navi-sdk/guide/tools/errorcode/");
        Log.e("dm", "--------------------------------------------");
        // Failure is only logged and shown as a toast; no new calculation is requested here.
        Toast.makeText(this, "errorInfo：" + aMapCalcRouteResult.getErrorDetail() + ", Message：" + aMapCalcRouteResult.getErrorDescription(),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onMapTypeChanged(int i) {

    }

    @Override
    public void onNaviViewShowMode(int i) {

    }

    @Override
    public void onNaviViewLoaded() {
        LogUtil.log("wlx", "导航页面加载成功");
        LogUtil.log("wlx", "请不要使用AMapNaviView.getMap().setOnMapLoadedListener();会overwrite导航SDK内部画线逻辑");
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onLockMap(boolean b) {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onGpsSignalWeak(boolean b) {

    }

    /**************************高德接口--End********************************/


    public void initListener() {
    }

    /*******************************定位获取当前位置信息 选择类型********************************************/

    // 初始化 权限设置
    public void showGPSContacts() {
        LogUtil.log("检测GPS");
        // Kept in a field because onActivityResult reads it to check GPS again.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // 判断GPS模块是否开启，如果没有则开启
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Below Android M, permissions are granted at install, so location starts directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, LOCATIONGPS,
                            BAIDU_READ_PHONE_STATE);
                } else {
                    getLocation();
                }
            } else {
                getLocation();
            }
        } else {
            Toast.makeText(this, "系统检测到未开启GPS定位服务,请开启", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // With GPS off, the user is sent to the system location settings instead of being
            // asked for permission; onActivityResult checks again on the way back.
            startActivityForResult(intent, PRIVATE_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If GPS is still off on return, nothing further happens and no route is calculated.
        if (requestCode == PRIVATE_CODE && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSContacts();
        }
    }

    private void getLocation() {
        // Results come back through mLocationListener, set on locationUtil in onCreate.
        locationUtil.startLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case BAIDU_READ_PHONE_STATE:
                //如果用户取消，grantResults可能为空
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    /*location start*/
                    getLocation();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // A refusal goes back through showGPSContacts, which asks again, until the
                    // user refuses for good (don't ask again).
                    showGPSContacts();
                }
                break;

            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置界面永远不黑屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The keep-screen-on flag is added to the window before super.onCreate.
        super.onCreate(savedInstanceState);
        //绑定视图
        setContentView(R.layout.activity_gps_navi);

        gpsNavActivity = this;

        mAMapNaviView = findViewById(R.id.navi_view);
        ll_to_room = findViewById(R.id.ll_to_room);
        mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        mAMapNaviView.onCreate(savedInstanceState);

        initGetPargment();

        // Created before initView, which registers mTtsManager as a navigation listener.
        mTtsManager = TtsManager.getInstance(getApplicationContext());
        mTtsManager.init();
        mTtsManager.stop();

        mTtsManager.setAutoPlay(true);

        if (!GpsStateChecker.isGpsEnabled(this)) {
            ToastUtil.show("您的GPS尚未打开,请打开GPS进行导航");
        }
        //设置车牌号
        String tempPlate = "粤A12345";
        // tempPlate is a fixed literal, so this check always passes and the car info is always
        // set.
        if (!TextUtils.isEmpty(tempPlate)) {
            AMapCarInfo carInfo = new AMapCarInfo();
            carInfo.setCarNumber(tempPlate);
            carInfo.setRestriction(false);
            mAMapNavi.setCarInfo(carInfo);
        }

        // Must exist before initView, whose GPS check can reach getLocation.
        locationUtil = new LocationUtil(this);
        locationUtil.setLocationListener(mLocationListener);

        // The end point is only set when both strings are present; otherwise mEndLatlng is still
        // null when it is added to eList.
        if (lat_str != null && !TextUtils.isEmpty(lat_str) && !TextUtils.isEmpty(log_str)) {
            double latitude = Double.parseDouble(lat_str);
            double longitude = Double.parseDouble(log_str);
            mEndLatlng = new NaviLatLng(latitude, longitude);
        }

        mAMapNaviView.setAMapNaviViewListener(this);

        mAMapNavi = AMapNavi.getInstance(getApplicationContext());

        eList.add(mEndLatlng);

        mAMapNavi.addAMapNaviListener(this);
        mAMapNavi.addAMapNaviListener(mTtsManager);
        mAMapNavi.setUseInnerVoice(true, true);
        mAMapNavi.setEmulatorNaviSpeed(75);
        //将定位点作为起点
        sList.add(mStartLatlng);


        // Runs before the ViewPager fields are set; mFragments is only used later, by
        // onNaviInfoUpdate and the timer.
        initView();

        mViewPager = findViewById(R.id.vp_content);
        mFragments = new ArrayList<>(1);
        mainTabAdapter = new MainTabAdapter(mFragments, getSupportFragmentManager());
        mViewPager.setAdapter(mainTabAdapter);
        // mFragments is empty at this point, so the value passed is 0.
        mViewPager.setOffscreenPageLimit(mFragments.size());
    }

    private MainTabAdapter mainTabAdapter;
    private ViewPager mViewPager;
    private List<Fragment> mFragments;


    private TimeCount timeCount;

    public void startTimer() {
        // A 5000 ms countdown with 1000 ms ticks; only onFinish does any work.
        timeCount = new TimeCount(5000L, 1000L);
        timeCount.start();
    }

    public void cancleTime() {
        // timeCount only exists once an arrival with an indoor map has started it.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            try {
                if (mFragments != null) {
                    // If no fragment has been added yet, get(0) throws IndexOutOfBoundsException
                    // and the catch shows the load-failure toast.
                    if (indoorMapType == 1) {
                        MapIndoorNavFragment inDoorNavFragment = (MapIndoorNavFragment) mFragments.get(0);
                        if (inDoorNavFragment != null) {
                            inDoorNavFragment.startVoice();
                            if (mAMapNaviView != null) {
                                // Hiding the outdoor map leaves the indoor fragment in view.
                                mAMapNaviView.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtil.show("室内地图加载失败，请重新发起导航");
                            finish();
                        }
                    }
                }

                if (ll_to_room != null) {
                    ll_to_room.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                ToastUtil.show("室内地图加载失败，请重新发起导航");
                LogUtil.log("导航预加载异常-倒计时:" + e.getMessage());
            }
            timeCount.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes on key down; the return value does not stop the activity from closing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message message) {
        switch (message.getCmd()) {
            // Only command 3 is handled. Unlike startIndoorNav, this path stops navigation and
            // opens the indoor screen but does not finish this activity.
            case 3:

                if (hasJump) return;

                hasJump = true;
                mAMapNavi.stopSpeak();
                mAMapNavi.stopNavi();
                Intent intent = new Intent(this, DMapIndoorNavActivity.class);
                intent.putExtra("json", json);
                intent.putExtra("isGaoDe", 2);
                startActivity(intent);
                Log.e("跳转室内导航1 ", "json:" + json);
                break;
        }
    }
}
