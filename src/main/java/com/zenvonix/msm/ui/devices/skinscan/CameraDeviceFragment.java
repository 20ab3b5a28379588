/*
 * Shows a camera icon in the shared device layout, hides that layout's description text and starts
 * an animated tip anchored to the icon. onCreateView inflates rootView first, then initViews and
 * bindListeners run in that order because both read views from it. A tap on the icon calls
 * reloadContent on the callback given to setCallback.
 */
package com.zenvonix.msm.ui.devices.skinscan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.common.widget.animation.AnimationController;
import com.zenvonix.msm.ui.devices.common.BaseDeviceFragment;
import com.zenvonix.msm.ui.devices.common.BaseDeviceFragment2;

public class CameraDeviceFragment extends BaseDeviceFragment {
    
    private ImageView cameraIcon;

    /**
     * Read by the icon's click handler without a null check, so setCallback must be called before
     * the icon can be tapped.
     */
    private BaseDeviceFragment2 deviceCallback;

    /**
     * Created lazily on the first showTip call and reused after that.
     */
    private AnimationController tipPopup;

    public void setCallback(BaseDeviceFragment2 callback) {
        deviceCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_mzi_device, container,
                false);
        initViews();
        bindListeners();
        return rootView;
    }

    private void initViews() {
        cameraIcon = (ImageView) rootView.findViewById(R.id.iv_device);
        cameraIcon.setBackgroundResource(R.drawable.icon_camera2);
        // Hides the layout's description line so that only the icon shows.
        findRootViewById(R.id.tv_desc).setVisibility(View.GONE);
        showTip(cameraIcon);
    }

    private void bindListeners() {
        cameraIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deviceCallback.reloadContent();
            }
        });
    }
    
    private void showTip(View anchor) {
        if (tipPopup == null) {
            tipPopup = new AnimationController();
        }
        // dpToPx converts 12dp to pixels for the screen's density before the value is passed to
        // the animation.
        tipPopup.startAnimation(anchor,
                AppUtils2.dpToPx(12f), 0);
    }
}
