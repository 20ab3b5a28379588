package com.zenvonix.msm.ui.devices.mirror.helper;

import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.PreferenceUtils;
import com.zenvonix.cblib.mirror.api.MirrorManager;

/**
 * Prepares the engine of the mirror generation last used (key_mirror_series_code), so the
 * screens that ask MirrorManager.getEngine find one.
 */
public class MirrorHelper {

    public static void init() {
        if (PreferenceUtils.isAiDirectVersionSecond()) {
            MirrorManager.initSecondEngine(AppUtils2.getContext(), null);
        } else {
            MirrorManager.initFirstEngine(AppUtils2.getContext(), null);
        }
    }
}
