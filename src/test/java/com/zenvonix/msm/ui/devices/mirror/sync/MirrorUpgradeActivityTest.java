/*
 * Runs the firmware path end to end against a simulated backend and mirror. The home screen first
 * fetches and stores the newest firmware record and its image file. The phone then joins the
 * mirror's Wi-Fi and connects through the device card. Finally the mine tab opens the upgrade
 * screen, whose button sends the image to the device. The stored upgrade flag ties the steps
 * together: it is true after the download and must be cleared once flashing ends.
 */
package com.zenvonix.msm.ui.devices.mirror.sync;

import android.content.Intent;

import com.zenvonix.msm.host.TestHost;
import com.zenvonix.cblib.db.dao.FirmwareDao;
import com.zenvonix.cblib.mirror.api.MirrorManager;
import com.zenvonix.cblib.mirror.common.utils.FileUtils;
import com.zenvonix.device.MirrorDevice;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.msm.ui.discover.EditProfileFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.CRC32;

import static com.zenvonix.msm.host.TestHost.deviceCard;
import static com.zenvonix.msm.host.TestHost.idleUntil;
import static com.zenvonix.msm.host.TestHost.joinMirrorWifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MirrorUpgradeActivityTest {

    @Rule
    public final TestHost.Backend backend = new TestHost.Backend();

    @Rule
    public final TestHost.Mirror mirror = new TestHost.Mirror();

    @Test
    public void checkerDownloadsTheFirmwareAndTheUpgradeScreenFlashesIt() throws Exception {
        // The database is bound before any activity starts, so the DAO the test reads is the one
        // the app writes.
        final FirmwareDao dao = TestHost.bindAppDatabase();
        final MirrorDevice device = mirror.start();

        // On the home network, MainActivity's start asks the backend for the last firmware, stores
        // it and downloads it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        final File bin = new File(FileUtils.getVerDir(), "V2.1.0.bin");
        // Both the file and the database row are awaited, because either can finish before the
        // other.
        idleUntil(() -> bin.length() > 0 && dao.getFirmware() != null);
        assertEquals("V2.1.0", dao.getFirmware().getVersion());
        // A true flag marks the downloaded image as waiting to be flashed.
        assertTrue(dao.getFirmware().getUpgradeFlag());

        // Then the phone joins the mirror's Wi-Fi and the device card connects.
        joinMirrorWifi("CBS001_A1B2C3");
        deviceCard(main).getView().findViewById(R.id.rl_title_bar_right).performClick();
        idleUntil(() -> device.isLoggedIn() && MirrorManager.getInstance().getEngine(null).isConnected());
        // The device still reports the old version here, so the later version check can only pass
        // through the flash.
        assertEquals("V2.0.3", device.getFirmwareVersion());

        // The mine tab's firmware entry opens the upgrade screen, whose button flashes the image.
        TestHost.openTab(main, R.id.rb_tab_mine);
        EditProfileFragment mine = TestHost.fragment(main, EditProfileFragment.class);
        TestHost.tap(mine.getView().findViewById(R.id.rl_upgrade_mirror_firmware));
        // Robolectric records the start request without launching anything, so the test builds the
        // upgrade activity itself from the recorded intent.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MirrorUpgradeActivity.class.getName(), started.getComponent().getClassName());
        MirrorUpgradeActivity upgrade = Robolectric.buildActivity(MirrorUpgradeActivity.class, started).setup().get();
        upgrade.findViewById(R.id.btn_next).performClick();
        // Waiting on the cleared flag as well as the progress makes sure the app has handled the
        // finish, not only the device.
        idleUntil(() -> device.getFlashProgress() == 100 && !dao.getFirmware().getUpgradeFlag());

        byte[] image = Files.readAllBytes(bin.toPath());
        CRC32 crc = new CRC32();
        crc.update(image);
        assertEquals(null, device.getFlashError());
        assertEquals(image.length, device.getFlashedSize());
        // CRC32.getValue returns the 32-bit checksum as a non-negative long, so it is narrowed to
        // int to match the device's value; for example 0xFFFFFFFF becomes -1.
        assertEquals((int) crc.getValue(), device.getFlashedCrc());
        // Only the prefix is checked, so the device may append more to the version string.
        assertTrue(device.getFirmwareVersion().startsWith("V2.1.0"));
        assertFalse(dao.getFirmware().getUpgradeFlag());
        // The screen's own progress field must also reach 100, not just the device.
        assertEquals(100, upgrade.upgradeProgress);
    }
}
