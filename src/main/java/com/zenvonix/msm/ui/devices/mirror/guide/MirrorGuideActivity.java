/*
 * Shows the dialog_mirror_guide layout and reports each resume and pause to the Umeng analytics
 * agent, which pairs the two calls into page sessions.
 */
package com.zenvonix.msm.ui.devices.mirror.guide;

import android.app.Activity;
import android.os.Bundle;

import com.zenvonix.msm.R;
import com.umeng.analytics.MobclickAgent;

public class MirrorGuideActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_mirror_guide);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
