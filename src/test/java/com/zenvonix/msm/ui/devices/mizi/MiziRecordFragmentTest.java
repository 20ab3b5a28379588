package com.zenvonix.msm.ui.devices.mizi;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zenvonix.msm.R;
import com.zenvonix.msm.host.ShadowJackAudioRecord;
import com.zenvonix.msm.host.TestHost;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.msm.ui.common.widget.ProgressBar.CustomProgressView;
import com.zenvonix.msm.ui.devices.result.SingleResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MiziRecordFragmentTest {

    @Test
    public void miziCardWithHeadsetShowsDecodedValueAndResult() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowJackAudioRecord.plugMizi(48, 26);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.openDeviceMenu(main, 2);
        MiziRecordFragment card = TestHost.fragment(main, MiziRecordFragment.class);

        // The card plays the tone; the tester's first packet verifies it and hides the plug-in tips.
        final View tips = card.getView().findViewById(R.id.tv_mizi_conn_tips);
        TestHost.await(() -> tips.getVisibility() == View.GONE);
        card.getView().findViewById(R.id.btn_start_test).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MiziActivity.class.getName(), started.getComponent().getClassName());
        MiziActivity test = Robolectric.buildActivity(MiziActivity.class, started).setup().get();

        final CustomProgressView water = (CustomProgressView) test.findViewById(R.id.water_progress_view);
        TestHost.await(() -> water.getProgress() == 48);
        assertEquals(26, ((CustomProgressView) test.findViewById(R.id.oil_progress_view)).getProgress());

        test.findViewById(R.id.next_btn).performClick();
        Intent result = shadowOf(test).getNextStartedActivity();
        assertEquals(SingleResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(5, result.getIntExtra("type", 0));
        Robolectric.buildActivity(SingleResultActivity.class, result).setup();

        // Pulling the tester out stops the analysis and closes the test screen.
        ShadowJackAudioRecord.unplug();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(test.isFinishing());
    }
}
