// Stand-in for the AMap search SDK (com.amap.api.services), which can't be had: live weather of a
// city, as the weather setting names it (see WeatherSearch).
package com.amap.api.services.weather;

/**
 * Live weather of a city: temperature in degrees Celsius and the weather text.
 */
public class LocalWeatherLive {

    private String temperature;
    private String weather;

    LocalWeatherLive(String temperature, String weather) {
        this.temperature = temperature;
        this.weather = weather;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getWeather() {
        return weather;
    }
}
