// Stand-in for AMap navigation's AimLessModeCongestionInfo (com.amap.api.navi.model), which no registry serves.
package com.amap.api.navi.model;

public class AimLessModeCongestionInfo {
}
