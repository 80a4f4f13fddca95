// Stand-in for the AMap map SDK (com.amap.api.maps), which can't be had: the map view. It draws
// no map tiles, only a plain ground, the markers and the "my location" dot, and handles taps,
// drags, double taps and long presses like the real view.
// A plain stand-in (the device's map service, not rebuilt): a tap on a marker fires the map's
// OnMarkerClickListener.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The map view (can be inflated from XML). The host forwards its lifecycle: onCreate before
 * getMap is used, then onResume, onPause, onSaveInstanceState (keeps the camera) and onDestroy
 * (switches the location source off). A marker image hangs from its point (bottom centre).
 * Gestures: tap (marker click, else map click), drag (moves the camera), double tap (zooms in one
 * level), long press on a draggable marker then move (moves the marker).
 */
public class MapView extends FrameLayout {

    private static final String KEY_LAT = "com.amap.api.maps.MapView.latitude";
    private static final String KEY_LNG = "com.amap.api.maps.MapView.longitude";
    private static final String KEY_ZOOM = "com.amap.api.maps.MapView.zoom";

    private final AMap map;
    private final GestureDetector detector;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BitmapDescriptor defaultIcon;
    private boolean created = false;
    /** The marker being dragged after a long press, or null. */
    private Marker dragging;
    /** Whether the current gesture has moved the camera. */
    private boolean panned;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        setClickable(true);
        map = new AMap(this);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                map.down(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (dragging == null && map.panBy(distanceX, distanceY)) {
                    panned = true;
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                map.fling(velocityX, velocityY);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                map.tap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                map.doubleTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                map.longPress(e.getX(), e.getY());
                dragging = markerAt(e.getX(), e.getY(), true);
            }
        });
    }

    /** Restores the camera kept by onSaveInstanceState, if the bundle holds one. */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_LAT)) {
            map.restoreCamera(new LatLng(savedInstanceState.getDouble(KEY_LAT), savedInstanceState.getDouble(KEY_LNG)),
                    savedInstanceState.getFloat(KEY_ZOOM));
        }
        created = true;
        if (getWidth() > 0 && getHeight() > 0) {
            map.onViewReady();
        }
    }

    public void onResume() {
        invalidate();
    }

    public void onPause() {
        // Nothing is drawn in the background, so there is nothing to pause.
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            return;
        }
        LatLng target = map.getTarget();
        outState.putDouble(KEY_LAT, target.latitude);
        outState.putDouble(KEY_LNG, target.longitude);
        outState.putFloat(KEY_ZOOM, map.getZoom());
    }

    public void onDestroy() {
        map.destroy();
        dragging = null;
    }

    public AMap getMap() {
        return map;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (created && w > 0 && h > 0) {
            map.onViewReady();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            panned = false;
            dragging = null;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        detector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_MOVE && dragging != null) {
            dragging.getOptions().position(map.fromScreen(event.getX(), event.getY()));
            invalidate();
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            map.up(event.getX(), event.getY(), panned);
            dragging = null;
            panned = false;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(0xEE, 0xEB, 0xE4));
        for (Marker marker : drawingOrder()) {
            LatLng position = marker.getOptions().getPosition();
            if (position == null) {
                continue;
            }
            Bitmap icon = iconOf(marker);
            PointF p = map.toScreen(position);
            canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
        }
        if (map.myLocation != null) {
            PointF p = map.toScreen(new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude()));
            float r = 8 * getResources().getDisplayMetrics().density;
            paint.setColor(Color.WHITE);
            canvas.drawCircle(p.x, p.y, r, paint);
            paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            canvas.drawCircle(p.x, p.y, r * 0.7f, paint);
        }
    }

    /** The topmost marker whose image covers the point (only draggable ones if asked), or null. */
    Marker markerAt(float x, float y, boolean draggableOnly) {
        List<Marker> order = drawingOrder();
        for (int i = order.size() - 1; i >= 0; i--) {
            Marker marker = order.get(i);
            LatLng position = marker.getOptions().getPosition();
            if (position == null || (draggableOnly && !marker.getOptions().isDraggable())) {
                continue;
            }
            Bitmap icon = iconOf(marker);
            PointF p = map.toScreen(position);
            float left = p.x - icon.getWidth() / 2f;
            float top = p.y - icon.getHeight();
            if (x >= left && x <= left + icon.getWidth() && y >= top && y <= p.y) {
                return marker;
            }
        }
        return null;
    }

    /** Markers sorted by z-index; equal ones keep the map's order. */
    private List<Marker> drawingOrder() {
        List<Marker> order = new ArrayList<Marker>(map.markers);
        Collections.sort(order, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return Float.compare(a.getZIndex(), b.getZIndex());
            }
        });
        return order;
    }

    private Bitmap iconOf(Marker marker) {
        BitmapDescriptor icon = marker.getOptions().getIcon();
        if (icon == null || icon.getBitmap() == null) {
            if (defaultIcon == null) {
                defaultIcon = BitmapDescriptorFactory.defaultMarker(0f);
            }
            icon = defaultIcon;
        }
        return icon.getBitmap();
    }
}
