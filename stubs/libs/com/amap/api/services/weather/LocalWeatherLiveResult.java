// Stand-in for the AMap search SDK (com.amap.api.services), which can't be had: a live-weather
// answer. The stand-in never has one (see WeatherSearch).
package com.amap.api.services.weather;

/**
 * A live-weather answer. WeatherSearch never makes one, having no weather data.
 */
public class LocalWeatherLiveResult {

    private LocalWeatherLive liveResult;

    public LocalWeatherLive getLiveResult() {
        return liveResult;
    }
}
