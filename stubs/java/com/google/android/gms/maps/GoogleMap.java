// Stand-in for Google Maps' GoogleMap (not served by Maven Central): draws nothing, but keeps
// what the app asked for so tests can read it: getMarkers() lists the markers added (clear()
// removes them), getCameraPosition() gives the camera's target and zoom after the last
// moveCamera/animateCamera (animations end at once).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

    /** Told when an animateCamera call ends. */
    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2.0f);

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** The markers added since the last clear(), in order. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<Marker>(markers));
    }

    public void clear() {
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        LatLng target = update.getTarget() != null ? update.getTarget() : camera.target;
        float zoom = Float.isNaN(update.getZoom()) ? camera.zoom : update.getZoom();
        camera = new CameraPosition(target, zoom);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }
}
