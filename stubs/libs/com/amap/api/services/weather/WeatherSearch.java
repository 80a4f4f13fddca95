// Stand-in for the AMap search SDK (com.amap.api.services), which can't be had: weather. Weather
// is AMap's online service, which can't be reached, so the answer is an error.
package com.amap.api.services.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Weather search. The weather comes from AMap's online service, which the stand-in can't reach:
 * every question is answered, on the main thread, with no result and rCode 1804 (the service
 * could not be reached), never with made-up weather.
 */
public class WeatherSearch {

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
                if (asked.getType() == WeatherSearchQuery.WEATHER_TYPE_FORECAST) {
                    listener.onWeatherForecastSearched(null, CODE_SERVICE_UNREACHABLE);
                } else {
                    listener.onWeatherLiveSearched(null, CODE_SERVICE_UNREACHABLE);
                }
            }
        });
    }

    public interface OnWeatherSearchListener {

        void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int rCode);

        void onWeatherForecastSearched(LocalWeatherForecastResult weatherForecastResult, int rCode);
    }
}
