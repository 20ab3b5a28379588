/*
 * Builds a profile screen: the current user's avatar, name and gender icon above a column of
 * settings rows taken from cached settings for the stored device type. onViewCreated reads the
 * device type and cached sections first, then onViewBound inflates one row per entry,
 * onContentLoaded wires the title bar and avatar click, and refreshUser fills the header. Tapping
 * a row looks at the class-name string stored in that row's tag and opens an edit, collection or
 * record screen. Changing the avatar goes from the pick dialog to a camera or gallery picker with
 * request 188, then onActivityResult uploads the compressed file. A second request then sets the
 * returned attachment id as the avatar, and finally the header and the App's user are updated.
 */
package com.zenvonix.msm.ui.discover;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.callback.JsonArrayCallback;
import com.zenvonix.cblib.common.callback.JsonObjectCallback;
import com.zenvonix.cblib.common.instance.ServiceLocator;
import com.zenvonix.cblib.common.model.BaseSettingsMode;
import com.zenvonix.cblib.common.model.SettingsMode;
import com.zenvonix.cblib.common.model.User;
import com.zenvonix.cblib.common.utils.AnalyticsUtils;
import com.zenvonix.cblib.common.utils.ApiUrls;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.FileUtils;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.utils.PreferenceUtils;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.collection.MyCollectionSingleActivity;
import com.zenvonix.msm.ui.common.App;
import com.zenvonix.msm.ui.common.widget.AvatarPickDialog;
import com.zenvonix.msm.ui.common.widget.ItemTitlebar;
import com.zenvonix.msm.ui.devices.common.BaseDeviceFragment;
import com.zenvonix.msm.ui.record.MoistRecordActivity;
import com.zenvonix.msm.ui.record.NewRecordActivity;
import com.zenvonix.msm.ui.settings.EditData2Activity;
import com.zenvonix.msm.ui.settings.EditDataActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人资料页面fragment
 */

public class RfFragment extends BaseDeviceFragment implements View.OnClickListener, AvatarPickDialog.AvatarPickListener {

    /**
     * Filled by refreshUser from AppUtil.getCurrentUser(); uploadAvatar fetches it again if still
     * null, and applyAvatarResult changes its avatar URL in place.
     */
    User currentUser;
    private String TAG = RfFragment.class.getSimpleName();
    /**
     * Holds this default only until onViewCreated replaces it with the stored type; it keys the
     * settings cache and picks the record screen extras and analytics events in onClick.
     */
    private TestDeviceType deviceType = TestDeviceType.TestDeviceTypeMirror;
    /**
     * Outer list is sections, inner list is rows; null when nothing is cached for the device type,
     * in which case onViewBound adds a single edit-profile row.
     */
    private List<List<BaseSettingsMode>> settingsSections;

    private ViewGroup container;
    private SimpleDraweeView avatarView;
    private TextView nameText;
    private ItemTitlebar titleBar;

    private Dialog avatarDialog;
    @SuppressWarnings("all")
    private int avatarId;//用于获取上传头像的图片
    private final int typeIndex0 = 0;
    private final int typeIndex1 = 1;
    private final int typeIndex2 = 2;
    @SuppressWarnings("all")
    private final int typeIndex3 = 3;
    /**
     * Replaced by the picker's result list in onActivityResult; only its first entry is used.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * When non-null, its file path is deleted once the avatar update response arrives.
     */
    Uri photoUri = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frm_new_tab_mine, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deviceType = TestDeviceType.fromValue(PreferenceUtils.getDeviceType(getContext()));
        settingsSections = ServiceLocator.getCacheManager().getCachedSettings("" + deviceType.getValue());
        // Called here by hand after settingsSections is loaded, because row building reads it;
        // onContentLoaded then relies on titleBar and avatarView already being bound.
        onViewBound(view);
        onContentLoaded(view);
        refreshUser();
    }

    @Override
    protected void onViewBound(View view) {
        super.onViewBound(view);
        container = (ViewGroup) view.findViewById(R.id.tab_mine_container);
        avatarView = (SimpleDraweeView) view.findViewById(R.id.iv_image);
        // Shows an image from a resource URI until refreshUser loads the user's own avatar, which
        // only happens when a current user exists.
        avatarView.setImageURI("res:///2130838238");
        nameText = (TextView) view.findViewById(R.id.tv_name);
        titleBar = (ItemTitlebar) view.findViewById(R.id.title_bar);
        if (settingsSections != null) {
            // All rows of all sections are appended one after another to the same container, in
            // list order.
            for (List<BaseSettingsMode> items : settingsSections) {
                int index = 0;
                for (BaseSettingsMode item : items) {
                    View view1 = createItemView(item);
                    container.addView(view1);
                    index++;
                }
            }
        } else {
            // Fallback row whose class string is "EditDataActivity", so tapping it reaches the
            // first branch of onClick and opens edit page 0.
            View view1 = createItemView(new SettingsMode(getString(R.string.title_bar_setting), "setting_user", "EditDataActivity", 0));
            container.addView(view1);
            // The cast relies on the container giving the row margin-capable params when addView
            // assigned defaults, since the row was inflated without a parent.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view1.getLayoutParams();
            lp.topMargin = AppUtils2.dpToPx(15.0F);
        }
    }

    @Override
    protected void onContentLoaded(View view) {
        super.onContentLoaded(view);

        titleBar.setLeftTextVisible(false);

        // Only title-bar index 5 is handled. It opens the edit page with key_web_type 2, using
        // EditData2Activity in the Japanese edition.
        titleBar.setIndexClickListener(new ItemTitlebar.IndexClickListener() {
            @Override
            public void onItemClick(int index) {
                if (index == 5) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_web_type", 2);
                    if (AppUtil.isJapaneseEdition()) {
                        AppUtils2.startActivityWithExtras(activity, EditData2Activity.class, bundle);
                    } else {
                        AppUtils2.startActivityWithExtras(activity, EditDataActivity.class, bundle);
                    }
                }
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAvatarPicker();
                // The analytics event is sent after the picker dialog has been shown.
                MobclickAgent.onEvent(activity, "set_editinfo_image");
            }
        });
    }

    /**
     * Acts only when hiding and while the fragment is attached; passing true leaves the history
     * view as it is.
     */
    public void setHistoryVisible(boolean visible) {
        if (!visible && this.isAdded()) {
            View v = findRootViewById(R.id.ll_my_history);
            if (v != null) v.setVisibility(View.GONE);
        }
    }


    private void openEditPage(int webType) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_web_type", webType);
        // Request code 303 makes onActivityResult call refreshUser when the edit screen returns
        // RESULT_OK.
        AppUtils2.startActivityForResult(activity, EditDataActivity.class, 303, bundle);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // The tag is the BaseSettingsMode that createItemView attached to the row, so this works
        // only for rows built there.
        SettingsMode settings = new SettingsMode((BaseSettingsMode) (v.getTag()));
        // Dispatches by comparing the stored class string with each activity's simple name; a
        // string that matches none of them does nothing.
        if (EditDataActivity.class.getSimpleName().equals(settings.getCls())) {
            openEditPage(0);
        } else if (MyCollectionSingleActivity.class.getSimpleName().equals(settings.getCls())) {
            bundle.putInt("key_web_type", settings.getType());
            AppUtils2.startActivityWithExtras(activity, MyCollectionSingleActivity.class, bundle);
            AnalyticsUtils.onEvent(activity, "Me_skin_products");
        } else if (NewRecordActivity.class.getSimpleName().equals(settings.getCls())) {
            bundle.putInt("device_type", deviceType.getValue());
            bundle.putInt("from_type", 1);
            AppUtils2.startActivityWithExtras(getActivity(), NewRecordActivity.class, bundle);
        } else if (MoistRecordActivity.class.getSimpleName().equals(settings.getCls())) {
            // The history analytics event name depends on the device type; the record screen
            // itself gets an empty bundle.
            if (deviceType == TestDeviceType.TestDeviceTypeMizi) {
                AnalyticsUtils.onEvent(activity, "Water_oil_1_Me_history");
            } else
            {
                AnalyticsUtils.onEvent(activity, "Smart_Water_Me_history");
            }
            AppUtils2.startActivityWithExtras(getActivity(), MoistRecordActivity.class, bundle);
        }
    }

    private void loadAvatar(String imgUrl) {
        if (!TextUtils.isEmpty(imgUrl))
            imgUrl = imgUrl.replaceAll(":80(?![0-9])", "");
        if (avatarView != null)
            avatarView.setImageURI(imgUrl);
    }

    @SuppressWarnings("WeakerAccess")
    private void refreshUser() {
        currentUser = AppUtil.getCurrentUser();
        if (currentUser != null) {
            loadAvatar(currentUser.getAvatarUrl());
            nameText.setText(currentUser.getName());
            int iconResId = currentUser.getGender() == 0 ? R.drawable.icon_female : R.drawable.icon_male;
            nameText.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    private void refreshData() {
    }

    private View createItemView(BaseSettingsMode param) {
        if (param == null) return null;
        ViewGroup parent = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.frm_tab_mine_items, null);
        TextView item = (TextView) parent.findViewById(R.id.tab_mine_text_item);
        item.setText(param.getTitle());
        // The icon name is looked up as a drawable resource in this app's package.
        Drawable left = getDrawableById(getResources().getIdentifier(param.getIcon(), "drawable", getContext().getPackageName()));
        // Bounds are set by hand because setCompoundDrawables draws with each drawable's current
        // bounds, unlike the intrinsic-bounds variant.
        left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
        Drawable right = getDrawableById(R.drawable.arrow_right);
        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
        item.setCompoundDrawables(left, null, right, null);
        // The tag and click listener tie each row back to onClick, which reads its settings entry.
        parent.setTag(param);
        parent.setOnClickListener(this);
        return parent;
    }

    private void showAvatarPicker() {
        // The dialog is built once, with this fragment as its listener, and reused on later taps.
        if (avatarDialog == null) {
            AvatarPickDialog picker = new AvatarPickDialog();
            picker.setListener(this);
            avatarDialog = picker.create(activity);
        }
        avatarDialog.show();
    }

    @Override
    public void takePhoto() {
        openPictureSource(true);
    }

    @Override
    public void albumSelection() {
        openPictureSource(false);
    }

    private PictureSelectionModel configurePictureSelector(PictureSelectionModel model) {
        // Single selection of exactly one image, cropped square and compressed; onActivityResult
        // uploads the compressed path, so turning compression off would stop uploads.
        model
                .theme(R.style.PictureSelectorStyle)// 主题样式设置 具体参考 values/styles
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(
                        1
                )// 单选
                .previewImage(false)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .compressGrade(3)// luban压缩档次
                .isCamera(true)// 是否显示拍照按钮
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .compressMode(
                        2
                )
                .glideOverride(160, 160)
                .withAspectRatio(1, 1)// 裁剪比例  如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false);// 是否开启点击声音
        return model;
    }

    private void openPictureSource(boolean camera) {
        // Camera and gallery both use request code 188, the only picker code onActivityResult
        // handles.
        if (camera) {
            configurePictureSelector(
                    PictureSelector.create(getActivity()).openCamera(PictureMimeType.ofImage())
            ).forResult(188);
        } else
            configurePictureSelector(
                    PictureSelector.create(getActivity()).openGallery(PictureMimeType.ofImage())
            ).forResult(188);
    }

    @Override
    public void cancel() {
        if (avatarDialog != null && avatarDialog.isShowing()) {
            avatarDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checked separately from the switch below, so returning from the edit page refreshes the
        // header whatever else happens.
        if (requestCode == 303 && resultCode == Activity.RESULT_OK) {
            refreshUser();
        }

        // Result codes 305 and 306 skip picker handling entirely.
        if (resultCode == 306 || resultCode ==
                305) {

        } else if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // 图片选择结果回调
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    if (selectedMedia != null && selectedMedia.size() > 0) {
                        LocalMedia lMedia = selectedMedia.get(0);
                        if (lMedia != null) {
                            // Without a compressed path nothing is uploaded, but the dialog is
                            // still dismissed below.
                            if (lMedia.getCompressPath() != null) {
                                File f = new File(lMedia.getCompressPath());
                                uploadAvatar(f);
                            }
                        }
                    }
                    LogUtils.info(TAG, "onActivityResult:" + selectedMedia.size());
                    if (avatarDialog != null && avatarDialog.isShowing()) {
                        avatarDialog.dismiss();
                    }
                    break;
            }
        }
    }

    private void uploadAvatar(File file) {

        // The waiting message is shown first, so every exit path below hides it: the no-user
        // return, the error callback and the response handler.
        showWaitingMessage(R.string.edit_info_sending_avatar);

        if (currentUser == null) {
            currentUser = AppUtil.getCurrentUser();
            if (currentUser == null) {
                hideWaiting();
                return;
            }
        }

        // Multipart form with the file under the part name "file" and the same user id sent as
        // both "userId" and "uid".
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(ApiUrls.attachmentUploadUrl());
        postFormBuilder.addFile("file", file.getName(), file);
        postFormBuilder.addParams("userId", "" + currentUser.getUserID());
        postFormBuilder.addParams("uid", "" + currentUser.getUserID()).build()
                .execute(new JsonArrayCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleUploadResponse((JSONArray) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.info(TAG, "onFailure = " + e.toString());
                        hideWaiting();
                        AppUtils2.showToast(R.string.edit_info_update_avatar_failed);
                    }

                    public void handleUploadResponse(JSONArray response, int id) {
                        // Hides the waiting message before parsing, so it is gone whether or not
                        // parsing succeeds.
                        String remark = response.toString();
                        hideWaiting();
                        try {
                            LogUtils.info(TAG, "onSuccess = " + remark);
                            // If the first element is missing or not an object, the resulting
                            // exception is caught and the failure toast shows; a missing "id"
                            // yields 0 and is still sent.
                            JSONObject jsonObject = response.optJSONObject(0);
                            avatarId = jsonObject.optInt("id");
                            updateAvatarUrl(currentUser.getUserID(), avatarId);
                        } catch (Exception e) {
                            AppUtils2.showToast(R.string.edit_info_update_avatar_failed);
                        }
                    }
                });
    }

    private void updateAvatarUrl(int id, int avatarId) {
        // Second request, linking the uploaded attachment id to the user; the waiting message was
        // already hidden when the upload response arrived.
        OkHttpUtils.post().url(ApiUrls.avatarUpdateUrl())
                .addParams("id", "" + id)
                .addParams("avatar", "" + avatarId).build()
                .execute(new JsonObjectCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleAvatarResponse((JSONObject) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Only network errors come here; a server refusal arrives as a response
                        // and is judged in applyAvatarResult.
                        AppUtils2.showToast(R.string.network_no_available);
                    }

                    public void handleAvatarResponse(JSONObject response, int id) {
                        if (photoUri != null)
                            FileUtils.deleteFile(photoUri.getPath());
                        applyAvatarResult(response);
                    }
                });
    }

    private void applyAvatarResult(JSONObject response) {
        try {
            String status = response.optString("status");
            // Success is either a numeric status of 200 or the string status "true"; any other
            // value shows the failure toast.
            if (response.optInt("status") == 200 || (!(TextUtils.isEmpty(status)) && "true".equals(status))) {
                String avatarUrl = response.optString("url");
                avatarUrl = avatarUrl.replaceAll(":80(?![0-9])", "");
                currentUser.setAvatarUrl(avatarUrl);
                AppUtils2.showToast(R.string.edit_info_update_avatar_success);
                loadAvatar(avatarUrl);
                // The changed user is passed on to App.updateUser only after the header has been
                // reloaded.
                App.getInstance().updateUser(currentUser);
            } else {
                AppUtils2.showToast(R.string.edit_info_update_avatar_failed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Set by the alternate main screen (cleared when the camera card was shown); nothing in this
     * fragment reads it yet.
     */
    private boolean needReconnect = true;

    public void setNeedReconnect(boolean needReconnect) {
        this.needReconnect = needReconnect;
    }
}
