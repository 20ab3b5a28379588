package com.zenvonix.msm.ui.devices.mirror.guide;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.msm.host.TestHost;
import com.zenvonix.cblib.common.utils.PreferenceUtils;
import com.zenvonix.cblib.mirror.api.MirrorEngine;
import com.zenvonix.cblib.mirror.api.MirrorManager;
import com.zenvonix.cblib.mirror.common.enums.AiDirectSeriesVersion;
import com.zenvonix.cblib.mirror.common.wifi.WifiAdmin;
import com.zenvonix.device.MirrorDevice;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.msm.ui.devices.mirror.MirrorHistoryFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConnGuideDialogFragmentTest {

    private MirrorDevice device;

    /** Puts the phone on the mirror's Wi-Fi, as the host's Wi-Fi shadows report it. */
    public static void joinMirrorWifi(String ssid) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(wifi.getConnectionInfo()).setSSID(ssid);
        shadowOf(WifiAdmin.getInstance().getConnectionInfo()).setSSID(ssid);
        PreferenceUtils.getAppConfig().edit().putString("mirror_host", "127.0.0.1").commit();
    }

    public static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A new app process has no engine yet and no recent tap; both are kept in static fields
     * between tests.
     */
    public static void freshProcess() {
        ReflectionHelpers.setStaticField(MirrorManager.class, "engine", null);
        ReflectionHelpers.setStaticField(AppUtils2.class, "lastClickTime", 0L);
    }

    public static MirrorHistoryFragment deviceCard(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MirrorHistoryFragment) return (MirrorHistoryFragment) f;
        }
        return null;
    }

    @Before
    public void setUp() {
        freshProcess();
    }

    @After
    public void tearDown() {
        TestHost.leaveMirror(device);
    }

    @Test
    public void deviceCardGuideConnectsAndLogsInToTheMirror() throws Exception {
        device = MirrorDevice.start(9988);
        joinMirrorWifi("CBS001_A1B2C3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final MirrorHistoryFragment card = deviceCard(main);
        TextView status = (TextView) card.getView().findViewById(R.id.tv_title_bar_right);
        assertEquals(main.getString(R.string.offline), status.getText().toString());

        card.getView().findViewById(R.id.rl_title_bar_right).performClick();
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
        idleUntil(() -> !engine.isConnected());
        assertFalse(engine.isConnected());
    }
}
