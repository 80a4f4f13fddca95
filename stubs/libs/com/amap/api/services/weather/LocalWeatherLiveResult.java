// Stand-in for the AMap search SDK (com.amap.api.services), which can't be had: a live-weather
// answer, made from the weather setting (see WeatherSearch).
package com.amap.api.services.weather;

/**
 * A live-weather answer, made by WeatherSearch from the weather setting.
 */
public class LocalWeatherLiveResult {

    private LocalWeatherLive liveResult;

    LocalWeatherLiveResult(LocalWeatherLive liveResult) {
        this.liveResult = liveResult;
    }

    public LocalWeatherLive getLiveResult() {
        return liveResult;
    }
}
