/*
 * Builds the app's modal dialogs on one Dialog subclass: each show method inflates or assembles a
 * content view, fills titles, labels, images or list rows from its arguments, wires the buttons
 * and then calls setContentView, sometimes also resizing the window. Confirm and cancel presses
 * report through ResultCallback with 0 or 1 when a callback is given, and every button handler
 * also dismisses the dialog. The shared context field feeds layout inflation and the AppUtil
 * screen-size calls. None of the methods calls show() itself, so an instance is configured with
 * one method and displayed afterwards.
 */
package com.zenvonix.msm.ui.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvonix.cblib.common.enums.MirrorVersionType;
import com.zenvonix.cblib.common.model.SkinPlanJsonMode;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.SettingsManager;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.skinplan.SkinPlanDetailDialog;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Outside-touch cancelling starts off and most show methods switch it on, but showPlanFinish and
 * showForecast keep the current setting, so on a fresh instance those two close only by their
 * button or by back.
 */
public class AppDialog extends Dialog {
	/**
	 * Constructor context, used for inflation and AppUtil sizing, while views built in code use
	 * getContext(), the Dialog's own context.
	 */
	private Context context;

	public AppDialog(Context context) {
		super(context, R.style.share_dialog);
		this.context = context;
		this.setCanceledOnTouchOutside(false);
	}

	public void showConfirm(final ResultCallback callback) {
		this.setCanceledOnTouchOutside(true);
		// The dialog_normal layout is used as inflated: only its two buttons get listeners and no
		// text is filled in.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.dialog_normal, null);
		View okBtn = contentView.findViewById(R.id.btn_confirm);
		View cancelBtn = contentView.findViewById(R.id.btn_cancel);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Here dismiss() runs before the callback, while showSkinPlan, showJoinPlan,
				// showPlanFinish and showForecast call back first and dismiss after.
				dismiss();
				if(callback != null) {
					callback.onResult(0); // 0 确定
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if(callback != null) {
					callback.onResult(1); // 1 取消
				}
			}
		});
		// Only a minimum width from AppUtil with factor 0.60 is set, so longer content can still
		// make the dialog wider.
		contentView.setMinimumWidth(AppUtil.getScreenWidth(context, 0.60F));
		this.setContentView(contentView);
	}
	/**
	 * plan must be non-null because plan.allOptions is read directly; each option becomes a
	 * horizontal row of a number label and the option text added to layout_dialog_content.
	 */
	public void showSkinPlan(String BtnString,String desc, SkinPlanJsonMode.PlanUnit plan, int okStrId, int cancelStrId, final ResultCallback callback) {
		this.setCanceledOnTouchOutside(true);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.dialog_join_plan, null);
		ViewGroup linearLayout_items = (ViewGroup)contentView.findViewById(R.id.layout_dialog_content);
		List<SkinPlanJsonMode.OptionUnit> options = plan.allOptions;
		Typeface plan_font = AppUtil.getDefaultTypeface();
		// A null or empty option list adds no rows, leaving just the title and the buttons.
		if(options != null && options.size() > 0){
			for (int index=0;index < options.size(); index++){
				SkinPlanJsonMode.OptionUnit op = options.get(index);
				LinearLayout newlayout = new LinearLayout(getContext());
				newlayout.setOrientation(LinearLayout.HORIZONTAL);
				TextView Tindex = new TextView(getContext());
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				Tindex.setLayoutParams(params);
				// Numbering is 1-based: the option at index 0 shows as "1. " and index 2 as "3. ".
				Tindex.setText(String.valueOf(index+1)+". ");
				Tindex.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color));
				Tindex.setTypeface(plan_font);
				Tindex.setTextSize(13);
				TextView tView = new TextView(getContext());
				ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				tView.setLayoutParams(params2);
				// The trailing newline leaves a blank line under each option, which is what spaces
				// the rows apart.
				tView.setText(op.options+"\n");
				tView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color));
				tView.setTypeface(plan_font);
				tView.setTextSize(13);
				// Each line is 1.2 times the font's line height plus 4 extra pixels.
				tView.setLineSpacing(4, 1.2f);
				newlayout.addView(Tindex);
				newlayout.addView(tView);
				linearLayout_items.addView(newlayout);
			}
		}
		TextView titleDescription = (TextView)contentView.findViewById(R.id.tv_dialog_skin_name);
		titleDescription.setText(BtnString);//皮肤方案标题

		final Button button2 = (Button) contentView.findViewById(R.id.btn_confirm);
		button2.setText(okStrId);
		final Button button1 = (Button) contentView.findViewById(R.id.btn_cancel);
		button1.setText(cancelStrId);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onResult(1); // 1 取消
				}
				dismiss();
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(callback != null) {
					callback.onResult(0); // 0 确定
				}
				dismiss();
			}
		});

		// The window size is set only after setContentView, and it fixes the window to AppUtil's
		// 0.70 height and 0.80 width values instead of just setting a minimum on the content as
		// most other methods do.
		this.setContentView(contentView);
		WindowManager.LayoutParams wp = getWindow().getAttributes();
		wp.height = AppUtil.getScreenHeight(context, 0.70F);
		wp.width = AppUtil.getScreenWidth(context, 0.80F);
		getWindow().setAttributes(wp);
	}


	/**
	 * Passes null for desc, and the title becomes the heading text of the skin plan dialog.
	 */
	public void showPlanWithDefaultTitle(String title,SkinPlanJsonMode.PlanUnit plan,
										 int okStrId, int cancelStrId,final ResultCallback callback) {
		showSkinPlan(title,null, plan, okStrId, cancelStrId, callback);
	}

	public void showJoinPlan(String title,String mainTitle, SkinPlanJsonMode.PlanUnit plan, int okStrId, int cancelStrId,final ResultCallback callback) {
		this.setCanceledOnTouchOutside(true);
		// The body is SkinPlanDetailDialog's root view, which must contain tv_dialog_title,
		// btn_confirm and btn_cancel, or the lookups below return null and the next calls throw.
		View contentView = new SkinPlanDetailDialog(title,getContext(), plan, false).getRootView();
		TextView tv = (TextView) contentView.findViewById(R.id.tv_dialog_title);
		tv.setText(mainTitle);
		// Visibility is forced on, so mainTitle shows whatever visibility that layout gave the
		// view.
		tv.setVisibility(View.VISIBLE);
		final Button button2 = (Button) contentView.findViewById(R.id.btn_confirm);
		button2.setText(okStrId);
		final Button button1 = (Button) contentView.findViewById(R.id.btn_cancel);
		button1.setText(cancelStrId);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onResult(1); // 1 取消
				}
				dismiss();
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(callback != null) {
					callback.onResult(0); // 0 确定
				}
				dismiss();
			}
		});

		contentView.setMinimumWidth(AppUtil.getScreenWidth(context, 0.60F));
		// Minimum height uses AppUtil's 0.50 screen-height value on top of the 0.60 width minimum.
		contentView.setMinimumHeight(AppUtil.getScreenHeight(context, 0.50F));
		this.setContentView(contentView);
	}

	public void showPlanFinish(boolean isSuccess,String detailText, int okStrId, int cancelStrId,final ResultCallback callback) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.dialog_skin_plan_finish, null);

		ImageView imageStatus = (ImageView) contentView.findViewById(R.id.skin_plan_image_status);
		// isSuccess only picks the status icon; the text and the single confirm button are the
		// same in both cases.
		imageStatus.setImageResource(isSuccess ? R.drawable.skin_plan_success_icon : R.drawable.skin_plan_fail_icon);

		final Button button2 = (Button) contentView.findViewById(R.id.btn_confirm);
		button2.setText(okStrId);

		TextView tv = (TextView) contentView.findViewById(R.id.tv_dialog_text);
		tv.setText(detailText);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onResult(0); // 0 确定
				}
				dismiss();
			}
		});
		contentView.setMinimumWidth(AppUtil.getScreenWidth(context, 0.8F));
		this.setContentView(contentView);
	}

	public void showForecast(String title,String image,String bodyText, int okStrId, int cancelStrId,final ResultCallback callback) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.dialog_skin_forecase, null);

		TextView tv_title = (TextView) contentView.findViewById(R.id.tv_dialog_title);
		tv_title.setText(title);

		SimpleDraweeView imageView = (SimpleDraweeView) contentView.findViewById(R.id.skin_plan_image_status);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		int img_id = getContext().getResources().getIdentifier(image, "drawable", getContext().getPackageName());
		Uri uri = Uri.parse("res:///" + img_id);
		imageView.setImageURI(uri);

		final Button button2 = (Button) contentView.findViewById(R.id.btn_confirm);
		button2.setText(okStrId);

		TextView tv = (TextView) contentView.findViewById(R.id.tv_dialog_text);
		tv.setText(bodyText);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onResult(0); // 0 确定
				}
				dismiss();
			}
		});

		contentView.setMinimumWidth(AppUtil.getScreenWidth(context, 0.8F));
		this.setContentView(contentView);
	}

	/**
	 * Receives 0 for confirm and 1 for cancel; showNotification only ever sends 0, because its
	 * cancel button dismisses without calling back.
	 */
	public interface ResultCallback {
		public void onResult(int op);// 0:OK, 1:Cancel
	}

	/**
	 * dimension must not be null, since a switch on a null enum throws NullPointerException.
	 */
	public void showMirrorGuide(MirrorVersionType type, GroupDataDimension dimension) {
		this.setCanceledOnTouchOutside(true);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.dialog_mirror_guide, null);
		WebView imageView = (WebView) contentView.findViewById(R.id.image_view);
		imageView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		imageView.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
		imageView.getSettings().setLoadWithOverviewMode(true); //缩放至屏幕的大小

		StringBuilder sb = new StringBuilder();
		sb.append("file:///android_asset/example/");
		sb.append(SettingsManager.getInstance().getLanguage());
		sb.append("/");
		switch (dimension) {
			case GroupDimensionClean:
				sb.append("gd_cleaning.png");
				break;
			case GroupDimensionCompactness:
				sb.append("gd_compactness.png");
				break;
			case GroupDimensionBlackHead:
				sb.append("gd_blackhead.png");
				break;
			case GroupDimensionMoist:
				sb.append("gd_moisture.png");
				break;
			case GroupDimensionPigment:
				sb.append("gd_pigment.png");
				break;
			case GroupDimensionSensitive:
				sb.append("gd_sensitivity.png");
				break;
			case GroupDimensionSilky:
				sb.append("gd_silky.png");
				break;
			case GroupDimensionSkinColor:
				sb.append("gd_skin_color.png");
				break;
			case GroupDimensionSunscreens:
				sb.append("gd_skin_color.png");
				break;
			// Any dimension without its own case falls back to the whole-face image.
			default:
				sb.append("gd_allface.png");
				break;
		}
		imageView.loadUrl(sb.toString());
		this.setContentView(contentView);
		// Unlike the minimum sizes set elsewhere, this fixes the window itself, so the WebView has
		// a set area to fit the image into.
		WindowManager.LayoutParams wp = getWindow().getAttributes();//获取对话框当前的参值
		wp.height = AppUtil.getScreenHeight(context, 0.72F); // 高度设置为屏幕的0.72
		wp.width = AppUtil.getScreenWidth(context, 0.72F); // 宽度设置为屏幕的0.72
		getWindow().setAttributes(wp);
	}

	/**
	 * Both overrides only call through to Dialog and add no behaviour.
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public void showVersionUpgrade(String versionName,String versionContent,final int okStrId, final int cancelStrId, final ResultCallback callback) {
		this.setCanceledOnTouchOutside(true);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.dialog_version_upgrade, null);
		Button btnUpdate = (Button) contentView.findViewById(R.id.btn_confirm);
		btnUpdate.setText(okStrId);
		Button btnIgnore = (Button) contentView.findViewById(R.id.btn_cancel);
		btnIgnore.setText(cancelStrId);

		TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_dialog_title);
		tvTitle.setText(versionName);

		LinearLayout linearLayout_items = (LinearLayout) contentView.findViewById(R.id.layout_dialog_text);
		// Paragraphs split on blank lines, each becoming its own TextView: "Fix A\n\nFix B" yields
		// two rows, "Fix A" and "Fix B".
		String[] strItems = versionContent.split("\n\n");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// For any non-null versionContent split returns at least one element, so this always
		// holds; an empty string gives a single empty row, and null throws before this point.
		if(strItems.length > 0){
			for(int index=0; index<strItems.length; index++){
				TextView tView = new TextView(getContext());
				tView.setTextSize(13.0f);
				tView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color));
				tView.setText(strItems[index]);
				// The one params object is shared by all rows, giving each full width and its own
				// text height.
				linearLayout_items.addView(tView, params);
			}
		}
		btnIgnore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if(callback != null) {
					callback.onResult(1); // 1 取消
				}
			}
		});

		btnUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if(callback != null) {
					callback.onResult(0); // 0 确定
				}
			}
		});
		contentView.setMinimumWidth(AppUtil.getScreenWidth(context, 0.60F));
		contentView.setMinimumHeight(AppUtil.getScreenWidth(context, 0.60F));
		this.setContentView(contentView);
	}

	public void showNotification(String url, final ResultCallback callback) {
		// The window type is changed before the content is set; Android lets a window of this type
		// show above other apps only when the app has the system alert window permission.
		this.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT );
		this.setCanceledOnTouchOutside(true);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.dialog_notification, null);
		ImageView imageView = (ImageView) contentView.findViewById(R.id.dialog_image);
		// Glide shows the placeholder drawable until the image at url has loaded into imageView.
		Glide.with(context).load(url)
				.placeholder(R.drawable.settings_avtar_bg)
				.into(imageView);

		View viewSubmit = contentView.findViewById(R.id.btn_confirm);
		viewSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppDialog.this.dismiss();
				if(callback != null) {
					callback.onResult(0); // 0 确定
				}
			}
		});
		View viewCancel = contentView.findViewById(R.id.btn_cancel);
		viewCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog, and the callback is not called.
				AppDialog.this.dismiss();
			}
		});
		this.setContentView(contentView);
	}

}
