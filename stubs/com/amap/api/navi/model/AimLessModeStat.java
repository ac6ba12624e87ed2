// Stand-in for AMap navigation's AimLessModeStat (com.amap.api.navi.model; see README).
package com.amap.api.navi.model;

public class AimLessModeStat {
}
