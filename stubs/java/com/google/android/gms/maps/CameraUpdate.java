// Stand-in for Google Maps' CameraUpdate (not served by Maven Central): a camera change made by
// CameraUpdateFactory, holding a new target (or null to keep it) and zoom (or NaN to keep it).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    LatLng getTarget() {
        return target;
    }

    float getZoom() {
        return zoom;
    }
}
