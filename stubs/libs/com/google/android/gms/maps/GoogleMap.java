// Stand-in for Google Play services maps (the Play services app is not on this machine): keeps camera, markers and polylines, draws nothing.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface OnCameraMoveStartedListener {
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private OnCameraMoveStartedListener moveStartedListener;
    private OnCameraIdleListener idleListener;

    GoogleMap() {
    }

    public void setMyLocationEnabled(boolean enabled) {
        // no location layer is drawn
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        moveStartedListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target);
    }

    /** Moves at once; the move-started and idle listeners follow on the main looper, as after a drag. */
    public void moveCamera(CameraUpdate update) {
        // Only the target is kept. Any zoom, bearing or tilt is dropped, so getCameraPosition
        // returns just this point.
        target = update.target;
        main.post(() -> {
            if (moveStartedListener != null) {
                moveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
            }
            if (idleListener != null) {
                idleListener.onCameraIdle();
            }
        });
    }

    public void animateCamera(CameraUpdate update) {
        // No animation runs. The camera jumps as with moveCamera, and the listeners fire once on
        // the next main-looper turn.
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        // The options are not read, so the marker carries none of their position or title, unlike
        // the real map.
        Marker marker = new Marker();
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(polylines, options);
        polylines.add(polyline);
        return polyline;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    /** What the map shows (stand-in only, for tests). */
    public List<Marker> getMarkers() {
        return markers;
    }

    public List<Polyline> getPolylines() {
        return polylines;
    }
}
