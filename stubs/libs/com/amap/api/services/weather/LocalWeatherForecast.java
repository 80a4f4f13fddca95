// Stand-in for the AMap search SDK (com.amap.api.services), which can't be had: the forecast of a
// city, as the weather setting names it (see WeatherSearch).
package com.amap.api.services.weather;

import java.util.List;

/**
 * The forecast of a city, one entry per day starting today.
 */
public class LocalWeatherForecast {

    private String city;
    private List<LocalDayWeatherForecast> weatherForecast;

    LocalWeatherForecast(String city, List<LocalDayWeatherForecast> weatherForecast) {
        this.city = city;
        this.weatherForecast = weatherForecast;
    }

    public String getCity() {
        return city;
    }

    public List<LocalDayWeatherForecast> getWeatherForecast() {
        return weatherForecast;
    }
}
