/*
 * Wraps an AMap location client set up for one high-accuracy fix with address data, built from a
 * weakly held context as soon as the object is constructed. startLocation starts a 10-second
 * countdown and then the client. The built-in locationListener cancels that countdown on every
 * callback and forwards only failed results to mLocationListener. setInterval and setOnceLocation
 * change the shared option object and push it to the client again. onRelease tears down the
 * client, and onDestory drops the context, timer and forwarded listener; both null out the context
 * reference.
 */
package com.hw.h5sdk;

import android.content.Context;
import android.os.CountDownTimer;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;

import java.lang.ref.WeakReference;

public class LocationUtil {

    AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Weak so this helper does not keep the caller's Context alive; it is read only once, in
     * initLocation.
     */
    WeakReference<Context> contextWeakReference;

    public LocationUtil(Context context) {
        contextWeakReference = new WeakReference<>(context);
        initLocation();
    }

    public void initLocation() {
        // Runs from the constructor, where get() still returns the context; after onRelease or
        // onDestory the reference is null, so initLocation cannot be called again.
        mLocationClient = new AMapLocationClient(contextWeakReference.get());

        // locationListener is a field initializer, and those run before the constructor body, so
        // it is already set when the constructor reaches initLocation.
        mLocationClient.setLocationListener(locationListener);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//高精度定位模式
        mLocationOption.setOnceLocation(true);//单次定位
        // Both timeouts are 3000 ms, so a network request or the first GPS fix waits at most 3 s.
        mLocationOption.setHttpTimeOut(3000);//网络请求超时时间
        mLocationOption.setGpsFirstTimeout(3000);//首次定位最长等待时间
        mLocationOption.setOnceLocationLatest(true);
        mLocationOption.setNeedAddress(true);
        // setInterval and setOnceLocation below pass the changed option to the client again.
        mLocationClient.setLocationOption(mLocationOption);
    }

    public void startLocation() {
        // The timer starts before the client so a callback arriving at once still finds a timer to
        // cancel.
        startTimer();
        LogUtil.log("开始定位:");
        mLocationClient.startLocation();//启动定位
    }

    /**
     * 设置定位间隔，单位毫秒
     */
    public void setInterval(long time) {
        if (mLocationOption != null) {
            mLocationOption.setInterval(time);
            if (mLocationClient != null) mLocationClient.setLocationOption(mLocationOption);
        }
    }

    /**
     * 设置是否单次定位
     */
    public void setOnceLocation(boolean isOnce) {
        if (mLocationOption != null) {
            mLocationOption.setOnceLocation(isOnce);
            if (mLocationClient != null) mLocationClient.setLocationOption(mLocationOption);
        }
    }

    /**
     * Replaces locationListener on the client, so after this call the timer cancel and failure
     * forwarding in locationListener stop running.
     */
    public void setLocationListener(AMapLocationListener listener) {
        if (mLocationClient != null) {
            mLocationClient.setLocationListener(listener);
        }
    }

    AMapLocationListener mLocationListener;

    // 只把失败的定位结果转交给 mLocationListener
    public AMapLocationListener locationListener = aMapLocation -> {
        if (this.timeCount != null) this.timeCount.cancel();
        // An error code of 0 is an AMap success, so successful fixes are dropped here; null or any
        // non-zero code is passed on when mLocationListener is set.
        if ((aMapLocation == null || aMapLocation.getErrorCode() != 0) && mLocationListener != null) {
            mLocationListener.onLocationChanged(aMapLocation);
        }
    };


    public void onRelease() {
        // After this mLocationClient is null, so startLocation on the same object throws.
        mLocationClient.onDestroy();
        mLocationClient = null;
        contextWeakReference.clear();
        contextWeakReference = null;
    }

    public void onDestory() {
        if (contextWeakReference != null) {
            contextWeakReference.clear();
        }
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
        contextWeakReference = null;
        mLocationListener = null;
    }

    LocationTimer timeCount;

    public void startTimer() {
        // 10 000 ms in total with a tick every 1 000 ms; onTick and onFinish are empty, so
        // cancelling it has no visible effect beyond stopping the countdown.
        timeCount = new LocationTimer(1000 * 10, 1000);
        timeCount.start();
    }

    public void cancleTime() {
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    /**
     * Static nested class, so it holds no reference to the outer LocationUtil.
     */
    static class LocationTimer extends CountDownTimer {

        public LocationTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    WeatherSearchQuery mquery;
    WeatherSearch mweathersearch;

    /**
     * Only stored and returned by the accessors below.
     */
    private WeatherSearch.OnWeatherSearchListener onWeatherSearchListener;

    public WeatherSearch.OnWeatherSearchListener getOnWeatherSearchListener() {
        return onWeatherSearchListener;
    }

    public void setOnWeatherSearchListener(WeatherSearch.OnWeatherSearchListener onWeatherSearchListener) {
        this.onWeatherSearchListener = onWeatherSearchListener;
    }
}
