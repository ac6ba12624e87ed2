// Stand-in for AMap navigation's AimLessModeCongestionInfo (com.amap.api.navi.model; see README).
package com.amap.api.navi.model;

public class AimLessModeCongestionInfo {
}
