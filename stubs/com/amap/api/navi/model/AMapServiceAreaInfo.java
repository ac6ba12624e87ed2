// Stand-in for AMap navigation's AMapServiceAreaInfo (com.amap.api.navi.model; see README).
package com.amap.api.navi.model;

public class AMapServiceAreaInfo {
}
