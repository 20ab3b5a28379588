/*
 * Collects age, gender and skin type through three horizontal wheels and saves them to the server
 * as a profile update. The user being edited comes from AppUtil.getCurrentUser(), or is a new
 * empty User when there is none. The wheel listeners keep that user in step with each wheel, and
 * the next button copies all three wheel positions again before posting. A confirmed update stores
 * the user app-wide and opens the main screen, and the back key also leads there without saving.
 */
package com.zenvonix.msm.ui.login;

import android.os.Bundle;
import android.view.View;

import com.zenvonix.cblib.common.model.User;
import com.zenvonix.cblib.common.net.HttpError;
import com.zenvonix.cblib.common.net.http.HttpCallback;
import com.zenvonix.cblib.common.net.http.HttpClient;
import com.zenvonix.cblib.common.utils.ApiUrls;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.utils.SkinTypeUtils;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.base.BaseActivity;
import com.zenvonix.msm.ui.common.App;
import com.zenvonix.msm.ui.common.widget.ItemTitlebar;
import com.zenvonix.msm.ui.common.widget.wheelview.AbstractWheel;
import com.zenvonix.msm.ui.common.widget.wheelview.ArrayWheelAdapter;
import com.zenvonix.msm.ui.common.widget.wheelview.NumericWheelAdapter;
import com.zenvonix.msm.ui.common.widget.wheelview.WheelHorizontalView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetGenderAgeActivity extends BaseActivity {

    private WheelHorizontalView ageWheel, genderWheel, skinWheel;

    /**
     * Labels for the gender wheel; the selected position is stored as the gender value.
     */
    String[] genderNames;

    /**
     * Labels for the skin wheel, in an order whose index becomes the skin type.
     */
    String[] skinTypeNames;

    private User currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_age_gender);
        genderNames = getResources().getStringArray(R.array.arrays_sex);
        skinTypeNames = getResources().getStringArray(R.array.arrays_skin);
        currentUser = AppUtil.getCurrentUser();
        if (currentUser == null) {
            currentUser = new User();
        }
        initView();
    }

    @Override
    public void initView() {
        findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads every wheel again instead of relying on the change listeners, so the saved
                // values match the screen. An index past the label array falls back to the first
                // label for the skin code, while the raw index is still stored as the skin type.
                int index = skinWheel.getCurrentItem();
                currentUser.setSkinType(index);
                String skinTypeName = index < skinTypeNames.length ? skinTypeNames[index] : skinTypeNames[0];
                String skinTypeCode = SkinTypeUtils.getSkinTypeCode(skinTypeName);
                currentUser.setSkin(skinTypeCode);
                // Age wheel positions start at 10, so position 15 is age 25.
                currentUser.setAge(ageWheel.getCurrentItem() + 10);
                currentUser.setGender(genderWheel.getCurrentItem());
                updateUserInfo(currentUser);
            }
        });
        ItemTitlebar titlebar = (ItemTitlebar) findViewById(R.id.title_bar);
        titlebar.setClickListener(new ItemTitlebar.ClickListener() {
            @Override
            public void onItemClick(int which) {
                switch (which) {
                    // opens the skin type help
                    case 5:
                        AppUtils2.startActivity(SetGenderAgeActivity.this, SkinHelpActivity.class);
                        break;
                    default:
                        break;
                }
            }
        });

        genderWheel = (WheelHorizontalView) findViewById(R.id.hv_gender);
        ageWheel = (WheelHorizontalView) findViewById(R.id.hv_age);
        skinWheel = (WheelHorizontalView) findViewById(R.id.hv_skin);

        // Covers ages 10 to 60 with two-digit formatting; the starting position 15 shows 25.
        NumericWheelAdapter ageAdapter = new NumericWheelAdapter(SetGenderAgeActivity.this, 10, 60, "%02d");
        ageAdapter.setItemResource(R.layout.wheel_text_age);
        ageAdapter.setItemTextResource(R.id.text);
        ageWheel.setViewAdapter(ageAdapter);
        ageWheel.setCurrentItem(15);
        ageWheel.addChangeListener(new AbstractWheel.WheelChangeListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                LogUtils.info("SegGenderAgeActivity", "" + newValue);
                currentUser.setAge(newValue + 10);
            }
        });

        ArrayWheelAdapter<String> genderAdapter = new ArrayWheelAdapter<>(SetGenderAgeActivity.this, genderNames);
        genderAdapter.setItemResource(R.layout.wheel_text_gender);
        genderAdapter.setItemTextResource(R.id.text);
        genderWheel.setViewAdapter(genderAdapter);
        genderWheel.setCurrentItem(0);
        genderWheel.addChangeListener(new AbstractWheel.WheelChangeListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                currentUser.setGender(newValue);
            }
        });

        ArrayWheelAdapter<String> skinAdapter = new ArrayWheelAdapter(SetGenderAgeActivity.this, skinTypeNames);
        skinAdapter.setItemResource(R.layout.wheel_text_centered_dark_back);
        skinAdapter.setItemTextResource(R.id.text);
        skinWheel.setViewAdapter(skinAdapter);
        // Starts on the third skin label, index 2.
        skinWheel.setCurrentItem(2);
        skinWheel.addChangeListener(new AbstractWheel.WheelChangeListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                currentUser.setSkinType(newValue);
                // Maps the visible label to the code that is sent to the server as skinQuality.
                String skinTypeCode = SkinTypeUtils.getSkinTypeCode(skinTypeNames[newValue]);
                currentUser.setSkin(skinTypeCode);
            }
        });
    }

    /**
     * Shows a waiting dialog and posts id, name, age, gender, location and skin code. String
     * concatenation sends each value as text, so a null field is sent as the word null.
     */
    private void updateUserInfo(final User user) {
        LogUtils.info("SegGenderAgeActivity", "" + user);
        showWaiting(getString(R.string.set_info_updating_info));
        Map<String, String> params = new HashMap<>();
        params.put("id", "" + user.getUserID());
        params.put("name", "" + user.getName());
        params.put("age", "" + user.getAge());

        params.put("gender", "" + user.getGender());
        params.put("location", "" + user.getLocation());
        params.put("skinQuality", "" + user.getSkin());

        HttpClient.post(ApiUrls.userUpdateUrl(), params, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject body) {
                dismissWaiting();
                // status is read as text, so only a boolean true or the string true counts as
                // success, and a missing field gives an empty string. A null body only closes the
                // dialog.
                if (body != null) {
                    String status = body.optString("status");
                    if (status.equals("true")) {
                        LogUtils.info("SegGenderAgeActivity", "" + String.valueOf(user));
                        // The app-wide user is replaced only after the server confirms the update.
                        App.getInstance().updateUser(user);
                        AppUtils2.showToast(R.string.set_info_update_info_success);
                        gotoMain();
                    } else {
                        AppUtils2.showToast(R.string.set_info_update_info_failed);
                    }
                }
            }

            @Override
            public void onError(HttpError error) {
                AppUtils2.showToast(getString(R.string.set_info_update_info_failed));
                dismissWaiting();
            }
        });
    }

    /**
     * Umeng analytics sessions follow the activity's resume and pause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen, then gotoMain opens the main screen without sending the
        // wheel values.
        super.onBackPressed();
        gotoMain();
    }
}
