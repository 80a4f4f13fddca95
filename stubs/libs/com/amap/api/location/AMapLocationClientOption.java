// Stand-in for the AMap location SDK (com.amap.api.location), which can't be had: the options of
// a location request.
package com.amap.api.location;

/**
 * Options of a location request: the mode and whether one fix is taken or fixes keep coming.
 */
public class AMapLocationClientOption {

    /**
     * Location mode. The stand-in has one source (the settings), so the mode is only kept.
     */
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean onceLocation = false;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
        return this;
    }

    /**
     * true: one fix (or error) is delivered, then the client stops; false: one every two seconds
     * until stopLocation.
     */
    public AMapLocationClientOption setOnceLocation(boolean once) {
        this.onceLocation = once;
        return this;
    }

    boolean isOnceLocation() {
        return onceLocation;
    }

    AMapLocationClientOption copy() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.locationMode = locationMode;
        option.onceLocation = onceLocation;
        return option;
    }
}
