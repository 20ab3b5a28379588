package com.zenvonix.msm.ui.devices.mirror;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvonix.cblib.db.dao.UserDatabase;
import com.zenvonix.cblib.mirror.api.MirrorController;
import com.zenvonix.cblib.mirror.api.MirrorEngine;
import com.zenvonix.cblib.mirror.api.MirrorManager;
import com.zenvonix.msm.R;
import com.zenvonix.msm.host.TestHost;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.msm.ui.common.App;
import com.zenvonix.msm.ui.common.widget.ProgressBar.CustomProgressView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.zenvonix.msm.host.TestHost.deviceCard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MirrorMoistActivityTest {

    @Rule
    public final TestHost.Mirror mirror = new TestHost.Mirror();

    @After
    public void tearDown() {
        UserDatabase.getInstance(App.getInstance()).clear();
    }

    /** The moist panel of the device card opens the water/oil screen, which shows the mirror's reading. */
    @Test
    public void moistPanelShowsTheMirrorsWaterOilReading() throws Exception {
        TestHost.signIn();
        MainActivity main = mirror.openApp("CBS001_A1B2C3");
        mirror.device().setSkinMoisture(60);
        TestHost.tap(deviceCard(main).getView().findViewById(R.id.rl_title_bar_right));
        // After log-in the engine asks the water/oil reading (91); wait until its answer is in.
        TestHost.await(() -> {
            MirrorEngine engine = MirrorManager.getInstance().getEngine(null);
            return engine instanceof MirrorController && ((MirrorController) engine).getOilResult() == 2457;
        });

        Intent started = TestHost.tapMirrorPanel(main, R.string.mirror_test_moisturizing);
        assertEquals(MirrorMoistActivity.class.getName(), started.getComponent().getClassName());
        MirrorMoistActivity moist = Robolectric.buildActivity(MirrorMoistActivity.class, started).setup().visible().get();
        // The mirror is connected: the offline notice stays hidden.
        assertEquals(View.GONE, moist.findViewById(R.id.ble_offline_layout).getVisibility());
        // Each part lies on the drawn face and is picked by a tap; the forehead is picked last.
        for (int part : new int[] {R.id.head_chin, R.id.head_left_cheek, R.id.head_right_cheek, R.id.head_nose,
                R.id.head_left_eye, R.id.head_right_eye, R.id.head_forehead}) {
            TestHost.tap(moist.findViewById(part));
            assertTrue(moist.findViewById(part).isSelected());
        }
        TestHost.tap(moist.findViewById(R.id.next_btn));

        final CustomProgressView water = (CustomProgressView) moist.findViewById(R.id.water_progress_view);
        CustomProgressView oil = (CustomProgressView) moist.findViewById(R.id.oil_progress_view);
        TestHost.await(() -> water.getProgress() > 0);
        // AD 2457 (the stand-in's reading at 60 % moisture) maps to water 80 and oil 50.
        assertEquals(80, water.getProgress());
        assertEquals(50, oil.getProgress());
        // Each bar is captioned just above it.
        ViewGroup bars = (ViewGroup) water.getParent();
        assertEquals(moist.getString(R.string.common_water), ((TextView) bars.getChildAt(bars.indexOfChild(water) - 1)).getText().toString());
        assertEquals(moist.getString(R.string.common_oil), ((TextView) bars.getChildAt(bars.indexOfChild(oil) - 1)).getText().toString());
    }
}
