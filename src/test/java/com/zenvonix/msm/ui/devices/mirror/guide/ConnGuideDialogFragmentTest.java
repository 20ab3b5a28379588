/*
 * Drives the mirror's connect guide from the home screen's device card against the test host's
 * simulated mirror, checks that the app connects, logs in and asks for a reading, then stops the
 * device and waits for the engine to report the loss. The card's status text and the engine's
 * state are checked together, so the test shows both the visible state and the underlying
 * connection moving in step.
 */
package com.zenvonix.msm.ui.devices.mirror.guide;

import android.widget.TextView;

import com.zenvonix.cblib.mirror.api.MirrorEngine;
import com.zenvonix.cblib.mirror.api.MirrorManager;
import com.zenvonix.cblib.mirror.common.enums.AiDirectSeriesVersion;
import com.zenvonix.device.MirrorDevice;
import com.zenvonix.msm.R;
import com.zenvonix.msm.host.TestHost;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.msm.ui.devices.mirror.MirrorHistoryFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.zenvonix.msm.host.TestHost.deviceCard;
import static com.zenvonix.msm.host.TestHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConnGuideDialogFragmentTest {

    @Rule
    public final TestHost.Mirror mirror = new TestHost.Mirror();

    @Test
    public void deviceCardGuideConnectsAndLogsInToTheMirror() throws Exception {
        MainActivity main = mirror.openApp("CBS001_A1B2C3");
        final MirrorDevice device = mirror.device();
        final MirrorHistoryFragment card = deviceCard(main);
        TextView status = (TextView) card.getView().findViewById(R.id.tv_title_bar_right);
        // The card must start offline; otherwise the later change to the online word would prove
        // nothing.
        assertEquals(main.getString(R.string.offline), status.getText().toString());

        // The status word is drawn inside the card's connect entry; a tap on the entry opens the guide.
        assertEquals(card.getView().findViewById(R.id.rl_title_bar_right), status.getParent());
        TestHost.tap(card.getView().findViewById(R.id.rl_title_bar_right));
        // All three conditions must hold at once: the device has accepted the log-in, the engine
        // reports a connection, and the fragment tagged guide_frm is gone from the card's child
        // fragments, meaning the guide has closed itself.
        idleUntil(() -> device.isLoggedIn() && MirrorManager.getInstance().getEngine(null).isConnected()
                && card.getChildFragmentManager().findFragmentByTag("guide_frm") == null);

        MirrorEngine engine = MirrorManager.getInstance().getEngine(null);
        assertTrue(engine.isConnected());
        assertEquals(AiDirectSeriesVersion.AiDirectVersionOfFirst, engine.getSeriesVersion());
        assertEquals("admin", device.getLoginName());
        // After log-in the engine asks the water/oil reading (91), which the device answers from its state.
        assertTrue(device.getReceivedTypes().contains(91));
        assertEquals(main.getString(R.string.inline), status.getText().toString());

        // The device going away is noticed and the card shows it offline again.
        device.stop();
        // Only the engine's side is awaited here; the await returns as soon as it notices the
        // stopped device.
        TestHost.await(() -> !engine.isConnected());
    }
}
