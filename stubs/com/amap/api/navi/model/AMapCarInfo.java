// Stand-in for AMap navigation's AMapCarInfo (com.amap.api.navi.model): the car's plate and whether
// plate restrictions apply to its routes.
package com.amap.api.navi.model;

public class AMapCarInfo {
    private String carNumber;
    private boolean restriction;

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public void setRestriction(boolean restriction) {
        this.restriction = restriction;
    }
}
