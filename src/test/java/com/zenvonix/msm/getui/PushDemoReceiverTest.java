/*
 * Follows a pushed message through the app under Robolectric. A broadcast to the push receiver
 * stores the message and posts a notification. Tapping the notification opens the notification
 * centre, whose first row opens a product detail page. Further tests check that the database
 * helper creates the notification table when upgrading a version 4 file, and which device type the
 * notification-click receiver stores. The backend rule gives each test an app database and a
 * signed-in user.
 */
package com.zenvonix.msm.getui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvonix.msm.host.TestHost;
import com.zenvonix.cblib.common.db.DatabaseHelper;
import com.zenvonix.cblib.common.db.SqliteDao;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.model.NotificationItem;
import com.zenvonix.cblib.common.utils.PreferenceUtils;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.msm.ui.common.App;
import com.zenvonix.msm.ui.discovery.SkinInfoDetailActivity;
import com.zenvonix.msm.ui.settings.NotificationCenterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.charset.Charset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushDemoReceiverTest {
    @Rule
    public final TestHost.Backend backend = new TestHost.Backend().withAppDatabase().signedIn();

    /** A pushed message is stored on arrival, shown as a notification whose tap opens the notification centre, which lists it; its row opens the product. */
    @Test
    public void pushedMessageIsStoredAndListed() throws Exception {
        // The server records the message and returns the JSON payload that is sent in the
        // broadcast below.
        JsonObject payload = backend.server().addPushMessage("Hydra Toner is back", "Try it this week", 1);
        // The push service hands a message to the app's receiver as a broadcast with these extras.
        Intent push = new Intent(App.getInstance(), PushDemoReceiver.class)
                .putExtra("action", 10001)
                .putExtra("taskid", "t1")
                .putExtra("messageid", "m1")
                .putExtra("payload", payload.toString().getBytes(Charset.forName("UTF-8")));
        // The broadcast is only queued, so the main looper is idled before the stored message and
        // the notification are checked.
        App.getInstance().sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationItem stored = SqliteDao.getInstance().getLatestNotification();
        assertEquals("Hydra Toner is back", stored.getTitle());
        // Besides the database row, the receiver also stores a count of 1 under "1_push" in the
        // "notify" preferences.
        assertEquals(1, App.getInstance().getSharedPreferences("notify", 0).getInt("1_push", 0));

        // The message is shown as a notification; the user taps it.
        NotificationManager nm = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // The pushed message is posted under notification id 1.
        Notification shown = shadowOf(nm).getNotification(1);
        assertEquals("Hydra Toner is back", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Sending the content intent does what a tap does; the looper is idled again so the
        // activity starts are recorded.
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowApplication app = shadowOf(App.getInstance());
        // The centre is started last, over MainActivity.
        Intent open = app.getNextStartedActivity();
        assertEquals(NotificationCenterActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        // Builds the centre from the intent the tap started, so it gets the same extras.
        NotificationCenterActivity centre = Robolectric.buildActivity(NotificationCenterActivity.class, open).setup().visible().get();
        ListView list = (ListView) centre.findViewById(R.id.listView);
        // The list is filled after setup, so the test waits until the adapter has rows before it
        // counts them.
        TestHost.idleUntil(() -> list.getAdapter().getCount() != 0);
        // Three rows in all, and position 0 holds the message just pushed.
        assertEquals(3, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Hydra Toner is back", ((TextView) row.findViewById(R.id.tv_notification_title)).getText().toString());
        // Children exist only after layout, so the screen is laid out before the first row is
        // tapped.
        TestHost.layOutScreen(centre);
        TestHost.tap(list.getChildAt(0).findViewById(R.id.notification_item_layout));
        // Tapping the row starts the product detail activity from the centre.
        assertEquals(SkinInfoDetailActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
    }

    /** A database kept from before version 5, which had no notification table, gains it on the upgrade to the app's version. */
    @Test
    public void databaseUpgradedFromBeforeVersion5HasTheNotificationTable() {
        // The parent folder may not exist yet, so it is created before a version 4 file is opened.
        File file = App.getInstance().getDatabasePath("upgraded.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.setVersion(4);
        old.close();
        // Opening the file with version 8 makes the helper upgrade it from 4 to 8.
        SQLiteDatabase upgraded = new DatabaseHelper(App.getInstance(), "upgraded.db", null, 8).getWritableDatabase();
        // The table counts as present when sqlite_master lists exactly one object with that name.
        Cursor table = upgraded.rawQuery("select name from sqlite_master where name = ?", new String[]{"INotificationCenter"});
        assertEquals(1, table.getCount());
        table.close();
        upgraded.close();
    }

    /** A notification click keeps RF and IPL as the device type, turns any other type into the mirror, and opens the main screen. */
    @Test
    public void notificationClickSetsDeviceTypeAndOpensMain() {
        App app = App.getInstance();
        // An IPL type is stored as it is.
        new NotificationClickReceiver().onReceive(app, new Intent().putExtra("type", TestDeviceType.TestDeviceTypeIpl.getValue()));
        assertEquals(TestDeviceType.TestDeviceTypeIpl.getValue(), PreferenceUtils.getDeviceType(app));
        // The first activity this receiver started is discarded, and the next one must be
        // MainActivity.
        shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A moisture type is not kept; the mirror type is stored in its place.
        new NotificationClickReceiver().onReceive(app, new Intent().putExtra("type", TestDeviceType.TestDeviceTypeMoist.getValue()));
        assertEquals(TestDeviceType.TestDeviceTypeMirror.getValue(), PreferenceUtils.getDeviceType(app));
    }
}
