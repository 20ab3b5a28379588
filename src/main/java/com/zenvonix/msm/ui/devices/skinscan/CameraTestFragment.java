/*
 * Camera test device page. It puts the camera icon and title into the BaseDeviceFragment2 header,
 * hides the right title button, and hosts a CameraDeviceFragment that reports back through this
 * fragment.
 */
package com.zenvonix.msm.ui.devices.skinscan;

import android.content.Context;
import android.view.View;

import com.zenvonix.cblib.common.banner.BannerType;
import com.zenvonix.cblib.common.utils.AnalyticsUtils;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.devices.common.BaseDeviceFragment2;

public class CameraTestFragment extends BaseDeviceFragment2 {
    public final String tag12 = CameraTestFragment.class.getSimpleName();

    @Override
    protected void onViewBound(View view) {
        super.onViewBound(view);

        photoView.setImageResource(R.drawable.icon_camera_small);
        titleView.setText(R.string.type_camera_test);
        titleBarRight.setVisibility(View.INVISIBLE);

        CameraDeviceFragment fragment = new CameraDeviceFragment();
        fragment.setCallback(this);

        // commitAllowingStateLoss lets the child be attached even after the activity state was
        // saved; that transaction is then not restored.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_device_container, fragment).commitAllowingStateLoss();

    }

    @Override
    protected BannerType getBannerType() {
        return BannerType.Camera;
    }

    @Override
    public void onRightTitleClick() {
        // Opens the camera preview screen and records the Camera_homepage analytics event.
        AppUtils2.startActivity((Context) getActivity(), CameraPreviewDetActivity.class);
        AnalyticsUtils.onEvent(getActivity(), "Camera_homepage");
    }

    @Override
    public void reloadContent() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean shouldInterceptBack() {
        return super.shouldInterceptBack();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
