package com.zenvonix.msm.host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.zenvonix.backend.BackendServer;
import com.zenvonix.cblib.common.model.User;
import com.zenvonix.cblib.common.utils.ApiUrls;
import com.zenvonix.cblib.db.dao.FirmwareDao;
import com.zenvonix.cblib.db.dao.UserDatabase;
import com.zenvonix.cblib.mirror.api.MirrorEngine;
import com.zenvonix.cblib.mirror.api.MirrorManager;
import com.zenvonix.cblib.mirror.common.wifi.WifiAdmin;
import com.zenvonix.device.MirrorDevice;
import com.zenvonix.msm.ui.common.App;

import java.lang.reflect.Field;

/** Set-up steps the Robolectric tests share: the backend stand-in, the signed-in user, waiting on the main looper. */
public final class TestHost {

    private TestHost() {
    }

    /** Starts the backend stand-in and points the app's base URL at it. */
    public static BackendServer startBackend() throws Exception {
        BackendServer backend = BackendServer.start(0);
        ApiUrls.setBaseUrl(backend.getBaseUrl());
        return backend;
    }

    /** Each app run starts in a new process on a device: drop the user database an earlier test's app kept. */
    public static void freshUserDatabase() throws Exception {
        Field users = UserDatabase.class.getDeclaredField("instance");
        users.setAccessible(true);
        users.set(null, null);
    }

    /** The app's database helper is static (one app per process on a device): point it at this test's app. */
    public static void bindAppDatabase() {
        new FirmwareDao(App.getInstance());
    }

    /** The user the tests sign in: id 1, "Mia". */
    public static User mia() {
        User user = new User();
        user.setUserID(1);
        user.setName("Mia");
        return user;
    }

    /** Stores {@link #mia()} as the signed-in user. */
    public static void signIn() {
        App.getInstance().updateUser(mia());
    }

    /** Clicks one of MainActivity's bottom tabs and lets the main looper run. */
    public static void openTab(FragmentActivity main, int tabId) {
        main.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last fragment of the given type that the activity holds, or null. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        T found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                found = type.cast(f);
            }
        }
        return found;
    }

    /** Releases the app's mirror engine, stops the mirror stand-in (if any) and leaves the mirror's Wi-Fi. */
    public static void leaveMirror(MirrorDevice device) {
        MirrorEngine engine = MirrorManager.getInstance().getEngine(null);
        if (engine != null) {
            engine.release();
        }
        if (device != null) {
            device.stop();
        }
        shadowOf(WifiAdmin.getInstance().getConnectionInfo()).setSSID("<unknown ssid>");
    }

    public interface Condition {
        boolean met();
    }

    /** Idles the main looper until the condition holds (up to 10 s), then asserts it. */
    public static void await(Condition c) throws InterruptedException {
        await(200, c);
    }

    /** Idles the main looper every 50 ms until the condition holds (at most {@code tries} times), then asserts it. */
    public static void await(int tries, Condition c) throws InterruptedException {
        for (int i = 0; i < tries && !c.met(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(c.met());
    }
}
