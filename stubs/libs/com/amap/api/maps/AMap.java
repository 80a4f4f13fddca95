// Stand-in for the AMap map SDK (com.amap.api.maps), which can't be had: the map controller. It
// keeps its markers and camera in memory and draws through its MapView; it has no map tiles.
// A plain stand-in (the device's map service, not rebuilt): a tap on a marker fires the map's
// OnMarkerClickListener.
package com.amap.api.maps;

import android.graphics.PointF;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The map of a {@link MapView}: markers, camera (centre point and zoom level 3-19, starting at
 * 0,0 and level 10), listeners, and the "my location" layer fed by a {@link LocationSource}.
 * Camera changes are reported to the OnCameraChangeListener from the main looper after the change,
 * and only when the camera really moved. Everything runs on the main thread.
 */
public class AMap {

    /** "My location" mode: centre on the first fix, then only mark later ones. */
    public static final int LOCATION_TYPE_LOCATE = 1;

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 19f;

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    /** Markers in drawing order (before sorting by z-index). */
    final List<Marker> markers = new CopyOnWriteArrayList<Marker>();

    private LatLng target = new LatLng(0, 0);
    private float zoom = 10f;

    private OnCameraChangeListener cameraChangeListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapLoadedListener mapLoadedListener;
    private AMapGestureListener gestureListener;

    private LocationSource locationSource;
    private boolean myLocationEnabled = false;
    private boolean locationActivated = false;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private boolean centredOnMyLocation = false;
    /** The latest fix handed in by the location source, drawn as a dot; null before any. */
    Location myLocation;

    private boolean loaded = false;
    private boolean cameraReportPending = false;

    private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location == null) {
                return;
            }
            myLocation = location;
            if (myLocationType == LOCATION_TYPE_LOCATE && !centredOnMyLocation) {
                centredOnMyLocation = true;
                moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
            }
            mapView.postInvalidate();
        }
    };

    private final Runnable reportCamera = new Runnable() {
        @Override
        public void run() {
            cameraReportPending = false;
            if (cameraChangeListener != null) {
                CameraPosition position = new CameraPosition(target);
                cameraChangeListener.onCameraChange(position);
                cameraChangeListener.onCameraChangeFinish(position);
            }
        }
    };

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Switches the "my location" layer: on, it activates the location source (if one is set);
     * off, it deactivates it.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocationSource();
    }

    public void setLocationSource(LocationSource source) {
        if (locationActivated && locationSource != null && locationSource != source) {
            locationSource.deactivate();
            locationActivated = false;
        }
        locationSource = source;
        updateLocationSource();
    }

    /** {@link #LOCATION_TYPE_LOCATE} centres on the first fix; other types only mark fixes. */
    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    /**
     * Applies the change at once; if the camera moved, the OnCameraChangeListener hears of it
     * from the main looper (several moves in a row give one report, of the last position).
     */
    public void moveCamera(CameraUpdate update) {
        if (update == null) {
            return;
        }
        LatLng newTarget = target;
        float newZoom = zoom;
        if (update.type == CameraUpdate.ZOOM_BY) {
            newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom + update.amount));
        } else if (update.type == CameraUpdate.CHANGE_LATLNG && update.latLng != null) {
            newTarget = clampTarget(update.latLng);
        }
        if (setCamera(newTarget, newZoom)) {
            reportCameraLater();
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** Called once, when the map view has been created and laid out. */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setAMapGestureListener(AMapGestureListener listener) {
        gestureListener = listener;
    }

    /** Removes every marker (the "my location" dot stays). */
    public void clear() {
        markers.clear();
        mapView.postInvalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, mapView);
        markers.add(marker);
        mapView.postInvalidate();
        return marker;
    }

    /**
     * Adds the markers; with moveToCenter the camera is centred on the middle of their positions.
     */
    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<Marker>();
        if (options == null) {
            return added;
        }
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (MarkerOptions option : options) {
            added.add(addMarker(option));
            LatLng p = option.getPosition();
            if (p != null) {
                minLat = Math.min(minLat, p.latitude);
                maxLat = Math.max(maxLat, p.latitude);
                minLng = Math.min(minLng, p.longitude);
                maxLng = Math.max(maxLng, p.longitude);
            }
        }
        if (moveToCenter && minLat <= maxLat) {
            moveCamera(CameraUpdateFactory.changeLatLng(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2)));
        }
        return added;
    }

    public Projection getProjection() {
        return new Projection(target, zoom, viewWidth(), viewHeight());
    }

    /** The markers whose position lies in the part of the map that the view shows. */
    public List<Marker> getMapScreenMarkers() {
        LatLngBounds bounds = getProjection().getVisibleRegion().latLngBounds;
        List<Marker> shown = new ArrayList<Marker>();
        for (Marker marker : markers) {
            if (bounds.contains(marker.getOptions().getPosition())) {
                shown.add(marker);
            }
        }
        return shown;
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        /** The camera is moving (during a drag, and once before each finish). */
        void onCameraChange(CameraPosition cameraPosition);

        /** The camera has stopped at this position. */
        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    public interface OnMarkerClickListener {
        /** Return true to stop the default handling (centring on the marker). */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    // ---- internals and what MapView uses ----

    /** Sets the camera; returns whether it moved. */
    private boolean setCamera(LatLng newTarget, float newZoom) {
        boolean moved = !newTarget.equals(target) || newZoom != zoom;
        target = newTarget;
        zoom = newZoom;
        if (moved) {
            mapView.postInvalidate();
        }
        return moved;
    }

    private void reportCameraLater() {
        if (!cameraReportPending) {
            cameraReportPending = true;
            handler.post(reportCamera);
        }
    }

    private static LatLng clampTarget(LatLng p) {
        return new LatLng(Projection.clamp(p.latitude, -90, 90), Projection.clamp(p.longitude, -180, 180));
    }

    private void updateLocationSource() {
        if (myLocationEnabled && locationSource != null && !locationActivated) {
            locationActivated = true;
            locationSource.activate(myLocationListener);
        } else if (!myLocationEnabled && locationActivated) {
            locationActivated = false;
            if (locationSource != null) {
                locationSource.deactivate();
            }
        }
    }

    /** The view's size, or the screen's while the view has not been laid out. */
    int viewWidth() {
        if (mapView.getWidth() > 0) {
            return mapView.getWidth();
        }
        DisplayMetrics dm = mapView.getResources().getDisplayMetrics();
        return Math.max(1, dm.widthPixels);
    }

    int viewHeight() {
        if (mapView.getHeight() > 0) {
            return mapView.getHeight();
        }
        DisplayMetrics dm = mapView.getResources().getDisplayMetrics();
        return Math.max(1, dm.heightPixels);
    }

    LatLng getTarget() {
        return target;
    }

    float getZoom() {
        return zoom;
    }

    void restoreCamera(LatLng savedTarget, float savedZoom) {
        target = clampTarget(savedTarget);
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, savedZoom));
    }

    /** The view is created and laid out: tell the loaded listener, once, from the main looper. */
    void onViewReady() {
        if (loaded) {
            return;
        }
        loaded = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mapLoadedListener != null) {
                    mapLoadedListener.onMapLoaded();
                }
            }
        });
    }

    /** Drag by view pixels: the map follows the finger. Returns whether the camera moved. */
    boolean panBy(float distanceX, float distanceY) {
        double d = Projection.degreesPerPixel(zoom);
        boolean moved = setCamera(clampTarget(new LatLng(target.latitude - distanceY * d, target.longitude + distanceX * d)), zoom);
        if (moved && cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(new CameraPosition(target));
        }
        if (gestureListener != null) {
            gestureListener.onScroll(distanceX, distanceY);
        }
        return moved;
    }

    /** A single tap: the topmost marker under it, else the map itself. */
    void tap(float x, float y) {
        if (gestureListener != null) {
            gestureListener.onSingleTap(x, y);
        }
        Marker marker = mapView.markerAt(x, y, false);
        if (marker != null) {
            if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                moveCamera(CameraUpdateFactory.changeLatLng(marker.getOptions().getPosition()));
            }
            return;
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(getProjection().fromScreenLocation(x, y));
        }
    }

    void doubleTap(float x, float y) {
        if (gestureListener != null) {
            gestureListener.onDoubleTap(x, y);
        }
        moveCamera(CameraUpdateFactory.zoomBy(1));
    }

    void down(float x, float y) {
        if (gestureListener != null) {
            gestureListener.onDown(x, y);
        }
    }

    void longPress(float x, float y) {
        if (gestureListener != null) {
            gestureListener.onLongPress(x, y);
        }
    }

    void fling(float velocityX, float velocityY) {
        if (gestureListener != null) {
            gestureListener.onFling(velocityX, velocityY);
        }
    }

    /** The finger is lifted: report the camera if a drag moved it, then that the map is stable. */
    void up(float x, float y, boolean dragged) {
        if (gestureListener != null) {
            gestureListener.onUp(x, y);
        }
        if (dragged) {
            reportCameraLater();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gestureListener != null) {
                    gestureListener.onMapStable();
                }
            }
        });
    }

    PointF toScreen(LatLng point) {
        return getProjection().toScreenLocation(point);
    }

    LatLng fromScreen(float x, float y) {
        return getProjection().fromScreenLocation(x, y);
    }

    /** The view is destroyed: switch the location source off and drop pending reports. */
    void destroy() {
        handler.removeCallbacksAndMessages(null);
        if (locationActivated && locationSource != null) {
            locationSource.deactivate();
        }
        locationActivated = false;
        markers.clear();
    }
}
