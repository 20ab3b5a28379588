package com.zenvonix.msm.ui.devices.mizi;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Guide shown while no mizi tester is plugged in: a picture of how to plug it in. The card
 * dismisses it once the tester is recognised; a tap closes it as well.
 */
public class MiziGuideDialog extends DialogFragment {

    private int bannerBackground;

    /**
     * Picture of the guide; may be set before the dialog is shown.
     */
    public void setBannerBackground(int drawableRes) {
        this.bannerBackground = drawableRes;
        View view = getView();
        if (view != null) {
            view.setBackgroundResource(drawableRes);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView banner = new ImageView(getActivity());
        banner.setAdjustViewBounds(true);
        if (bannerBackground != 0) {
            banner.setBackgroundResource(bannerBackground);
        }
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return banner;
    }
}
