package com.nordato.pointslife.android.homepage.Bean;

/**
 * The weather of the current city (icon and background image).
 */
public class WeatherBean {
    private String icon_url;
    private String background_url;

    public String getIcon_url() {
        return icon_url;
    }

    public String getBackground_url() {
        return background_url;
    }
}
