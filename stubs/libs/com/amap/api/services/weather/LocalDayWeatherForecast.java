// Stand-in for the AMap search SDK (com.amap.api.services), which can't be had: one day's forecast.
package com.amap.api.services.weather;

/**
 * One day's forecast: night and day temperatures in degrees Celsius.
 */
public class LocalDayWeatherForecast {

    private String nightTemp;
    private String dayTemp;

    LocalDayWeatherForecast(String nightTemp, String dayTemp) {
        this.nightTemp = nightTemp;
        this.dayTemp = dayTemp;
    }

    public String getNightTemp() {
        return nightTemp;
    }

    public String getDayTemp() {
        return dayTemp;
    }
}
