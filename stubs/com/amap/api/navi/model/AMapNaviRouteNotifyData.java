// Stand-in for AMap navigation's AMapNaviRouteNotifyData (com.amap.api.navi.model), which no registry serves.
package com.amap.api.navi.model;

public class AMapNaviRouteNotifyData {
}
