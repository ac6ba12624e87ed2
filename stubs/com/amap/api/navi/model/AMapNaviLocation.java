// Stand-in for AMap navigation's AMapNaviLocation (com.amap.api.navi.model; see README).
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
