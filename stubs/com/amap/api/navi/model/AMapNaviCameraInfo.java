// Stand-in for AMap navigation's AMapNaviCameraInfo (com.amap.api.navi.model; see README).
package com.amap.api.navi.model;

public class AMapNaviCameraInfo {
}
