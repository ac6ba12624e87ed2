// Stand-in for AMap navigation's AMapNaviCross (com.amap.api.navi.model; see README).
package com.amap.api.navi.model;

public class AMapNaviCross {
}
