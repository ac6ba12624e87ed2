// Stand-in for AMap navigation's AMapLaneInfo (com.amap.api.navi.model; see README).
package com.amap.api.navi.model;

public class AMapLaneInfo {
}
