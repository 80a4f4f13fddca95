package com.nordato.pointslife.t4.android.map;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.nordato.pointslife.R;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.util.ToastUtils;

/**
 * Shows one place on the map: a marker at the point given by the "latitude" and "longitude"
 * extras (decimal strings, e.g. "30.6574" and "104.0658"), with the camera centred on it.
 */
public class MapActivity extends QuaretoAbscractActivity {

    private static final String TAG = MapActivity.class.getSimpleName();

    /**
     * Zoom levels added to the map's starting level, to show the streets around the place.
     */
    private static final int ZOOM_IN = 5;

    private MapView mapView;
    private AMap aMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView = (MapView) findViewById(R.id.map);
        // The map view must receive onCreate before getMap is used.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        showLocation(savedInstanceState == null);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_map;
    }

    @Override
    public String getTitleCenter() {
        return "位置";
    }

    /**
     * Marks the point from the extras. A missing or unreadable point closes the screen with a
     * toast. moveCamera is false after a restart, when the map view has restored its camera.
     */
    private void showLocation(boolean moveCamera) {
        Bundle bundle = getIntentBundle();
        String latitude = bundle.getString("latitude");
        String longitude = bundle.getString("longitude");
        LatLng latLng;
        try {
            latLng = new LatLng(Double.parseDouble(latitude.trim()), Double.parseDouble(longitude.trim()));
        } catch (Exception e) {
            Logger.e(TAG, "bad location: " + latitude + "," + longitude, e);
            ToastUtils.showToast("位置信息有误");
            finish();
            return;
        }
        aMap.addMarker(new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
        if (moveCamera) {
            aMap.moveCamera(CameraUpdateFactory.zoomBy(ZOOM_IN));
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
