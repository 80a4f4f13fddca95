// Stand-in for the AMap search SDK (com.amap.api.services), which can't be had: a forecast answer.
// It holds what the weather setting names (see WeatherSearch).
package com.amap.api.services.weather;

/**
 * A forecast answer, made by WeatherSearch from the weather setting.
 */
public class LocalWeatherForecastResult {

    private LocalWeatherForecast forecastResult;

    LocalWeatherForecastResult(LocalWeatherForecast forecastResult) {
        this.forecastResult = forecastResult;
    }

    public LocalWeatherForecast getForecastResult() {
        return forecastResult;
    }
}
