/*
 * Base fragment for mirror screens that styles a status label as online or offline and offers an
 * overridable hook for mirror version changes.
 */
package com.zenvonix.msm.ui.devices.common;

import android.widget.TextView;

import com.zenvonix.cblib.common.enums.MirrorVersionType;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.msm.R;

public class MirrorStatusFragment extends BaseDeviceFragment {

    protected void applyStatusStyle(TextView statusText, boolean status) {
        // A null label is ignored. true gives the online background, the inline string and red
        // text; false gives the market background, the offline string and white text.
        if (statusText != null) {
            int paddingLeft = statusText.getPaddingLeft();
            int paddingRight = statusText.getPaddingRight();
            int paddingTop = statusText.getPaddingTop();
            int paddingBottom = statusText.getPaddingBottom();
            if (status) {
                statusText.setBackgroundResource(R.drawable.mirror_conn_status_online);
                statusText.setText(R.string.inline);
                statusText.setTextColor(AppUtils2.getColor(R.color.red));
            } else {
                statusText.setBackgroundResource(R.drawable.main_left_market);
                statusText.setText(R.string.offline);
                statusText.setTextColor(AppUtils2.getColor(R.color.white));
            }
            // setting the background resets the padding, so restore it
            statusText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    /**
     * Empty hook; subclasses override it to react to a new version type and data dimension.
     */
    public void onVersionChanged(MirrorVersionType currentVersionType, GroupDataDimension dataDimension) {
        //do nothing
    }
}
