package com.zenvonix.msm.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvonix.backend.BackendServer;
import com.zenvonix.cblib.common.model.User;
import com.zenvonix.cblib.common.utils.ApiUrls;
import com.zenvonix.msm.ui.common.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;

/**
 * Starts the app with Robolectric as its host (see README, "Start the app"): the backend stand-in
 * runs and the base URL points at it; App is created from the manifest; the launcher activity is
 * launched; the main looper runs, asked permissions are granted, and every screen reached is
 * printed (activity and visible text) and drawn to target/start/N-Activity.png.
 * With -DstoredUser=true the backend's first user is stored as signed in before the launch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start(0);
        ApiUrls.setBaseUrl(backend.getBaseUrl());
        App app = (App) RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("storedUser")) {
            JsonObject row = backend.rows("users").get(0).getAsJsonObject();
            User user = new User();
            user.setUserID(row.get("id").getAsInt());
            user.setName(row.get("name").getAsString());
            user.setPhone(row.get("phone").getAsString());
            app.updateUser(user);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> next = Class.forName(launch.getComponent().getClassName());
        File dir = new File("target/start");
        dir.mkdirs();
        for (int n = 1; next != null && n <= 10; n++) {
            Activity activity = Robolectric.buildActivity(next.asSubclass(Activity.class), launch).setup().visible().get();
            run(activity);
            print(n, activity, dir);
            launch = nextScreen(activity);
            next = launch == null ? null : Class.forName(launch.getComponent().getClassName());
        }
        backend.stop();
    }

    /** The next activity of the app that this one (or the app) started; the host's own are skipped. */
    private static Intent nextScreen(Activity activity) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null
                || (intent = shadowOf(activity.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null
                    && intent.getComponent().getPackageName().equals(activity.getPackageName())) {
                return intent;
            }
        }
        return null;
    }

    /** Lets the main looper run for 3 s of app time, granting each permission request. */
    private static void run(Activity activity) throws InterruptedException {
        ShadowActivity.PermissionsRequest answered = null;
        for (int i = 0; i < 30; i++) {
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            if (asked != null && asked != answered) {
                answered = asked;
                shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void print(int n, Activity activity, File dir) throws Exception {
        System.out.println("== " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        TestHost.layOutScreen(activity);
        printText(root);
        Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File png = new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png");
        try (OutputStream os = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("   -> " + png.getPath());
    }

    private static void printText(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
