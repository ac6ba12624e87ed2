// Stand-in for AMap navigation's NaviInfo (com.amap.api.navi.model): the guidance state that the
// navigation engine reports, set by whoever plays the engine.
package com.amap.api.navi.model;

public class NaviInfo {
    private int naviType;
    private int pathRetainDistance;

    public int getNaviType() {
        return naviType;
    }

    public void setNaviType(int naviType) {
        this.naviType = naviType;
    }

    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    public void setPathRetainDistance(int pathRetainDistance) {
        this.pathRetainDistance = pathRetainDistance;
    }
}
