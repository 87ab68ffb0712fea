package com.bribetix.iot.util;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetix.iot.R;
import com.bribetix.iot.bean.DeviceBean;
import com.bribetix.iot.bean.DeviceDataBean;
import com.bribetix.iot.bean.ProbeBean;

/**
 * Fills a map info window (layout_track_infowindow) with the probe values of one record.
 */
public class MapInfoDetailUtil {

    /**
     * Adds one line per probe of the device to the window's ll_state: the probe's name and the
     * record's value with its unit, or off / error by the probe's state in the record.
     */
    public static void getTrackProbeView(DeviceBean device, DeviceDataBean data, View infoWindow) {
        LinearLayout llState = infoWindow.findViewById(R.id.ll_state);
        llState.setOrientation(LinearLayout.VERTICAL);
        llState.removeAllViews();
        ProbeBean[] probes = device.getProbes() == null ? new ProbeBean[0] : device.getProbes();
        for (int i = 0; i < probes.length && i < 8; i++) {
            TextView line = new TextView(infoWindow.getContext());
            line.setText(probes[i].getName() + ": " + ProbeBean.cellText(infoWindow.getContext(),
                    data.getProbeState(i + 1), data.getProbe(i + 1), data.getProbeType(i + 1)));
            llState.addView(line);
        }
    }
}
