// Stand-in for AMap navigation's AMapNaviTrafficFacilityInfo (com.amap.api.navi.model; see README).
package com.amap.api.navi.model;

public class AMapNaviTrafficFacilityInfo {
}
