/*
 * Robolectric tests of the main screens for a signed-in user. The shown helper drains the main
 * looper and returns the visible fragment in the main container; each test calls it after every
 * click. The first test walks the three tabs and picks a device from the drawer menu. The second
 * counts NetWorkChangeReceiver registrations across the alternate main screen's lifecycle. The
 * third chooses Mizi without the microphone and grants it through the prompt. After each test the
 * user database is cleared.
 */
package com.zenvonix.msm.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;

import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.msm.host.TestHost;
import com.zenvonix.cblib.common.utils.PreferenceUtils;
import com.zenvonix.cblib.db.dao.UserDatabase;
import com.zenvonix.msm.R;
import com.zenvonix.msm.receiver.NetWorkChangeReceiver;
import com.zenvonix.msm.ui.common.App;
import com.zenvonix.msm.ui.devices.mirror.MirrorHistoryFragment;
import com.zenvonix.msm.ui.devices.mizi.MiziRecordFragment;
import com.zenvonix.msm.ui.devices.mizi.MiziVersion2RecordFragment;
import com.zenvonix.msm.ui.discover.DiscoverFragment;
import com.zenvonix.msm.ui.discover.EditProfileFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The user database is a process-wide singleton: leave no signed-in user to later tests. */
    @After
    public void signOut() {
        UserDatabase.getInstance(App.getInstance()).clear();
    }

    /**
     * Idling the main looper first commits pending fragment transactions. The loop returns the
     * first fragment in fl_main_container that is added and not hidden, so a hidden fragment in
     * the same container is skipped; it returns null if there is none.
     */
    private static Fragment shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fl_main_container && f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    /** Device / discover / mine tabs, and the drawer's device menu switching the device card. */
    @Test
    public void tabsShowTheirPagesAndDrawerMenuSwitchesDevice() {
        TestHost.signIn();
        // Because signIn ran first, setup() opens on the device tab, which shows
        // MirrorHistoryFragment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment device = shown(main);
        assertTrue(device instanceof MirrorHistoryFragment);
        // The card's test menu is drawn opaque, and the history wheel below it lies in the window.
        TestHost.layOutScreen(main);
        // A delta of 0 makes the alpha check exact: the first card child must be fully opaque.
        assertEquals(1f, ((ViewGroup) main.findViewById(R.id.carouselView)).getChildAt(0).getAlpha(), 0f);
        // A positive height depends on the layOutScreen call above.
        assertTrue(main.findViewById(R.id.hv_mirror_history_items).getHeight() > 0);

        main.findViewById(R.id.rb_tab_discovery).performClick();
        assertTrue(shown(main) instanceof DiscoverFragment);
        main.findViewById(R.id.rb_tab_mine).performClick();
        assertTrue(shown(main) instanceof EditProfileFragment);
        main.findViewById(R.id.rb_tab_device).performClick();
        // assertEquals on the instance shows that returning to the device tab shows the very
        // fragment first shown, not a new one.
        assertEquals(device, shown(main));

        // Granting RECORD_AUDIO before choosing menu item 2 lets the Mizi 2 screen open directly;
        // the third test covers the case without the grant.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TestHost.openDeviceMenu(main, 2);
        assertTrue(shown(main) instanceof MiziVersion2RecordFragment);
        assertEquals(TestDeviceType.TestDeviceTypeMizi2.getValue(), PreferenceUtils.getDeviceType(main));
    }

    /** The alternate main screen listens for network changes until it is destroyed. */
    @Test
    public void alternateMainScreenUnregistersItsNetworkReceiverOnDestroy() {
        TestHost.signIn();
        // A baseline count is taken so that receivers of this type already registered on the App
        // do not affect the check.
        long before = networkReceivers();
        ActivityController<Main2Activity> main = Robolectric.buildActivity(Main2Activity.class).setup();
        // setup() runs the activity up to resumed, which must add exactly one registration.
        assertEquals(before + 1, networkReceivers());
        main.destroy();
        assertEquals(before, networkReceivers());
    }

    /**
     * The count covers receivers registered on the App instance whose broadcastReceiver is a
     * NetWorkChangeReceiver, returned as a long from the stream count.
     */
    private static long networkReceivers() {
        return shadowOf(App.getInstance()).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof NetWorkChangeReceiver).count();
    }

    /** Mizi chosen without the microphone: the system prompt asks for it, and once granted there the Mizi screen opens. */
    @Test
    public void miziOpensOnceMicrophoneIsGrantedInThePrompt() {
        TestHost.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without the microphone, choosing menu item 3 leaves MirrorHistoryFragment shown and only
        // requests RECORD_AUDIO.
        TestHost.openDeviceMenu(main, 3);
        assertTrue(shown(main) instanceof MirrorHistoryFragment);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);

        // The grant is applied to the shadow application before the result is delivered, so a
        // permission check inside the callback also sees it. The single grant matches the single
        // requested permission.
        shadowOf(main.getApplication()).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Fragment after = shown(main);
        assertTrue("shown after the grant: " + after, after instanceof MiziRecordFragment);
        // The stored device type is plain Mizi, not the Mizi 2 stored in the first test.
        assertEquals(TestDeviceType.TestDeviceTypeMizi.getValue(), PreferenceUtils.getDeviceType(main));
    }
}
