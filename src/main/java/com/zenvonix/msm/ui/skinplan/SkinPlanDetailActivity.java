/*
 * Shows one skin-care plan as a grid of tappable icons, one row per option. onCreate reads the
 * plan bean, plan unit and plan id from the launching intent. It then has the presenter size the
 * boolean grid checkStates from the options and fill it from the stored check record, and initView
 * draws the grid from it. Tapping an icon on an active plan sets its grid cell to true. Leaving
 * through title-bar position 0 or the back key rebuilds a record string from the grid, and the
 * presenter sends it only when it is non-empty and differs from the loaded record. The presenter
 * calls back through the SkinPlanView methods, and finishPager closes the screen with result 305.
 */
package com.zenvonix.msm.ui.skinplan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonix.cblib.common.constant.DateFormats;
import com.zenvonix.cblib.common.dialog.TwoButtonDialog;
import com.zenvonix.cblib.common.enums.SkinPlanStatus;
import com.zenvonix.cblib.common.model.SkinPlanBean;
import com.zenvonix.cblib.common.model.SkinPlanJsonMode;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.EmptyUtils;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.msm.R;
import com.zenvonix.msm.skinplan.view.SkinPlanView;
import com.zenvonix.msm.ui.base.BaseActivity;
import com.zenvonix.msm.ui.common.widget.ItemTitlebar4;
import com.zenvonix.msm.ui.common.widget.dialog.AppDialog;

import java.util.ArrayList;
import java.util.List;

public class SkinPlanDetailActivity extends BaseActivity implements SkinPlanView {

    private static final String TAG = SkinPlanDetailActivity.class.getSimpleName();

    private SkinPlanBean skinPlanBean;
    /**
     * The record string as loaded from the plan, kept unchanged so that leaving the screen can
     * compare the rebuilt record against it, ignoring case.
     */
    private String checkRecord;

    private String planName;
    private String dateRange;
    private SkinPlanStatus skinPlanStatus;
    private SkinPlanJsonMode.PlanUnit planUnit;
    private List<SkinPlanJsonMode.OptionUnit> options;
    private int planId;
    /**
     * Set in initView from presenter.isPlanActive; icons get click listeners only when it is true,
     * so the grid is read-only otherwise.
     */
    private boolean editable;
    private ItemTitlebar4 titleBar;
    private LinearLayout scrollView;
    private TextView dateText;
    private ImageView statusImage;
    private ViewGroup rootView;
    private SkinPlanPresenter presenter;

    /**
     * Grid indexed [option][icon], with one inner list per entry of options; icon clicks write
     * into it, and buildCheckRecord reads it back when leaving.
     */
    private List<List<Boolean>> checkStates = new ArrayList<>();
    /**
     * Set only by handle when tag is 4098; finishPager reports its negation as the overTime extra,
     * so it stays true until that tag arrives.
     */
    private boolean timeOut = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_plan_detail);
        presenter = new SkinPlanPresenter(this);
        // Precondition: the intent carries the skinPlanUnit and skinPlan extras, since both are
        // dereferenced right away; skinPlanId falls back to -1.
        planUnit = (SkinPlanJsonMode.PlanUnit) getIntent().getParcelableExtra("skinPlanUnit");
        planId = getIntent().getIntExtra("skinPlanId", -1);
        skinPlanBean = (SkinPlanBean) getIntent().getParcelableExtra("skinPlan");
        checkRecord = skinPlanBean.getCheckRecord();
        planName = skinPlanBean.getPlanName();
        skinPlanStatus = skinPlanBean.getSkinPlanStatus();

        //日期范围
        if (AppUtil.isAlternateStyle()) {
            dateRange = DateFormats.shortDateFormat.format(skinPlanBean.getBeginDate()) + "~" + DateFormats.shortDateFormat.format(skinPlanBean.getEndDate());
        } else {
            dateRange = DateFormats.dateFormat.format(skinPlanBean.getBeginDate()) + "~" + DateFormats.dateFormat.format(skinPlanBean.getEndDate());
        }

        //方案中，可以选择的选项
        options = planUnit.allOptions;
        // Order matters: the grid must be built from options before parseCheckRecord writes the
        // stored record into it.
        presenter.initCheckGrid(checkStates, options);
        presenter.parseCheckRecord(checkRecord, checkStates);

        LogUtils.info(TAG, "mCheckRecordData after = " + checkRecord );
        LogUtils.info(TAG, "mCheckRecordData after = " + checkStates);

        initView();
    }

    @Override
    public void initView() {
        rootView = (ViewGroup) findViewById(R.id.skin_plan_root_view);
        dateText = (TextView) findViewById(R.id.skin_plan_date_text);
        // Computed once and reused both for the status icon and for the end-of-plan dialog message
        // below.
        boolean isSuccess = presenter.isCheckRecordComplete(skinPlanBean, planUnit);
        statusImage = (ImageView) findViewById(R.id.skin_plan_image_status);
        // Only finished plans, success or failed, show the status image and the reversed layout
        // animation; the icon follows isSuccess rather than the stored status.
        if(skinPlanBean.getSkinPlanStatus()==SkinPlanStatus.SkinPlanStatusSuccess||skinPlanBean.getSkinPlanStatus()==SkinPlanStatus.SkinPlanStatusFailed){
            statusImage.setVisibility(View.VISIBLE);
            if (isSuccess) {
                statusImage.setImageResource(R.drawable.skin_plan_success_icon);
            } else {
                statusImage.setImageResource(R.drawable.skin_plan_fail_icon);
            }
            Animation animation = AnimationUtils.loadAnimation(SkinPlanDetailActivity.this, R.anim.skin_plan_up_to_down);
            LayoutAnimationController controller = new LayoutAnimationController(animation);
            // ORDER_REVERSE starts the animation from the root's last child.
            controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
            rootView.setLayoutAnimation(controller);
        } else {
            statusImage.setVisibility(View.GONE);
        }

        editable = presenter.isPlanActive(skinPlanBean);

        titleBar = (ItemTitlebar4) findViewById(R.id.title_bar);
        titleBar.setMiddleText(planName);
        titleBar.setRightTextVisible2(false);
        // Position 0 saves and closes, position 5 asks for confirmation before sending a status;
        // other positions do nothing.
        titleBar.setIndexClickListener(new ItemTitlebar4.IndexClickListener() {
            @Override
            public void onClick(int position) {
                if (position == 0) {
                    String currentCheckRecord = presenter.buildCheckRecord(checkStates);
                    // Only a non-empty record that differs from the loaded one is sent and
                    // answered with result 304; otherwise finish runs with no result set here.
                    if (!currentCheckRecord.equalsIgnoreCase(checkRecord) && !EmptyUtils.isEmptyString(currentCheckRecord)) {
                        presenter.sendRecord(planId, currentCheckRecord);
                        Intent i = new Intent();
                        i.putExtra("skinPlanId", planId);
                        setResult(304, i);
                    }
                    finish();
                } else if (position == 5) {
                    TwoButtonDialog twoButtonDialog = new TwoButtonDialog(activity);
                    twoButtonDialog.showWithTitleRes(R.string.skincare_interrupt, R.string.common_confirm, R.string.common_cancel);
                    twoButtonDialog.setListener(new TwoButtonDialog.ActionListener() {
                        @Override
                        public void onConfirm() {
                            // hideLoading dismisses this waiting indicator.
                            SkinPlanDetailActivity.this.showWaiting("");
                            presenter.sendStatus(planId, true);
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDismissed() {

                        }
                    });
                }
            }
        });
        scrollView = (LinearLayout) findViewById(R.id.scrollViewRoot);
        if (AppUtil.isAlternateStyle()) {
            dateText.setText(planName + "\n\n" + dateRange);
            // The background drawable is looked up by name, e.g. planType 3 resolves skin_plan_bg3
            // in this package; getIdentifier yields 0 when no such drawable exists.
            dateText.setBackgroundResource(getResources().getIdentifier("skin_plan_bg" + planUnit.planType, "drawable", getPackageName()));
        } else {
            dateText.setText(dateRange);
        }
        // Each option adds two children in order, its label and then its icon row; index ties the
        // icon row to that option's row in checkStates.
        if (options != null && options.size() > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            int index = 0;
            for (SkinPlanJsonMode.OptionUnit option : options) {
                // options line
                String totalDaysStr = option.number;
                int total = 0;
                // option.number is the icon count, e.g. "7" gives seven icons; a non-numeric value
                // is logged and leaves total at 0, so the option shows its label over an empty
                // row.
                try {
                    total = Integer.parseInt(totalDaysStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                TextView optionText = createOptionText(option);
                LinearLayout l = createOptionIcons(option, total, index);
                scrollView.addView(optionText, params);
                scrollView.addView(l, params);
                index++;
            }
        }
        // 计划时间到了
        if (skinPlanBean.isOverTime()) {
            AppDialog dialog = new AppDialog(this);
            // The string resource's XX placeholder is replaced by the plan name.
            String msg = isSuccess ?
                    getString(R.string.skincare_over_success).replace("XX", planName) :
                    getString(R.string.skincare_over_fail).replace("XX", planName);
            dialog.showPlanFinish(isSuccess, msg, R.string.common_confirm, R.string.common_cancel, new AppDialog.ResultCallback() {
                @Override
                public void onResult(int index) {
                    if (index == 0) {
                        presenter.sendStatus(planId, false);
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Builds the label for one option in the text colour at size 14, with 6dp top and bottom
     * padding and the app's default typeface.
     */
    private TextView createOptionText(SkinPlanJsonMode.OptionUnit option) {
        TextView optionText = new TextView(this);
        optionText.setText(option.options);
        optionText.setTextColor(getResources().getColor(R.color.text_color));
        optionText.setTextSize(14f);
        optionText.setPadding(0, AppUtils2.dpToPx(6f), 0, AppUtils2.dpToPx(6f));
        optionText.setTypeface(AppUtil.getDefaultTypeface());
        return optionText;
    }

    /**
     * Builds a row of total icons; icon i uses the selected drawable when
     * checkStates[optionIndex][i] is true. Missing cells count as unselected, e.g. total 5 over a
     * 3-entry row draws the last two unselected. An icon whose drawable id is not positive is
     * skipped, so the row can hold fewer than total icons.
     */
    private LinearLayout createOptionIcons(SkinPlanJsonMode.OptionUnit option, int total, int optionIndex) {
        LinearLayout cuzLayout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.topMargin = AppUtils2.dpToPx(6f);
        layoutParams.bottomMargin = AppUtils2.dpToPx(6f);
        layoutParams.rightMargin = AppUtils2.dpToPx(8f);
        for (int i = 0; i < total; i++) {
            boolean selected = false;
            if (checkStates.size() > optionIndex && checkStates.get(optionIndex) != null && checkStates.get(optionIndex).size() > i) {
                selected = checkStates.get(optionIndex).get(i);
            }
            int res = presenter.getDrawableId(this, option.icon_cur, selected);
            if (res > 0) {
                ImageView imageView = new ImageView(this);
                imageView.setImageResource(res);
                // Tag false marks an icon as not yet tapped for OptionClickListener; on
                // non-editable plans icons get neither tag nor listener.
                if (editable) {
                    imageView.setOnClickListener(new OptionClickListener(this, optionIndex, i, option));
                    imageView.setTag(false);
                }
                cuzLayout.addView(imageView, layoutParams);
            }
        }
        return cuzLayout;
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent();
        i.putExtra("skinPlanId", planId);
        // Back always returns the plan id, with result 304 when a changed, non-empty record was
        // sent and RESULT_OK otherwise.
        String currentCheckRecord = presenter.buildCheckRecord(checkStates);
        if (!currentCheckRecord.equalsIgnoreCase(checkRecord) && !EmptyUtils.isEmptyString(currentCheckRecord)) {
            presenter.sendRecord(planId, currentCheckRecord);
            setResult(304, i);
        } else {
            setResult(RESULT_OK, i);
        }
        finish();
    }

    @Override
    public void hideLoading() {
        dismissWaiting();
    }

    @Override
    public void showToast(String message) {
        AppUtils2.showToast(message);
    }

    @Override
    public void finishPager() {
        Intent i = new Intent();
        i.putExtra("skinPlanId", planId);
        // overTime is the negation of timeOut, so it is true unless handle has seen tag 4098.
        i.putExtra("overTime", !timeOut);
        i.putExtra("skinPlanStatus", skinPlanStatus.getValue());
        setResult(305, i);
        finish();
    }

    @Override
    public void handle(int tag, int data) {
        if (tag == 4098){
            timeOut = true;
        }
    }

    @Override
    public void setSkinPlanList(List<SkinPlanBean> skinPlanList) {

    }

    @Override
    public void setSkinPlan(SkinPlanBean skinPlan) {

    }

    public void onFailure() {

    }

    /**
     * Marks one grid cell, with row as the option index and column as the icon index, when its
     * icon is tapped.
     */
    class OptionClickListener implements View.OnClickListener {

        private Context context;
        private int row;
        private int column;
        private SkinPlanJsonMode.OptionUnit unit;

        public OptionClickListener(Context context, int row, int column, SkinPlanJsonMode.OptionUnit unit) {
            this.context = context;
            this.row = row;
            this.column = column;
            this.unit = unit;
        }

        @Override
        public void onClick(View v) {
            ImageView imageView = (ImageView) v;
            // One-way toggle: the first tap sets the tag and the cell to true and swaps in the
            // selected drawable; later taps do nothing, so a cell cannot be unchecked here.
            boolean tag = (boolean) imageView.getTag();
            if (!tag) {
                imageView.setTag(true);
                // Precondition: the grid row already has an entry at column, since List.set does
                // not grow the list.
                checkStates.get(row).set(column, true);
                imageView.setImageResource(presenter.getDrawableId(context, unit.icon_cur, true));
            }
        }

    }

}
