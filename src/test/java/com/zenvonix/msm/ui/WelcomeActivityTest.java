/*
 * Robolectric test of app start and the splash screen. It checks the App instance and that
 * FileUtils' root dir lies under the cache dir. With no stored user, it then checks the
 * four-permission request, the client id present after the grant, and a route to LoginActivity
 * that happens between 1100 ms and 1200 ms. After signing in, a second splash routes to
 * MainActivity and finishes. nextScreen reads the started-activity queue and skips intents that
 * name no component.
 */
package com.zenvonix.msm.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.zenvonix.cblib.common.instance.ServiceLocator;
import com.zenvonix.cblib.common.utils.FileUtils;
import com.zenvonix.cblib.db.dao.UserDatabase;
import com.zenvonix.msm.host.TestHost;
import com.zenvonix.msm.ui.common.App;
import com.zenvonix.msm.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /** The user database is a process-wide singleton: leave no signed-in user to later tests. */
    @After
    public void signOut() {
        UserDatabase.getInstance(App.getInstance()).clear();
    }

    /** The next screen of the app this activity started (the permission request is skipped). */
    static Intent nextScreen(Activity activity) {
        Intent intent;
        // Each call consumes intents from the shadow's started-activity queue. Intents without a
        // component are skipped, and the first explicit intent is returned, or null once the queue
        // is empty.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) {
                return intent;
            }
        }
        return null;
    }

    /** App set-up, then the splash asks permissions, starts push and routes after 1200 ms. */
    @Test
    public void splashAsksPermissionsThenRoutesToLoginOrToMainWithStoredUser() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.getInstance());
        assertTrue(FileUtils.getRootDir().startsWith(app.getCacheDir().getAbsolutePath()));
        // Clearing the user database makes the first splash route to login.
        UserDatabase.getInstance(app).clear();

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(welcome).getLastRequestedPermission();
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // assertArrayEquals compares element by element, so the order of the four permissions
        // matters.
        assertArrayEquals(perms, asked.requestedPermissions);
        shadowOf(app).grantPermissions(perms);
        // One PERMISSION_GRANTED result is given per permission, in the same order as the request.
        welcome.onRequestPermissionsResult(asked.requestCode, perms, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNotNull(ServiceLocator.getCacheManager().getClientId());

        // Idling 1100 ms then 100 ms more brackets the delay: nothing has started at 1100 ms, and
        // login has started by 1200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(nextScreen(welcome));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(LoginActivity.class.getName(), nextScreen(welcome).getComponent().getClassName());

        TestHost.signIn();
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // This time there is a stored user, and after the full 1200 ms the splash starts
        // MainActivity and is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(MainActivity.class.getName(), nextScreen(welcome).getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
