// Stand-in for Google Maps' MapFragment (not served by Maven Central): a plain android.app.Fragment
// whose view is an empty FrameLayout, so a layout's <fragment class="...MapFragment"> inflates.
// It keeps one GoogleMap (draws nothing) and hands it to getMapAsync callbacks once its view
// exists: at once if it does, otherwise from onViewCreated.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> pending = new ArrayList<OnMapReadyCallback>();

    public MapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deliver();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (callback == null) {
            throw new NullPointerException("callback must not be null");
        }
        pending.add(callback);
        if (getView() != null) {
            deliver();
        }
    }

    private void deliver() {
        while (!pending.isEmpty()) {
            pending.remove(0).onMapReady(map);
        }
    }
}
