package com.zenvonix.msm.ui.devices.mirror;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvonix.cblib.common.cache.TestRecordCache;
import com.zenvonix.cblib.mirror.api.MirrorEngine;
import com.zenvonix.cblib.mirror.api.MirrorManager;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.cblib.mirror.common.wifi.WifiAdmin;
import com.zenvonix.device.MirrorDevice;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.msm.ui.devices.result.MirrorAnalysisSingleResultActivity;
import com.zenvonix.cblib.common.model.DataSectionMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import static com.zenvonix.msm.ui.devices.mirror.guide.ConnGuideDialogFragmentTest.deviceCard;
import static com.zenvonix.msm.ui.devices.mirror.guide.ConnGuideDialogFragmentTest.freshProcess;
import static com.zenvonix.msm.ui.devices.mirror.guide.ConnGuideDialogFragmentTest.idleUntil;
import static com.zenvonix.msm.ui.devices.mirror.guide.ConnGuideDialogFragmentTest.joinMirrorWifi;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SkinColorTestActivityTest {

    private MirrorDevice device;

    @Before
    public void setUp() {
        freshProcess();
    }

    @After
    public void tearDown() {
        MirrorEngine engine = MirrorManager.getInstance().getEngine(null);
        if (engine != null) {
            engine.release();
        }
        if (device != null) {
            device.stop();
        }
        shadowOf(WifiAdmin.getInstance().getConnectionInfo()).setSSID("<unknown ssid>");
    }

    @Test
    public void skinColorTestCapturesAnalysesShowsAndSavesTheResult() throws Exception {
        device = MirrorDevice.start(9988);
        joinMirrorWifi("CBS002_D4E5F6");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup carousel = (ViewGroup) deviceCard(main).getChildFragmentManager().findFragmentByTag("carouselMenu")
                .getView().findViewById(R.id.carouselView);
        for (int i = 0; i < carousel.getChildCount(); i++) {
            View panel = ((ViewGroup) carousel.getChildAt(i).findViewById(R.id.carousel_item_container)).getChildAt(0);
            if (main.getString(R.string.test_skincolor).equals(((TextView) panel.findViewById(R.id.text)).getText().toString())) {
                panel.findViewById(R.id.image).performClick();
            }
        }
        Intent started = shadowOf(main).getNextStartedActivity();
        final SkinColorTestActivity test = Robolectric.buildActivity(SkinColorTestActivity.class, started).setup().get();
        SurfaceView preview = (SurfaceView) test.findViewById(R.id.preview2);
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(preview.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);
        idleUntil(() -> device.isStreaming());
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);

        test.findViewById(R.id.btn_capture).performClick();
        final Intent[] result = new Intent[1];
        idleUntil(() -> (result[0] = shadowOf(test).getNextStartedActivity()) != null);
        assertEquals(MirrorAnalysisSingleResultActivity.class.getName(), result[0].getComponent().getClassName());
        assertEquals(2, device.getCapturesServed());
        DataSectionMode section = result[0].getParcelableExtra("sectionMode");
        assertEquals(GroupDataDimension.GroupDimensionSkinColor, section.getSectionType());

        // The result screen saves the record the records screen reads.
        Robolectric.buildActivity(MirrorAnalysisSingleResultActivity.class, result[0]).setup();
        assertEquals(section.getScore(), TestRecordCache.getInstance().getLatestScore(GroupDataDimension.GroupDimensionSkinColor));
    }
}
