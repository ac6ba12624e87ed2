// Stand-in for AMap navigation's AMapNaviRouteNotifyData (com.amap.api.navi.model; see README).
package com.amap.api.navi.model;

public class AMapNaviRouteNotifyData {
}
