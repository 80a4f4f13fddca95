// Stand-in for the AMap search SDK (com.amap.api.services), which can't be had: a weather question.
package com.amap.api.services.weather;

/**
 * A weather question: the city and whether live weather or the forecast is wanted.
 */
public class WeatherSearchQuery {

    public static final int WEATHER_TYPE_LIVE = 1;
    public static final int WEATHER_TYPE_FORECAST = 2;

    private final String city;
    private final int type;

    public WeatherSearchQuery(String city, int type) {
        this.city = city;
        this.type = type;
    }

    String getCity() {
        return city;
    }

    int getType() {
        return type;
    }
}
