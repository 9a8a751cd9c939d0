// Stand-in for Google Maps' BitmapDescriptorFactory (not served by Maven Central): makes the
// BitmapDescriptor for a marker icon from a drawable resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
