// Stand-in for Google Maps' OnMapReadyCallback (not served by Maven Central): receives the
// fragment's GoogleMap from MapFragment.getMapAsync.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap map);
}
