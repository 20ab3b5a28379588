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
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MiziRecordFragmentTest {

    @Test
    public void miziCardWithHeadsetShowsDecodedValueAndResult() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TestHost.openDeviceMenu(main.get(), 2);

        // Two tests in one app run, the tester pulled out between them: each shows and stores its own values.
        testOnCard(main, 48, 26);
        testOnCard(main, 60, 35);
    }

    private static void testOnCard(ActivityController<MainActivity> mainScreen, int water, int oil) throws Exception {
        ShadowJackAudioRecord.plugMizi(water, oil);
        MainActivity main = mainScreen.get();
        MiziRecordFragment card = TestHost.fragment(main, MiziRecordFragment.class);
        // The card plays the tone; the tester's first packet verifies it and hides the plug-in tips.
        final View tips = card.getView().findViewById(R.id.tv_mizi_conn_tips);
        TestHost.await(() -> tips.getVisibility() == View.GONE);
        card.getView().findViewById(R.id.btn_start_test).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MiziActivity.class.getName(), started.getComponent().getClassName());
        mainScreen.pause();
        ActivityController<MiziActivity> testScreen = Robolectric.buildActivity(MiziActivity.class, started).setup();
        MiziActivity test = testScreen.get();
        measure(testScreen, water, oil);

        // Back from the result on the same test screen, the tester pressed on again: the new reading shows.
        testScreen.resume();
        ShadowJackAudioRecord.plugMizi(water + 5, oil + 5);
        measure(testScreen, water + 5, oil + 5);

        // Back on the test screen, pulling the tester out stops the analysis and closes it.
        testScreen.resume();
        ShadowJackAudioRecord.unplug();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(test.isFinishing());
        mainScreen.resume();
        // A hand plugs the tester in again only after the stopped analysis has ended with its last read.
        TestHost.await(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().endsWith("AudioAnalyzer$AnalysisThread")));
    }

    /** Waits for the reading on the test screen, then Next: the result screen opens and the test screen is left. */
    private static void measure(ActivityController<MiziActivity> testScreen, int water, int oil) throws Exception {
        MiziActivity test = testScreen.get();
        final CustomProgressView waterView = (CustomProgressView) test.findViewById(R.id.water_progress_view);
        TestHost.await(() -> waterView.getProgress() == water);
        assertEquals(oil, ((CustomProgressView) test.findViewById(R.id.oil_progress_view)).getProgress());

        test.findViewById(R.id.next_btn).performClick();
        Intent result = shadowOf(test).getNextStartedActivity();
        assertEquals(SingleResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(5, result.getIntExtra("type", 0));
        testScreen.pause();
        Robolectric.buildActivity(SingleResultActivity.class, result).setup();
    }
}
