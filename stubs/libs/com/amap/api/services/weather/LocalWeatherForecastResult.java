// Stand-in for the AMap search SDK (com.amap.api.services), which can't be had: a forecast answer.
// The stand-in never has one (see WeatherSearch).
package com.amap.api.services.weather;

/**
 * A forecast answer. WeatherSearch never makes one, having no weather data.
 */
public class LocalWeatherForecastResult {

    private LocalWeatherForecast forecastResult;

    public LocalWeatherForecast getForecastResult() {
        return forecastResult;
    }
}
