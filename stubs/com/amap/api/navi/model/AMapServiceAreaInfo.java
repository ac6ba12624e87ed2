// Stand-in for AMap navigation's AMapServiceAreaInfo (com.amap.api.navi.model), which no registry serves.
package com.amap.api.navi.model;

public class AMapServiceAreaInfo {
}
