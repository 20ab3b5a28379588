/*
 * Runs the mine tab's profile edits against the test backend for a signed-in user aged 27 with
 * gender 1. It picks an avatar through the picker dialog and a faked album result, then waits
 * until the current user's avatar URL points at the attachment stored on the server. After that it
 * switches the gender to female, checking both the server row and the local user. It finally signs
 * out through the confirm dialog. The steps share the one MainActivity and run in this order.
 */
package com.zenvonix.msm.ui.discover;

import static com.zenvonix.msm.host.TestHost.await;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenvonix.msm.host.TestHost;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.msm.ui.WelcomeActivity;

import com.zenvonix.msm.host.TestHost.Condition;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditProfileFragmentTest {
    @Rule
    public final TestHost.Backend backend = new TestHost.Backend().withAppDatabase().signedIn(user -> {
        user.setAge(27);
        user.setGender(1);
    });

    /** The mine tab shows the default avatar; from it, pick an avatar from the album and upload it, change the gender, log out. */
    @Test
    public void mineTabUploadsAvatarSavesGenderAndLogsOut() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        TestHost.openTab(activity, R.id.rb_tab_mine);
        final SimpleDraweeView avatarImage = (SimpleDraweeView) activity.findViewById(R.id.iv_image);
        // Waits for the drawee to hold an image before the tap.
        await(() -> avatarImage.getHierarchy().hasImage());

        TestHost.tap(avatarImage);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The dialog's content holds one container of buttons; the second button is the one
        // expected to start the album pick.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(1).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());

        File picked = new File(activity.getCacheDir(), "face.jpg");
        FileOutputStream out = new FileOutputStream(picked);
        // Only a short file of a few bytes is written; the test checks the upload's outcome, not
        // the decoded image.
        out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        out.close();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        await(100, new Condition() {
            @Override
            public boolean met() {
                return AppUtil.getCurrentUser().getAvatarUrl() != null;
            }
        });
        // Reads the attachment id from the first row of the server's users table; that id must end
        // the current user's avatar URL.
        int avatar = backend.server().rows("users").get(0).getAsJsonObject().get("avatar").getAsInt();
        assertTrue(AppUtil.getCurrentUser().getAvatarUrl().endsWith("commons/attachment/download/" + avatar));

        TestHost.tap(activity.findViewById(R.id.radio_female));
        await(100, new Condition() {
            @Override
            public boolean met() {
                // Female is expected to be stored as 0, both on the server and on the cached
                // current user.
                return backend.server().rows("users").get(0).getAsJsonObject().get("gender").getAsInt() == 0
                        && AppUtil.getCurrentUser().getGender() == 0;
            }
        });

        TestHost.tap(activity.findViewById(R.id.layout_sign_out));
        // btn_right on the latest dialog confirms the sign-out.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Sign-out must start WelcomeActivity and clear the current user.
        assertNull(AppUtil.getCurrentUser());
    }
}
