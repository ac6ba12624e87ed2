// Stand-in for AMap navigation's AMapNaviViewListener (com.amap.api.navi; see README): what the
// navigation map view reports. Every method does nothing unless overridden.
package com.amap.api.navi;

public interface AMapNaviViewListener {
    default void onNaviSetting() {}

    default void onNaviCancel() {}

    default boolean onNaviBackClick() {
        return false;
    }

    default void onNaviMapMode(int mode) {}

    default void onNaviTurnClick() {}

    default void onNextRoadClick() {}

    default void onScanViewButtonClick() {}

    default void onLockMap(boolean locked) {}

    default void onNaviViewLoaded() {}

    default void onMapTypeChanged(int type) {}

    default void onNaviViewShowMode(int mode) {}
}
