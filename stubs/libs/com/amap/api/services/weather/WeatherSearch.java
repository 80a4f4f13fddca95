// Stand-in for the AMap search SDK (com.amap.api.services), which can't be had: weather. Weather
// is AMap's online service, which can't be reached: the answer is the weather a setting names,
// else an error.
package com.amap.api.services.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

import java.util.ArrayList;
import java.util.List;

/**
 * Weather search. The weather comes from AMap's online service, which the stand-in can't reach:
 * it answers (rCode 1000, on the main thread) with the weather named by the system property
 * {@value #PROPERTY} = "weather,temperature,nightTemp,dayTemp" (for example "晴,23,18,26"), for
 * whatever city is asked; without that setting every question gets no result and rCode 1804 (the
 * service could not be reached), never made-up weather.
 */
public class WeatherSearch {

    /** System property holding the weather the device would be told. */
    public static final String PROPERTY = "amap.weather";

    private static final int CODE_SERVICE_UNREACHABLE = 1804;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnWeatherSearchListener listener;
    private WeatherSearchQuery query;

    public WeatherSearch(Context context) {
    }

    public void setOnWeatherSearchListener(OnWeatherSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(WeatherSearchQuery query) {
        this.query = query;
    }

    /** Answers through the listener method that matches the query's type. */
    public void searchWeatherAsyn() {
        final WeatherSearchQuery asked = query;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null || asked == null) {
                    return;
                }
                String value = System.getProperty(PROPERTY, "");
                String[] parts = value.split(",");
                boolean known = parts.length >= 4;
                if (asked.getType() == WeatherSearchQuery.WEATHER_TYPE_FORECAST) {
                    if (!known) {
                        listener.onWeatherForecastSearched(null, CODE_SERVICE_UNREACHABLE);
                        return;
                    }
                    List<LocalDayWeatherForecast> days = new ArrayList<LocalDayWeatherForecast>();
                    days.add(new LocalDayWeatherForecast(parts[2].trim(), parts[3].trim()));
                    listener.onWeatherForecastSearched(new LocalWeatherForecastResult(
                            new LocalWeatherForecast(asked.getCity(), days)), AMapException.CODE_AMAP_SUCCESS);
                } else if (!known) {
                    listener.onWeatherLiveSearched(null, CODE_SERVICE_UNREACHABLE);
                } else {
                    listener.onWeatherLiveSearched(new LocalWeatherLiveResult(
                            new LocalWeatherLive(parts[1].trim(), parts[0].trim())), AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    public interface OnWeatherSearchListener {

        void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int rCode);

        void onWeatherForecastSearched(LocalWeatherForecastResult weatherForecastResult, int rCode);
    }
}
