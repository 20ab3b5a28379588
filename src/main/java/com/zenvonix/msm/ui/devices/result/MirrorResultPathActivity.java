/*
 * Renders a step-by-step path from the PathMode passed as the "pathMode" extra. StepBuilder
 * inflates one card per step, giving each step title a background cycled from imageResIds. Each
 * card gets a wrapping container of reason items sized for three columns, and their images are
 * loaded from assets through loadImage. onCreate adds the step cards to the container. The "more"
 * button asks WifiAdmin to switch to the previous network and opens MirrorResulMoreActivity with
 * the path's jump tab as its title.
 */
package com.zenvonix.msm.ui.devices.result;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonix.cblib.common.model.PathMode;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.mirror.common.wifi.WifiAdmin;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.base.BaseActivity;
import com.zenvonix.msm.ui.common.widget.AutoLinearLayout;
import com.zenvonix.msm.ui.common.widget.ItemTitlebar;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MirrorResultPathActivity extends BaseActivity {
	private String tag11 = MirrorResultPathActivity.class.getSimpleName();
	/**
	 * Null when the extra is missing; then no steps are built, and "more" passes a null title,
	 * which the next screen maps to its fallback.
	 */
	private PathMode pathMode;
	/** 背景图片的id */
	private int[] imageResIds = new int[] { R.drawable.mirror_result_purple, R.drawable.mirror_result_pink,
			R.drawable.mirror_result_orange, R.drawable.mirror_result_green, R.drawable.mirror_result_cyan,
			R.drawable.mirror_result_blue, };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pathMode = (PathMode) getIntent().getParcelableExtra("pathMode");
		setContentView(R.layout.activity_mirror_result_path);
		if (pathMode != null) {
			ItemTitlebar titleBar = (ItemTitlebar) findViewById(R.id.title_bar);
			titleBar.setMiddleText(pathMode.getTitle());
			final LinearLayout layout = (LinearLayout) findViewById(R.id.container);
			final StepBuilder build = new StepBuilder(this, pathMode.getStep());
			final List<? extends ViewGroup> vList = build.getViewGroups();
			for (final ViewGroup iv : vList) {
				layout.addView(iv);
			}
		}

		findViewById(R.id.mirror_path_more).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WifiAdmin.getInstance().switchToPreviousNetwork(true);
				Intent intent = new Intent(MirrorResultPathActivity.this, MirrorResulMoreActivity.class);
				// With no path the title is null rather than skipped, so the next activity still
				// opens.
				intent.putExtra("title", pathMode != null ? pathMode.getJumpTap() : null);
				startActivity(intent);
				LogUtils.info(tag11, "More");
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Opens the asset named imgPath plus ".png" (a path "face/a" reads "face/a.png"), decodes it
	 * on the calling thread and sets it. An IOException such as a missing asset is printed and
	 * leaves the image unchanged. The stream is closed in finally whether or not decoding worked.
	 */
	private void loadImage(ImageView image, String imgPath) {
		InputStream is = null;
		try {
			LogUtils.info(tag11, "imgPath = " + imgPath);
			is = getAssets().open(imgPath + ".png");

			// 将输入流解析成Bitmap对象
			final Bitmap bitmap = BitmapFactory.decodeStream(is);
			image.setImageBitmap(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Does all its inflation in the constructor, so getViewGroups is ready as soon as construction
	 * returns.
	 */
	class StepBuilder extends PathBuilder<PathMode.PathModeItem> {
		/**
		 * Field initialisers run after the superclass constructor but before this constructor's
		 * body, so both lists exist when the loop fills them.
		 */
		private List<ViewGroup> stepViews = new ArrayList<ViewGroup>();
		private List<ViewGroup> itemViews = new ArrayList<ViewGroup>();
		/** item间距 */
		private final int spacing = 10;
		/**
		 * Number of item columns per row, used in the width formula below.
		 */
		private final int columnCount = 3;

		public StepBuilder(Context context, List<PathMode.PathModeItem> items) {
			super(context, items);
			// The spacing is given in dp; everything below uses this pixel value.
			int spacing2 = AppUtils2.dpToPx(spacing);
			if (items != null) {
				for (int i = 0; i < items.size(); i++) {
					final PathMode.PathModeItem pathModeItem = items.get(i);
					final ViewGroup stepItem = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_path_first,
							null);
					final TextView itemRes = (TextView) stepItem.findViewById(R.id.path_first_title);
					itemRes.setText(pathModeItem.getStepTitle());
					// Backgrounds repeat every six steps: the seventh step (i = 6) gets 6 % 6 = 0,
					// the first colour again.
					int imgRes = imageResIds[i % imageResIds.length];
					itemRes.setBackgroundResource(imgRes);

					final TextView pathSecondTitle = (TextView) stepItem.findViewById(R.id.path_second_title);
					pathSecondTitle.setText(pathModeItem.getDescribe());

					final AutoLinearLayout itemContainer = (AutoLinearLayout) stepItem
							.findViewById(R.id.mirror_second_container);
					ViewGroup.MarginLayoutParams transLp = (ViewGroup.MarginLayoutParams) itemContainer.getLayoutParams();
					// Adds up the container's margins, paddings and extra width, which is the
					// horizontal space items cannot use.
					int leftAndRightMargin = transLp.leftMargin + transLp.rightMargin + itemContainer.getPaddingLeft()
							+ itemContainer.getPaddingRight() + itemContainer.getExtraWidth(itemContainer, 0);

					// screen width minus container insets and spacing, split into columns
					int itemWidth = (AppUtils2.getScreenWidth() - leftAndRightMargin - spacing2 * (columnCount + 1))
							/ columnCount;

					// Example: screen 1080, insets 60, spacing 30 px gives (1080 - 60 - 30 * 4) /
					// 3 = 300 px per item; the integer division drops any remainder.
					ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
					// This one params object is passed for every item of the step, so all of them
					// share the same width and margins.
					lp.setMargins(spacing2, spacing2, spacing2, spacing2);
					itemContainer.setWeight(3);
					addItemViews(pathModeItem.getReason(), itemContainer, lp);
					stepViews.add(stepItem);
				}
			}
		}

		/**
		 * Returns the live list, not a copy, in the order the steps appeared.
		 */
		@Override
		public List<? extends ViewGroup> getViewGroups() {
			return stepViews;
		}

		/**
		 * A null list adds nothing. Items are inflated without a parent, so lp alone supplies
		 * their layout params when added. itemViews gathers the items of every step.
		 */
		public void addItemViews(List<PathMode.ItemModeItem> itemModes,
				ViewGroup container, ViewGroup.LayoutParams lp) {
			if (itemModes != null) {
				for (int j = 0; j < itemModes.size(); j++) {
					final PathMode.ItemModeItem itemModeItem = itemModes.get(j);
					final ViewGroup item= (ViewGroup) LayoutInflater.from(context).inflate(
							R.layout.item_path_second, null);
					final ImageView mImageView = (ImageView) item.findViewById(R.id.path_second_image);
					loadImage(mImageView, itemModeItem.getImage());
					final TextView textView = (TextView) item.findViewById(R.id.path_second_name);
					textView.setText(itemModeItem.getName());
					itemViews.add(item);
					container.addView(item, lp);
				}
			}
		}

		@Override
		public View createView() {
			return rootView;
		}
	}

	/**
	 * The constructor stores items and context and then calls createView. That call happens during
	 * superclass construction, before subclass field initialisers run, so an override sees only
	 * context, items and rootView.
	 */
	abstract class PathBuilder<T> {
		/** 数据 */
		protected List<T> items;
		/** 上下文 */
		protected Context context;
		/** 根视图 */
		protected View rootView;

		public PathBuilder(Context context, List<T> items) {
			this.items = items;
			this.context = context;
			createView();
		}

		public abstract View createView();

		public abstract List<? extends ViewGroup> getViewGroups();
	}
}
