/*
 * Builds the profile screen for the signed-in user: avatar, nickname, gender, age and skin type,
 * with a child fragment listing skin plans and rows for test records, firmware upgrade, skin help
 * and sign-out. loadUser copies the User from AppUtil into the views when the view is created and
 * on every resume. Each edit writes into that same User object and calls saveUser, which posts the
 * whole profile; when the reply's status is "true", it stores the user in App and broadcasts. An
 * avatar change runs through the pick dialog, PictureSelector (request 188), onActivityResult,
 * uploadAvatar, saveAvatarId and handleAvatarSaveResult. onCreateView's order matters: views are
 * bound before listeners attach, and user is loaded before the age wheel is built.
 */
package com.zenvonix.msm.ui.discover;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonix.cblib.common.callback.JsonArrayCallback;
import com.zenvonix.cblib.common.callback.JsonObjectCallback;
import com.zenvonix.cblib.common.constant.DateFormats;
import com.zenvonix.cblib.common.dialog.TwoButtonDialog;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.user.model.bean.SkinType;
import com.zenvonix.cblib.common.model.User;
import com.zenvonix.cblib.common.model.mirror.MirrorFirmware;
import com.zenvonix.cblib.common.utils.ApiUrls;
import com.zenvonix.cblib.common.utils.AnalyticsUtils;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.FileUtils;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.utils.PreferenceUtils;
import com.zenvonix.cblib.common.utils.SkinTypeUtils;
import com.zenvonix.cblib.db.dao.FirmwareDao;
import com.zenvonix.cblib.mirror.common.wifi.WifiAdmin;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.base.BaseActivity;
import com.zenvonix.msm.ui.common.App;
import com.zenvonix.msm.ui.common.widget.AvatarPickDialog;
import com.zenvonix.msm.ui.common.widget.ItemTitlebar;
import com.zenvonix.msm.ui.common.widget.ToggleButtonGroupTableLayout;
import com.zenvonix.msm.ui.common.widget.wheelview.AbstractWheel;
import com.zenvonix.msm.ui.common.widget.wheelview.NumericWheelAdapter;
import com.zenvonix.msm.ui.devices.common.BaseDeviceFragment;
import com.zenvonix.msm.ui.devices.mirror.sync.MirrorUpgradeActivity;
import com.zenvonix.msm.ui.login.SkinHelpActivity;
import com.zenvonix.msm.ui.record.MirrorRecordActivity;
import com.zenvonix.msm.ui.record.MoistRecordActivity;
import com.zenvonix.msm.ui.settings.EditData2Activity;
import com.zenvonix.msm.ui.settings.EditDataActivity;
import com.zenvonix.msm.ui.skinplan.SkinPlanFragment;
import com.facebook.drawee.view.SimpleDraweeView;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.lang.reflect.Field;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 镜子个人信息编辑页（Fragment）
 */
public class EditProfileFragment extends BaseDeviceFragment implements OnClickListener, AvatarPickDialog.AvatarPickListener {
	private String TAG = EditProfileFragment.class.getSimpleName();

	private FrameLayout containerLayout;
	private SkinPlanFragment skinPlanFragment;
	private RelativeLayout photoLayout;
	private SimpleDraweeView avatarImage;
	private TextView nameText;
	private TextView skinText;
	private ImageView genderIcon;
	private ImageView photoEditIcon;
	/**
	 * Row that opens MirrorUpgradeActivity; it may be absent from the layout, so every use checks
	 * it for null.
	 */
	ViewGroup firmwareUpgradeView;
	private int avatarId;//头像ID

	//资料字段
	private RadioButton maleRadio;
	private RadioButton femaleRadio;
	private TextView ageText;
	private AbstractWheel ageWheel;
	private EditText nicknameEdit;
	private RadioGroup genderGroup;
	private RelativeLayout skinTypeLayout;
	private RelativeLayout ageLayout;
	private TextView skinDataText;
	private ToggleButtonGroupTableLayout skinTypeGroup;
	/**
	 * Nickname as last loaded by loadUser; the focus listener compares against it to skip
	 * unchanged text. A save does not update it; only the next loadUser does.
	 */
	private String originalName;
	private Timer timer;
	private BaseActivity activity2;
	private ItemTitlebar titleBar;

	private Dialog photoDialog;
	/**
	 * Request code for MirrorUpgradeActivity; being a final int with a constant value, it can
	 * serve as a case label in onActivityResult.
	 */
	private final int requestCodeUpgrade = 98;

	private TestDeviceType deviceType = TestDeviceType.TestDeviceTypeMirror;//检测设备类型
	/**
	 * 图片路径
	 */
	private List<LocalMedia> mediaList = new ArrayList<>();
	/**
	 * File URI of the compressed avatar being uploaded; handleAvatarSaveResult deletes that file
	 * once the save request answers.
	 */
	private Uri avatarUri;

	private User user = null;//当前的登录用户


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frm_tab_mine_hk, container, false);

		activity2 = (BaseActivity) getActivity();
		// The stored device type replaces the mirror default and decides which record screen the
		// test history row opens.
		deviceType = TestDeviceType.fromValue(PreferenceUtils.getDeviceType(getActivity()));

		// initListeners needs every view found here, and initAgeWheel needs the user set by
		// loadUser; it builds nothing when there is no user.
		onViewBound(rootView);
		initListeners();
		loadUser();
		initAgeWheel();
		return rootView;
	}

	@Override
	protected void onViewBound(final View bind) {
		titleBar = (ItemTitlebar) bind.findViewById(R.id.title_bar);
		photoLayout = (RelativeLayout) bind.findViewById(R.id.rl_photo);
		avatarImage = (SimpleDraweeView) bind.findViewById(R.id.iv_image);
		avatarImage.setImageURI("res:///2130838238");// 默认头像
		nameText = (TextView) bind.findViewById(R.id.tv_name);
		skinText = (TextView) bind.findViewById(R.id.tv_skin);
		genderIcon = (ImageView) bind.findViewById(R.id.iv_gender);
		containerLayout = (FrameLayout) bind.findViewById(R.id.fl_container);
		// The user's skin plans are listed in the container below the profile.
		skinPlanFragment = new SkinPlanFragment();
		getChildFragmentManager().beginTransaction().replace(R.id.fl_container, skinPlanFragment).commit();
		photoEditIcon = (ImageView) bind.findViewById(R.id.iv_photo_edit);
		firmwareUpgradeView = (ViewGroup) bind.findViewById(R.id.rl_upgrade_mirror_firmware);
		// Run during binding so the upgrade row matches the stored firmware record as soon as the
		// view exists.
		refreshUpgradeVisibility();

		ageText = (TextView) findRootViewById(R.id.tv_age);
		nicknameEdit = (EditText) findRootViewById(R.id.et_nickname);
		genderGroup = (RadioGroup) findRootViewById(R.id.rg_gender);
		maleRadio = (RadioButton) findRootViewById(R.id.radio_male);
		femaleRadio = (RadioButton) findRootViewById(R.id.radio_female);
		ageLayout = (RelativeLayout) findRootViewById(R.id.rl_age);
		skinTypeLayout = (RelativeLayout) findRootViewById(R.id.rl_skin_type);
		skinDataText = (TextView) findRootViewById(R.id.tv_skin_data);
		skinTypeGroup = (ToggleButtonGroupTableLayout) findRootViewById(R.id.radGroupSkin);

		View languageView = findRootViewById(R.id.rl_language);
		// The language row is optional in the layout and is shown only while
		// DateFormats.debugEnabled is set.
		if (languageView != null) {
			if (DateFormats.debugEnabled) {
				languageView.setVisibility(View.VISIBLE);
			} else {
				languageView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows the upgrade row exactly when the stored firmware record has its upgrade flag set; it
	 * runs at binding and after MirrorUpgradeActivity returns RESULT_OK.
	 */
	public void refreshUpgradeVisibility() {
		if (hasFirmwareUpgrade()) {
			this.setUpgradeVisible(true);
		} else {
			this.setUpgradeVisible(false);
		}
	}

	private boolean hasFirmwareUpgrade() {
		// Reads the firmware record from the local database on each call; no record means no
		// upgrade is offered.
		MirrorFirmware firmware = new FirmwareDao(AppUtils2.getContext()).getFirmware();
		return firmware == null ? false : firmware.getUpgradeFlag();
	}

	public void setUpgradeVisible(boolean visible) {
		// Before onViewBound runs, or when the layout lacks the row, the call does nothing.
		if (null != firmwareUpgradeView) {
			if (visible) {
				firmwareUpgradeView.setVisibility(View.VISIBLE);
			} else {
				firmwareUpgradeView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void openPage(Class cls, boolean isRecall) {
		// Calls that arrive after the activity is gone or finishing are dropped, since they would
		// only touch views.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		// Only the upgrade screen is handled: isRecall true shows its entry row, false hides it,
		// and any other class is ignored.
		if (cls == MirrorUpgradeActivity.class) {
			if (null != firmwareUpgradeView) {
				firmwareUpgradeView.setVisibility(isRecall ? View.VISIBLE : View.GONE);// 根据isRecall控制固件升级入口的显示
			}
		}
	}

	private void initListeners() {
		avatarImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showPhotoDialog();
				MobclickAgent.onEvent(activity2, "set_editinfo_image");
			}
		});

		//检测记录
		rootView.findViewById(R.id.record_test_history).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				// The record screen receives the device type as an int under device_type; the same
				// type chooses the mirror or the moisture record activity.
				bundle.putInt("device_type", deviceType.getValue());
				if (deviceType == TestDeviceType.TestDeviceTypeMirror) {
					AppUtils2.startActivityWithExtras(getActivity(), MirrorRecordActivity.class, bundle);
				} else {
					AppUtils2.startActivityWithExtras(getActivity(), MoistRecordActivity.class, bundle);
				}

			}
		});

		titleBar.setLeftTextVisible(false);
		titleBar.setIndexClickListener(new ItemTitlebar.IndexClickListener(){
			@Override
			public void onItemClick(int index) {
				// Only title bar item 5 is handled. isJapaneseEdition picks which edit-data screen
				// opens.
				if(index == 5){
					Bundle bundle = new Bundle();
					bundle.putInt("key_web_type", 2);
					if(AppUtil.isJapaneseEdition())
						AppUtils2.startActivityWithExtras(activity, EditData2Activity.class, bundle);
					else AppUtils2.startActivityWithExtras(activity, EditDataActivity.class, bundle);
				}
			}
		});

		if (null != firmwareUpgradeView) {
			// The result returns to onActivityResult under requestCodeUpgrade, where RESULT_OK
			// triggers refreshUpgradeVisibility.
			firmwareUpgradeView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), MirrorUpgradeActivity.class);
					startActivityForResult(intent, requestCodeUpgrade);
				}
			});
		}

		// These rows go to this fragment's onClick switch, which picks the action by view id.
		ageLayout.setOnClickListener(this);
		skinTypeLayout.setOnClickListener(this);
		findRootViewById(R.id.layout_sign_out).setOnClickListener(this);

		findRootViewById(R.id.rl_judge_skin_type).setOnClickListener(this);
		findRootViewById(R.id.rl_age).setOnClickListener(this);//点击年龄时 显示轮盘

		// Each gender button sets its code directly (1 for male, 0 for female) and saves, in
		// addition to the group listener below.
		maleRadio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.info(TAG, "radio_male");
				maleRadio.setChecked(true);
				if (user != null) {
					user.setGender(1);
					saveUser(user);
				}
			}
		});
		femaleRadio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.info(TAG, "radio_female");
				femaleRadio.setChecked(true);
				if (user != null) {
					user.setGender(0);
					saveUser(user);
				}
			}
		});
		// Fires on any change of the checked button, including setChecked calls made by loadUser
		// after user is set, so each such change also posts an update.
		genderGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (user != null) {
					user.setGender(R.id.radio_male == checkedId ? 1 : 0);
					saveUser(user);
				}
			}
		});
		skinTypeGroup.setOnItemClickListener(new ToggleButtonGroupTableLayout.SkinTypeClickListener() {
			@Override
			public void onSkinTypeSelected(RadioButton radio) {
				// The label text is what gets stored: SkinTypeUtils.getSkinTypeCode maps it back
				// to the code sent as skinQuality. The picker closes after each choice.
				String skinText = radio.getText().toString();
				skinDataText.setText(skinText);
				skinTypeGroup.setVisibility(View.GONE);
				if (user != null) {
					user.setSkin(SkinTypeUtils.getSkinTypeCode(skinText));
					saveUser(user);
				}
			}
		});
		nicknameEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {// 结束编辑状态
					String newNickname = nicknameEdit.getText().toString();// 修改后的昵称
					// A save is sent only when focus leaves the field and the text differs from
					// originalName; an empty nickname still counts as a change.
					if(user != null && !newNickname.equals(originalName)) {
						user.setName(newNickname);
						saveUser(user);
					}
				}
			}
		});
	}

	private void showPhotoDialog() {
		// The dialog is built once, with this fragment as its listener, and reused on later taps.
		if (null == photoDialog) {
			final AvatarPickDialog pickDialog = new AvatarPickDialog();
			pickDialog.setAvatarPickListener(this);
			photoDialog = pickDialog.create(activity2);
		}
		photoDialog.show();
	}

	private void dismissPhotoDialog() {
		if (null != photoDialog) {
			photoDialog.dismiss();
		}
	}

	@Override
	public void takePhoto() {
		// Both picker callbacks share one configuration and the request code 188; only the source,
		// camera or gallery, differs.
		launchPictureSelector(true);
	}

	@Override
	public void albumSelection() {
		launchPictureSelector(false);
	}

	@Override
	public void cancel() {
		if (null != photoDialog && photoDialog.isShowing()) {
			photoDialog.dismiss();
		}
	}

	private PictureSelectionModel configurePictureSelector(PictureSelectionModel pictureSelectionModel) {
		// Sets up a single-image pick, cropped to a 1:1 square and compressed, with list
		// thumbnails loaded at 160 by 160 (2 * 80). onActivityResult relies on compression, since
		// it uploads only the compressed path.
		return pictureSelectionModel
				.theme(R.style.PictureSelectorStyle)//增加主题选择
				.maxSelectNum(1)// 最大图片选择数量 int
				.minSelectNum(1)// 最小选择数量 int
				.imageSpanCount(4)// 每行显示个数 int
				.selectionMode(1)//选择模式 单选
				.previewImage(false) // 是否可预览图片 true or false
				.previewVideo(false) // 是否可预览视频 true or false
				.compressGrade(3)// 压缩等级 int
				.isCamera(true)// 是否显示拍照按钮 true or false
				.enableCrop(true)// 是否裁剪 true or false
				.compress(true)// 是否压缩 true or false
				.compressMode(2)
				.glideOverride(2 * 80, 2 * 80)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
				.withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
				.hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示 true or false
				.isGif(false) // 是否显示gif图片 true or false
				.freeStyleCropEnabled(false)// 裁剪框是否可拖拽 true or false
				.circleDimmedLayer(false)// 是否圆形裁剪 true or false
				.showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
				.showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
				.openClickSound(false);// 是否开启点击声音 true or false
	}

	private void launchPictureSelector(boolean startCamera) {
		if (startCamera) {
			configurePictureSelector(PictureSelector.create(getActivity()).openCamera(PictureMimeType.ofImage()))
					.forResult(188);//结果回调onActivityResult code
		} else {
			configurePictureSelector(PictureSelector.create(getActivity()).openGallery(PictureMimeType.ofImage()))
					.forResult(188);//结果回调onActivityResult code
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result, such as backing out of the picker, still closes the avatar dialog if it
		// is open.
		if (null == data && null != photoDialog && photoDialog.isShowing()) {
			photoDialog.dismiss();
		}
		// Results for 306 and 305 belong to the skin plan list, whatever their resultCode.
		if (requestCode == 306 || requestCode == 305) {
			skinPlanFragment.onActivityResult(requestCode, resultCode, data);
			return;
		}
		// Every remaining request code needs RESULT_OK; a cancelled upgrade or pick changes
		// nothing.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case requestCodeUpgrade:
				refreshUpgradeVisibility();
				break;
			case 188:
				// 图片选择结果回调
				mediaList = PictureSelector.obtainMultipleResult(data);
				if (null != mediaList && mediaList.size() > 0) {
					LocalMedia localMedia = mediaList.get(0);
					if (null != localMedia && null != localMedia.getCompressPath()) {
						uploadAvatar(new File(localMedia.getCompressPath()));
					}

				}
				LogUtils.info(TAG, "onActivityResult:" + mediaList.size());
				if (null != photoDialog && photoDialog.isShowing()) {
					photoDialog.dismiss();
				}
				break;
		}
	}

	/**
	 * 上传头像
	 */
	private void uploadAvatar(File file) {
		// The dialog closes before the checks, so a missing user or file still leaves no dialog on
		// screen.
		dismissPhotoDialog();
		if (user == null || file == null) {
			return;
		}
		showWaiting2();
		avatarUri = Uri.fromFile(file);

		// The multipart form carries the file and the user id twice, under userId and under uid.
		PostFormBuilder postFormBuilder = OkHttpUtils.post().url(ApiUrls.attachmentUploadUrl());
		postFormBuilder.addFile("file", file.getName(), file);
		postFormBuilder.addParams("userId", "" + user.getUserID());
		postFormBuilder.addParams("uid", "" + user.getUserID())
				.build()
				.execute(new JsonArrayCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						LogUtils.info(TAG, "onFailure = " + e.toString());
						hideWaiting();
						AppUtils2.showToast(R.string.edit_info_update_avatar_failed);
					}

					@Override
					public void onResponse(Object result, int id) {
						JSONArray response = (JSONArray) result;
						String responseString = response.toString();
						hideWaiting();
						try {
							LogUtils.info(TAG, "onSuccess = " + responseString);
							// The upload answers with a JSON array whose first object holds the
							// new attachment id. An empty array leaves giftObject null, so the
							// catch block shows the failure toast.
							JSONObject giftObject = response.optJSONObject(0);
							avatarId = giftObject.optInt("id");
							// The id is linked to the user only by this second request; the avatar
							// view changes only after that request succeeds.
							saveAvatarId(user.getUserID(), avatarId);
						} catch (Exception e) {
							AppUtils2.showToast(R.string.edit_info_update_avatar_failed);
						}
					}
				});
	}

	/**
	 * 保存头像Id
	 *
	 * @param userId
	 * @param avatarId
	 */
	private void saveAvatarId(int userId, int avatarId) {
		// Posts the user id as id and the attachment id as avatar. A network error shows the
		// no-network toast and does not reach the file deletion in handleAvatarSaveResult.
		OkHttpUtils.post()
				.url(ApiUrls.avatarUpdateUrl())
				.addParams("id", "" + userId)
				.addParams("avatar", "" + avatarId)
				.build()
				.execute(new JsonObjectCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {
						AppUtils2.showToast(R.string.network_no_available);
					}

					@Override
					public void onResponse(Object result, int id) {
						JSONObject response = (JSONObject) result;
						handleAvatarSaveResult(response);
					}
				});
	}

	private void handleAvatarSaveResult(JSONObject data) {
		try {
			String status = data.optString("status");
			// Success is either a numeric status of 200 or the string "true". For example,
			// {"status":"true"} gives optInt 0 but passes the string test, while {"status":200}
			// passes the number test.
			if (data.optInt("status") == 200 || (!TextUtils.isEmpty(status) && "true".equals(status))) {
				String avatarUrl = data.optString("url");
				user.setAvatarUrl(avatarUrl);
				AppUtils2.showToast(R.string.edit_info_update_avatar_success);
				showAvatarUrl(avatarUrl);
				// App receives the same User object, now carrying the new avatar URL.
				App.getInstance().updateUser(user);
			} else {
				AppUtils2.showToast(R.string.edit_info_update_avatar_failed);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The compressed file is deleted whatever the outcome, including after a parse exception.
		if (null != avatarUri) {
			FileUtils.deleteFile(avatarUri.getPath());
		}
	}

	private void showAvatarUrl(String avatarUrl) {
		if (!TextUtils.isEmpty(avatarUrl)) {
			// This removes the explicit ":80" port before Fresco loads the image. A ":80" followed
			// by another digit, as in ":8080", is left as it is.
			avatarUrl = avatarUrl.replaceAll(":80(?![0-9])", "");
		}
		// A null or empty URL leaves the current image, such as the default avatar, in place.
		if (null != avatarImage && !TextUtils.isEmpty(avatarUrl)) {
			avatarImage.setImageURI(avatarUrl);
		}
	}

	private void loadUser() {
		// Runs on creation and on every onResume, so edits made on other screens show on return; a
		// null user leaves all views unchanged.
		user = AppUtil.getCurrentUser();
		if (null != user) {
			showAvatarUrl(user.getAvatarUrl());
			// Gender 0 means female and any other value means male, both for the icon and for the
			// radio buttons below.
			genderIcon.setImageResource(user.getGender() == 0 ? R.drawable.icon_female : R.drawable.icon_male);
			nameText.setText(user.getName());
			nicknameEdit.setText(user.getName());

			//性别
			if (user.getGender() == 0) {
				femaleRadio.setChecked(true);
			} else {
				maleRadio.setChecked(true);
			}
			ageText.setText(String.valueOf(user.getAge()));
			skinText.setText(SkinTypeUtils.getSkinTypeName(user.getSkin()));
			skinDataText.setText(SkinTypeUtils.getSkinTypeName(user.getSkin()));
			// Read back from the field after setText, so it matches exactly what the nickname
			// listener will compare.
			originalName = nicknameEdit.getText().toString();
			LogUtils.info(TAG, "initData User = " + user);
		}
	}

	/**
	 * 初始化年龄轮盘
	 */
	private void initAgeWheel() {
		if (user != null) {
			ageWheel = (AbstractWheel) findRootViewById(R.id.hv_age);
			// The wheel spans ages 10 to 60, shown with two digits. A user aged 25 starts at index
			// 15; an age outside the range gives an index outside 0 to 50.
			int minAge = 10, maxAge = 60;
			NumericWheelAdapter ageWheelAdapter = new NumericWheelAdapter(getActivity(), minAge, maxAge, "%02d");
			ageWheelAdapter.setItemResource(R.layout.wheel_text_centered_dark_back);
			ageWheelAdapter.setItemTextResource(R.id.text);
			ageWheel.setViewAdapter(ageWheelAdapter);
			ageWheel.setCurrentItem(user.getAge() - minAge);
			ageWheel.addChangeListener(new AbstractWheel.WheelChangeListener() {
				@Override
				public void onChanged(final AbstractWheel wheel, final int oldValue, final int newValue) {
					// The wheel index is an offset from minAge. For example, index 0 is age 10 and
					// index 50 is age 60.
					int age = newValue + minAge;
					// The age row shows the setting_age format string here, while loadUser writes
					// the bare number.
					ageText.setText(String.format(getString(R.string.setting_age), age));
					// Writes to whatever User the field holds at the time of the change; loadUser
					// may have replaced it since the wheel was built.
					user.setAge(age);
					saveUser(user);
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		loadUser();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clears the support Fragment's private child manager field by reflection, so a later
		// getChildFragmentManager call builds a new one. If that field does not exist, the
		// RuntimeException is thrown out of the lifecycle call.
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Same reset as in onDetach, done when the view is torn down, which comes before onDetach.
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the timer if one was set; clearing the field makes a second call do nothing.
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onClick(final View v) {
		// Shared handler for the rows registered in initListeners; ids without a case are ignored.
		int id = v.getId();
		switch (id) {
			case R.id.rl_iv_photo://头像
				showPhotoDialog();
				break;
			case R.id.rl_age://年龄
				View ageModifyView = findRootViewById(R.id.rl_age_modify);
				// Tapping the age row shows or hides the panel that holds the age wheel.
				ageModifyView.setVisibility(ageModifyView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				break;
			case R.id.rl_skin_type://皮肤类型
				if (skinTypeGroup.getVisibility() == View.GONE) {
					skinTypeGroup.setVisibility(View.VISIBLE);
					// When the group opens, it preselects the entry matching the skin label on
					// screen.
					skinTypeGroup.setCurrentPosition(skinDataText.getText().toString());
				} else {
					skinTypeGroup.setVisibility(View.GONE);
				}
				break;
			case R.id.radGroupSkin://皮肤选择项
				// The checked radio id selects the item whose skinType and label are written to
				// the user and the view before the save.
				SkinTypeItem checkedItem = SkinTypeItem.findByRadioId(skinTypeGroup.getCheckedRadioButtonId());
				if (null != checkedItem) {
					user.setSkinType(checkedItem.skinType);
					String skinTypeStr = getResources().getString(checkedItem.labelRes);
					skinDataText.setText(skinTypeStr);
					saveUser(user);
				}
				break;
			case R.id.rl_judge_skin_type://皮肤检测
				AppUtils2.startActivity((Context) activity, SkinHelpActivity.class);
				AnalyticsUtils.onEvent(activity, "My_setting_skinDekection");
				break;
			case R.id.layout_sign_out://退出登录
				showLogoutConfirm();
				break;
		}
	}

	private void showLogoutConfirm() {
		// onCancel calls logoutCleanData, while onConfirm only records an analytics event; the
		// dialog title uses the empty_str resource.
		TwoButtonDialog dialog = new TwoButtonDialog(activity);
		dialog.showWithResIds(R.string.empty_str, R.string.setting_logout_tips, R.string.common_cancel, R.string.common_confirm);
		dialog.setButtonStyle(0);
		dialog.setListener(new TwoButtonDialog.ActionListener() {
			@Override
			public void onConfirm() {
				AnalyticsUtils.onEvent(activity, "Settings_logout_no");
			}

			@Override
			public void onCancel() {
				App.getInstance().logoutCleanData(activity);
				AnalyticsUtils.onEvent(activity, "Settings_logout_yes");
			}

			@Override
			public void onDismissed() {

			}

		});
	}

	/**
	 * 保存修改后信息
	 *
	 * @param user 要保存修改后的用户信息
	 */
	private void saveUser(User user) {
		// No request is sent unless WifiAdmin reports a connection to another Wi-Fi network.
		// Otherwise only the no-network toast shows, and the local User keeps the edit.
		if (!WifiAdmin.getInstance().isConnectedToOtherWifi()) {
			AppUtils2.showToast(R.string.network_no_available);
			return;
		}

		// Every edit posts the whole profile, not just the changed field, so each setter must run
		// on the user before this call.
		OkHttpUtils.post()
				.url(ApiUrls.userUpdateUrl())
				.addParams("id", "" + user.getUserID())
				.addParams("age", "" + user.getAge())
				.addParams("name", user.getName())
				.addParams("gender", "" + user.getGender())
				.addParams("location", "" + user.getLocation())
				.addParams("skinQuality", "" + user.getSkin())
				.build()
				.execute(new JsonObjectCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						onUserSaveFailed();
					}

					@Override
					public void onResponse(Object result, int id) {
						JSONObject response = (JSONObject) result;
						if (response != null) {
							LogUtils.info(TAG, "" + response);
							String status = response.optString("status");
							// optString gives an empty string when status is missing, so that case
							// goes to onUserSaveFailed; a null response is ignored.
							if (status.equals("true")) {
								notifyUserUpdated();
							} else {
								onUserSaveFailed();
							}
						}
					}
				});
	}

	/**
	 * 用户修改成功
	 */
	public void notifyUserUpdated() {
		// Stores the edited user in App, then sends the cos_compare_data broadcast.
		App.getInstance().updateUser(user);
		App.getInstance().sendBroadcast("cos_compare_data");
	}

	/**
	 * Left empty, so a failed or rejected save shows nothing to the user.
	 */
	public void onUserSaveFailed() {
	}

	/**
	 * 皮肤类型项
	 */
	private static class SkinTypeItem {
		/**
		 * 皮肤类型，如SkinType.TYPE_DRY
		 */
		public int skinType;
		/**
		 * RadionButton的ID
		 */
		public int radioId;
		/**
		 * 皮肤属性的字符串资源ID,如 @string/edit_info_skin_dry
		 */
		public int labelRes;

		public SkinTypeItem(int skinType, int radioId, int labelRes) {
			this.skinType = skinType;
			this.radioId = radioId;
			this.labelRes = labelRes;
		}

		/**
		 * Seven entries, each pairing a SkinType code with its radio button id and its label
		 * resource.
		 */
		static SkinTypeItem[] ITEMS = new SkinTypeItem[]{
				new SkinTypeItem(SkinType.TYPE_DRY, R.id.rd_dry, R.string.edit_info_skin_dry),
				new SkinTypeItem(SkinType.TYPE_NORMAL, R.id.rd_normal, R.string.edit_info_skin_neutral),
				new SkinTypeItem(SkinType.TYPE_OILY, R.id.rd_oily, R.string.common_skin_oil),
				new SkinTypeItem(SkinType.TYPE_COMBINATION__OILY, R.id.rd_combination_oily, R.string.edit_info_skin_oil),
				new SkinTypeItem(SkinType.TYPE_COMBINATION_DRY, R.id.rd_combination_dry, R.string.edit_info_skin_mixdry),
				new SkinTypeItem(SkinType.TYPE_MID_SENSTIVE, R.id.rd_sensitive1, R.string.edit_info_skin_sensitive1),
				new SkinTypeItem(SkinType.TYPE_OIL_SENSTIVE, R.id.rd_sensitive2, R.string.edit_info_skin_sensitive2),
		};

		/**
		 * Linear search over ITEMS that returns the first match; for example, R.id.rd_oily returns
		 * the TYPE_OILY entry with the common_skin_oil label. No match throws
		 * InvalidParameterException instead of returning null.
		 */
		public static SkinTypeItem findByRadioId(int rid) {
			for (SkinTypeItem x : ITEMS) {
				if (x.radioId == rid) {
					return x;
				}
			}
			throw new InvalidParameterException("这个radio 并不存在");
		}
	}


}
