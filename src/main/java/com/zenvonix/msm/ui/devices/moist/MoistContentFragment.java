/*
 * Builds the card's content in code as one image view and forwards each tap to the card registered
 * through setListener.
 */
package com.zenvonix.msm.ui.devices.moist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.devices.common.BaseDeviceFragment;
import com.zenvonix.msm.ui.devices.common.BaseDeviceFragment2;

/**
 * Device picture of the moisture card. Tapping it asks the owning card to reload, which starts
 * the test when the tester is connected.
 */
public class MoistContentFragment extends BaseDeviceFragment {

    /**
     * Null until setListener is called; taps are ignored until then.
     */
    private BaseDeviceFragment2 listener;

    public void setListener(BaseDeviceFragment2 listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView deviceImage = new ImageView(getActivity());
        deviceImage.setImageResource(R.drawable.icon_water_small);
        deviceImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.reloadContent();
                }
            }
        });
        // The image is stored in the inherited rootView as well as returned, so BaseDeviceFragment
        // code that reads rootView sees this same view.
        rootView = deviceImage;
        return deviceImage;
    }
}
