// Stand-in for AMap navigation's AMapModelCross (com.amap.api.navi.model; see README).
package com.amap.api.navi.model;

public class AMapModelCross {
}
