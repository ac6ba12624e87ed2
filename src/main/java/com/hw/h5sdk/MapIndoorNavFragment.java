/*
 * Hosts a DMap indoor parking map in a fragment and drives navigation, voice prompts and a
 * parking-lock request from its events. The host fills the fields through setters or setIndoorJson
 * before the view is created; onCreateView then registers on EventBus, initView loads the map when
 * mapUrl is set, and initData starts text-to-speech. Navigation needs two flags: isStartNav, set 3
 * s after the voice prompt, and isLocationSuccess, set by the location status event, and whichever
 * arrives later calls startNav. When the remaining distance drops into 1–15, downLock posts a cmd
 * 2 message, and the cmd 4 reply handled in onEvent speaks the result and closes the activities.
 * onDestroy releases timers, map, dialogs, speech and queued handler work.
 */
package com.hw.h5sdk;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.hw.h5sdk.utils.AudioUtil;
import com.hw.h5sdk.view.CustomDialog;

import java.util.HashMap;
import java.util.Map;

import mapsdk.seeklane.com.CommandResult;
import mapsdk.seeklane.com.DMap;
import mapsdk.seeklane.com.DMapCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MapIndoorNavFragment extends Fragment {
    private DMap contentWebView;
    private String floorName;
    private String placeNo;
    private String mapParam;
    private String mapUrl;
    String deviceID;                    //停车设备ID
    int parkNO;                         //泊位序号
    int navType;                        //导航类型 0正向导航 1 反向导航
    private DownLockTimer downLockTimer;
    String source;                      //地图渲染类型，默认是szw
    String sourceCode;                  //地图源编号
    String companyId;                   //地图所属公司id
    String secret;                      //地图密钥
    /**
     * Raw string kept by setIndoorJson; downLock parses it again for deviceID and parkNo.
     */
    private String json;                //转换的json
    private boolean isStartNav;
    /**
     * Only stored and returned through its accessors.
     */
    int isInDoorNav;
    private TextView tv_back;
    ConstraintLayout cl_tab_bar;
    ConstraintLayout cl_root;
    ProgressBar progress;
    /**
     * When mapUrl is empty, a value of 0 or less shows the empty-map toast in initView.
     */
    long reserveID;
    NavExitTimer navExitTimer;
    protected TtsManager mTtsManager;
    int gpsToIndoor;//gps是否跳室内地图 1 ：是
    boolean isAPPDownLock;      //是否是APP发起的降锁

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //保持屏幕常亮
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // EventBus registration here is undone in onDestroyView, so cmd 4 replies are received
        // only while the view exists.
        View root = inflater.inflate(R.layout.activity_code_stone_indoor_nav, container, false);
        EventBus.getDefault().register(this);
        initView(root);
        initData();
        return root;
    }

    public void initView(View root) {
        progress = root.findViewById(R.id.progress);
        tv_back = root.findViewById(R.id.tv_back);
        tv_back.setText("室内导航");
        tv_back.setOnClickListener(v -> {
            if (mTtsManager != null) {
                mTtsManager.stopSpeaking();
            }
            getActivity().finish();
        });
        try {
            cl_tab_bar = root.findViewById(R.id.cl_tab_bar);
            if (cl_tab_bar != null) {
                int statusHeight = com.hw.h5sdk.utils.DisplayCutoutUtils.getStatusBarHeight(getActivity());
                cl_tab_bar.setPadding(0, statusHeight, 0, 0);
                LogUtil.log("状态栏高度" + statusHeight);
            }
            LogUtil.log("獲取到設備ID：" + deviceID);

            cl_root = root.findViewById(R.id.cl_root);
            contentWebView = cl_root.findViewById(R.id.dmp_nav);

            LogUtil.log("码石导航:" + mapUrl);
            // setIndoorJson stores "" for a missing "url", so in that case the map is never
            // loaded.
            if (TextUtils.isEmpty(mapUrl)) {
                if (reserveID <= 0) {
                    ToastUtil.show("地图数据不能为空");
                }
            } else {
                loadMap();
            }
            // 30000 - 21500 gives 8 500 ms with 1 s ticks; the timer is only built here and
            // cancelled in onDestroy.
            navExitTimer = new NavExitTimer(30000 - 21500, 1000);
            LogUtil.log("导航目的地:" + floorName + "-" + placeNo);
            int maxVolume = AudioUtil.getMaxVolume(getActivity(), AudioManager.STREAM_MUSIC);
            // Integer division sets the threshold: a maximum of 15 gives 5, so a current volume of
            // 4 shows the warning.
            if (AudioUtil.getCurrentVolume(getActivity(), AudioManager.STREAM_MUSIC) < maxVolume / 3) {
                ToastUtil.show("音量过低，请增大音量");
            }
        } catch (Exception exception) {
            LogUtil.log("碼石導航頁面初始化異常:" + exception.getMessage());
        }
    }

    public void initData() {
        // Uses the application context so the shared TtsManager is not tied to this activity; init
        // runs before any speak call.
        mTtsManager = TtsManager.getInstance(getActivity().getApplicationContext());
        mTtsManager.init();
        // With gpsToIndoor 1 neither the prompt nor the delayed startNav runs, so isStartNav stays
        // false unless the host sets it.
        if (gpsToIndoor != 1) {
            startVoice();
        }
    }

    public void startVoice() {
        mTtsManager.setVoiceEnabled(true);
        mTtsManager.setQueueMode(false);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter, as on a device without Bluetooth, counts as switched off.
        boolean openBluetooth = adapter != null && adapter.isEnabled();   //是否打开了蓝牙
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("车速20码以下导航体验更佳， ");
        if (!openBluetooth) {
            stringBuffer.append("请打开蓝牙");
            // Message 1 is handled later on the handler's looper, showing the Bluetooth dialog and
            // clearing queued speech.
            handler.sendEmptyMessage(1);
        }
        mTtsManager.clearSpeech();
        mTtsManager.speak(stringBuffer.toString());
        // After 3 s the start flag is set and navigation attempted; if no location fix has arrived
        // yet startNav returns, and the location status listener calls it again on success.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setStartNav(true);
                startNav();
            }
        }, 3000);
    }

    public void loadMap() {
        try {
            // mapParam is a JSON object; a missing or empty "source", or no mapParam at all, falls
            // back to "szw". sourceCode, companyId and secret are stored, but only mapUrl and
            // source go to setMapSource.
            if (!TextUtils.isEmpty(mapParam)) {
                JSONObject jsonObject = new JSONObject(mapParam);
                source = jsonObject.optString("source");
                sourceCode = jsonObject.optString("sourceCode");
                companyId = jsonObject.optString("companyId");
                secret = jsonObject.optString("secret");
                if (TextUtils.isEmpty(source)) {
                    source = "szw";
                }
            } else {
                source = "szw";
            }
            contentWebView.setMapSource(mapUrl, source);        //设置新的地图源
            //对接播报数据  距离
            initPositionStatusListener();
            initNavigatingLengthListener();
            contentWebView.setMapReadyListener(new DMapCallback() {
                @Override
                public void onMapReady() {
                    //mapReady之后才可以调用地图交互函数
                    LogUtil.log("開始監聽事件");
                    int cruise = 0;
                    // navType 1 gives location mode 1 and any other value gives 0.
                    if (navType == 1) {
                        cruise = 1;
                    } else {
                        cruise = 0;
                    }
                    contentWebView.setLocationMode(cruise);
                }
            });
        } catch (Exception exception) {
            LogUtil.log("加載地圖異常:" + exception.getMessage());
        }
    }

    /**
     * 监听定位状态
     */
    private void initPositionStatusListener() {
        contentWebView.registerLocationStatusEvent(new CommandResult() {
            @Override
            public void onCommandResult(String s) {
                LogUtil.logWithTag("监听定位状态", "registerLocationStatusEvent is:" + s);
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(s);
                    int code = jsonObject.optInt("code");
                    if (code == 0) {
                        String value = jsonObject.optString("data");
                        // "data" is itself a JSON string whose "value" holds the state: 1 means
                        // locating, 0 means located, and any other value is ignored.
                        int locationState = new org.json.JSONObject(value).optInt("value");
                        if (locationState == 1) {
                            LogUtil.log("定位中");
                        } else if (locationState == 0) {
                            // Stops any prompt in progress once the user is located.
                            if (mTtsManager.isSpeaking) {
                                mTtsManager.stopSpeaking();
                            }
                            LogUtil.log("定位成功：" + s);
                            isLocationSuccess = true;
                            // Each success event arriving while isStartNav is true calls startNav
                            // again.
                            if (isStartNav) {
                                startNav();
                            }
                        }
                    }
                } catch (Exception exception) {
                    LogUtil.log("定位监听异常:" + exception.getMessage());
                }
            }
        });
    }

    /**
     * Set only to true, by the location status listener; startNav does nothing until then.
     */
    boolean isLocationSuccess = false;

    public void startNav() {
        if (!isLocationSuccess) {
            LogUtil.log("尚未定位成功");
            return;
        }
        isAPPDownLock = true;
        //开始导航
        if (navType == 0) {
            //正向导航
            LogUtil.log("发起正向導航");
            // Both floor and space must be non-empty; navType 0 books the space and any other
            // value uses findParking.
            if (!TextUtils.isEmpty(floorName) && !TextUtils.isEmpty(placeNo)) {
                contentWebView.bookParking(floorName, placeNo, new CommandResult() {
                    @Override
                    public void onCommandResult(String s) {
                        LogUtil.logWithTag("開始正向導航", s);
                    }
                });
            } else {
                ToastUtil.show("不存在楼层,请确定后再重试");
            }
        } else {
            //反向导航
            LogUtil.log("发起反向導航");
            if (!TextUtils.isEmpty(floorName) && !TextUtils.isEmpty(placeNo)) {
                contentWebView.findParking(floorName, placeNo, new CommandResult() {
                    @Override
                    public void onCommandResult(String s) {
                        LogUtil.logWithTag("開始反向導航", s);
                    }
                });
            } else {
                ToastUtil.show("不存在楼层,请确定后再重试");
            }
        }
    }

    /**
     * 监听导航距离变化
     */
    private void initNavigatingLengthListener() {
        contentWebView.registerNavigationDistanceEvent(new CommandResult() {
            @Override
            public void onCommandResult(String s) {
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(s);
                    int code = jsonObject.optInt("code");
                    if (code == 0) {
                        String value = jsonObject.optString("data");
                        // Remaining distance from the nested "data" JSON; a value of 15 triggers
                        // downLock while 16 or 0 does not.
                        int data = new org.json.JSONObject(value).optInt("value");
                        if (data <= 15 && data > 0) {
                            downLock();
                        }
                        LogUtil.log("长度变化:" + data);
                    }
                } catch (Exception exception) {
                    LogUtil.log("监听导航长度变化异常:" + exception.getMessage());
                }
                LogUtil.logWithTag("监听导航长度变化", "registerNavigationDistanceEvent is:" + s);
            }
        });
    }

    int counter = 0;

    /**
     * Built with the callback only, so it runs on the looper of the thread that creates the
     * fragment; cases 0 and 1 behave the same, and returning false lets the handler's own
     * handleMessage run too.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                case 1:
                    showBluetoothDialog();
                    mTtsManager.clearSpeech();
                    break;
            }
            return false;
        }
    });

    boolean isOPenLock = false;

    public void downLock() {
        // One-shot guard: the flag is never reset, so each fragment instance sends at most one
        // lock request even though distance events keep arriving.
        if (!isOPenLock) {
            isOPenLock = true;
        } else {
            return;
        }
        progress.setVisibility(View.VISIBLE);
        // Spinner is hidden after 30 s if no cmd 4 reply has hidden it first.
        downLockTimer = new DownLockTimer(30000, 1000);//30S
        downLockTimer.start();

        // With no stored json the spinner and timer still run, but no request is posted.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject jsonObject1 = new JSONObject(json);
            // Locals shadow the fields of the same name; "parkNo" must be a numeric string, so
            // "12" becomes 12, while a missing key or non-number throws and is only logged, with
            // no message posted.
            String deviceID = jsonObject1.getString("deviceID");
            int parkNO = Integer.parseInt(jsonObject1.getString("parkNo"));
            LogUtil.log(json);
            Map<String, Object> json = new HashMap<>();
            json.put("deviceID", deviceID);
            json.put("parkNo", parkNO);
            // Gson turns the map into an object with "deviceID" and a numeric "parkNo", sent as
            // the payload of a cmd 2 message.
            String json1 = new Gson().toJson(json);

            com.hw.h5sdk.enent.Message message = new com.hw.h5sdk.enent.Message();
            message.setCmd(2);
            message.setJson(json1);
            EventBus.getDefault().post(message);

            if (TextUtils.isEmpty(this.deviceID)) {
                return;
            }
        } catch (Exception exception) {
            LogUtil.log(exception.toString());
        }
    }

    /**
     * Delivered on the main thread; only cmd 4, the lock reply, is handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(com.hw.h5sdk.enent.Message message) {
        if (message.getCmd() == 4) {
            progress.setVisibility(View.GONE);
            // 开始播放语音数据
            int type = message.getDownLockStatus();
            LogUtil.log("降锁返回状态:" + type);
            StringBuffer stringBuffer = new StringBuffer();
            // Status 1 means success and any other value is spoken as failure.
            if (type == 1) {
                stringBuffer.append("降锁成功，请尽快停入车位");
            } else {
                stringBuffer.append("降锁失败，请稍后再试");
            }
            mTtsManager.clearSpeech();
            mTtsManager.speak(stringBuffer.toString());
            // The 4 s delay lets the spoken result play before the GPS activity, if its static
            // reference is set, and this fragment's activity are finished.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppCompatActivity gpsNavActivity = GPSNavActivity.gpsNavActivity;
                    if (gpsNavActivity != null) {
                        gpsNavActivity.finish();
                    }
                    getActivity().finish();
                }
            }, 4000);
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    Dialog dialog;

    public void showDialog() {
        CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(getActivity());
        View windowLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_free_carport_guidance, null);
        TextView tv_2 = windowLayout.findViewById(R.id.tv_2);
        TextView tv_3 = windowLayout.findViewById(R.id.tv_3);     //提示语
        TextView tv_4 = windowLayout.findViewById(R.id.tv_4);
        TextView tv_5 = windowLayout.findViewById(R.id.tv_5);
        TextView tv_6 = windowLayout.findViewById(R.id.tv_6);
        tv_3.setText("请确认是否重新找空位");
        tv_5.setText("否");
        tv_6.setText("是");

        // Dismisses the previous dialog before the field is replaced by a newly built one.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialog = dialogBuilder
                .cancelTouchout(false)
                .view(windowLayout)
                .widthDimenRes(R.dimen.dialog_width_1)
                .style(R.style.Dialog1)
                .addViewOnclick(R.id.tv_5, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the field at click time, which by then holds the dialog just
                        // built.
                        dialog.dismiss();
                    }
                })
                .addViewOnclick(R.id.tv_6, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .build();
        dialog.show();
    }


    @Override
    public void onDestroy() {
        try {
            // navExitTimer is cancelled before the map and speech are released so its onFinish
            // cannot run during teardown.
            if (navExitTimer != null) {
                navExitTimer.cancel();
                navExitTimer = null;
            }
            if (contentWebView != null) {
                // Map destroyed and dropped here, so map callbacks arriving later find no view.
                contentWebView.destroy();
            }
            contentWebView = null;
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            if (bluetoothDialog != null) {
                if (bluetoothDialog.isShowing()) {
                    bluetoothDialog.dismiss();
                }
            }
            // Stops, releases and drops the shared TTS so later handler callbacks cannot speak
            // through it.
            if (mTtsManager != null) {
                mTtsManager.stopSpeaking();
                mTtsManager.release();
                mTtsManager = null;
                LogUtil.log("停止语音");
            }
            // Clears this handler's queue, with the delayed runnables of startVoice and onEvent.
            handler.removeCallbacks(null);
            handler.removeCallbacksAndMessages(null);
            dialog = null;
        } catch (Exception e) {
            LogUtil.log("异常:" + e.getMessage());
        }
        super.onDestroy();
    }

    Dialog bluetoothDialog;

    public void showBluetoothDialog() {
        CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(getActivity());
        View windowLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_bluetooth, null);
        // Built once and reused; on later calls a visible dialog is dismissed and shown again, and
        // the newly inflated layout goes unused.
        if (bluetoothDialog == null) {
            bluetoothDialog = dialogBuilder
                    .cancelTouchout(false)
                    .view(windowLayout)
                    .widthDimenRes(R.dimen.dialog_width_2)
                    .style(R.style.Dialog)
                    .addViewOnclick(R.id.tv_open_bluetooth, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Asks the system to turn Bluetooth on, with request code 1, then
                            // closes the prompt.
                            Intent blueIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(blueIntent, 1);
                            bluetoothDialog.dismiss();
                        }
                    })
                    .addViewOnclick(R.id.tv_close, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            bluetoothDialog.dismiss();
                        }
                    })
                    .build();
        } else {
            if (bluetoothDialog.isShowing()) {
                bluetoothDialog.dismiss();
            }
        }
        bluetoothDialog.show();
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getPlaceNo() {
        return placeNo;
    }

    public void setPlaceNo(String placeNo) {
        this.placeNo = placeNo;
    }

    public String getMapUrl() {
        return mapUrl;
    }

    public void setMapUrl(String mapUrl) {
        this.mapUrl = mapUrl;
    }

    public String getMapParam() {
        return mapParam;
    }

    public void setMapParam(String mapParam) {
        this.mapParam = mapParam;
    }

    public int getNavType() {
        return navType;
    }

    public void setNavType(int navType) {
        this.navType = navType;
    }

    public int getParkNO() {
        return parkNO;
    }

    public void setParkNO(int parkNO) {
        this.parkNO = parkNO;
    }

    public long getReserveID() {
        return reserveID;
    }

    public void setReserveID(long reserveID) {
        this.reserveID = reserveID;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    int isTiQianEnd;        //是否提前結束

    public int getIsTiQianEnd() {
        return isTiQianEnd;
    }

    public void setIsTiQianEnd(int isTiQianEnd) {
        this.isTiQianEnd = isTiQianEnd;
    }

    public int getIsInDoorNav() {
        return isInDoorNav;
    }

    public void setIsInDoorNav(int isInDoorNav) {
        this.isInDoorNav = isInDoorNav;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public int getGpsToIndoor() {
        return gpsToIndoor;
    }

    public void setGpsToIndoor(int gpsToIndoor) {
        this.gpsToIndoor = gpsToIndoor;
    }

    public boolean isStartNav() {
        return isStartNav;
    }

    public void setStartNav(boolean startNav) {
        isStartNav = startNav;
    }

    /**
     * Expects keys "floor", "parkingNumber", "mapParam", "url" and optional "locationMode";
     * missing keys become "". Must run before onCreateView, since initView reads mapUrl.
     */
    public void setIndoorJson(String json) {
        try {
            this.json = json;
            JSONObject jsonObject = new JSONObject(this.json);
            floorName = jsonObject.optString("floor");
            placeNo = jsonObject.optString("parkingNumber");
            mapParam = jsonObject.optString("mapParam");
            mapUrl = jsonObject.optString("url");
            LogUtil.log("转室内地图的json数据：" + this.json);

            // Without "locationMode" the default "-1" keeps the current navType; "1" selects
            // reverse navigation, and a non-number throws after the earlier fields are already
            // assigned.
            String navTypeStr = jsonObject.optString("locationMode", "-1");
            if (navTypeStr != null && !"-1".equals(navTypeStr)) {
                this.navType = Integer.parseInt(navTypeStr);
            }
        } catch (Exception exception) {
            LogUtil.log("异常：" + exception.getMessage());
        }
    }

    public void dowmLock() {
    }

    /**
     * Inner, non-static class so onFinish can reach the fragment's progress view.
     */
    private class DownLockTimer extends CountDownTimer {
        public DownLockTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }


    private class NavExitTimer extends CountDownTimer {

        public NavExitTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Finishes the host activity when the countdown ends.
            getActivity().finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }
}
