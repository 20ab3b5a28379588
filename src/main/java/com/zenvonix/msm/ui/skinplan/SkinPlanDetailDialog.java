/*
 * Builds the content of a skin-plan detail dialog: for each plan option, a text label followed by
 * a row of icons, one icon per unit of the option's count, each drawn active or inactive from a
 * check grid. The constructor has the presenter size the grid from the options and fill it from a
 * saved check-record string, then builds the views from that grid. When the dialog is editable,
 * tapping an inactive icon switches it on and sets the matching grid cell, so the grid follows the
 * ticks made in the dialog.
 */
package com.zenvonix.msm.ui.skinplan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonix.cblib.common.model.SkinPlanBean;
import com.zenvonix.cblib.common.model.SkinPlanJsonMode.OptionUnit;
import com.zenvonix.cblib.common.model.SkinPlanJsonMode.PlanUnit;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.msm.R;
import com.zenvonix.msm.skinplan.view.SkinPlanView;

import java.util.ArrayList;
import java.util.List;

public class SkinPlanDetailDialog implements SkinPlanView {

    private Context context;

    private boolean editable;

    private List<OptionUnit> options;

    /**
     * Row i holds the ticks for options[i]. Each row is as long as that option's parsed count, or
     * empty when the count is zero or not a number.
     */
    private List<List<Boolean>> checkGrid = new ArrayList<>();

    private SkinPlanPresenter presenter;

    private View rootView;

    private LinearLayout scrollRoot;

    /**
     * The grid must be sized before the record is parsed, because parsing only sets cells in rows
     * that already exist. Both steps must finish before the views are built so the icons show the
     * saved ticks. planUnit must not be null.
     */
    public SkinPlanDetailDialog(String checkRecord, Context context, PlanUnit planUnit, boolean editable){
        this.context = context;
        this.editable = editable;
        this.options = planUnit.allOptions;
        presenter = new SkinPlanPresenter(this);

        // Inflated with no parent; the caller gets it through getRootView and places it.
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_skin_plan_detail, null);
        presenter.initCheckGrid(checkGrid, options);
        presenter.parseCheckRecord(checkRecord, checkGrid);
        buildOptionViews();
    }

    private void buildOptionViews() {
        scrollRoot = (LinearLayout) rootView.findViewById(R.id.scrollViewRoot);
        // With no options the container is found but stays empty.
        if(options==null || options.size()<=0){
            return;
        }
        int row = 0;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for(OptionUnit option : options) {
            String strNumber = option.number;
            // An unparseable count falls back to 0, so the label is still shown but no icons
            // follow it.
            int number = 0;
            try {
                number = Integer.parseInt(strNumber);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            //显示选项
            TextView optionText = createOptionLabel(option);
            scrollRoot.addView(optionText, layoutParams);

            LinearLayout optionContainer = createOptionIcons(option, number, row);
            scrollRoot.addView(optionContainer, layoutParams);

            // row counts every option, including those with no icons, so it stays aligned with the
            // grid rows.
            row++;
        }
    }

    // 选项对应的文字
    private TextView createOptionLabel(OptionUnit option){
        TextView optionText = new TextView(context);
        optionText.setText(option.options);
        optionText.setTextColor(context.getResources().getColor(R.color.text_color));
        optionText.setTextSize(14);
        optionText.setPadding(0, AppUtils2.dpToPx(6), 0, AppUtils2.dpToPx(6));
        optionText.setTypeface(AppUtil.getDefaultTypeface());
        return optionText;
    }

    // 选项对应的图标
    private LinearLayout createOptionIcons(OptionUnit option, int number, int row){
        // A cell missing from the grid, e.g. column 4 of a row of 3, is drawn inactive. An icon
        // whose drawable is not found (id 0) is skipped, so the container can hold fewer images
        // than the count, while the column index passed to the listener stays positional.
        LinearLayout optionContainer = new LinearLayout(context);
        LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cellParams.topMargin = AppUtils2.dpToPx(6);
        cellParams.bottomMargin = AppUtils2.dpToPx(6);
        cellParams.rightMargin = AppUtils2.dpToPx(8);
        for(int i=0; i<number; i++){
            boolean current = false;

            if(checkGrid.size()>row && checkGrid.get(row)!=null && checkGrid.get(row).size()>i){
                current = checkGrid.get(row).get(i);
            }

            int drawableId = presenter.getDrawableId(context, option.icon_cur, current);
            if(drawableId>0){
                ImageView img = new ImageView(context);
                img.setImageResource(drawableId);
                if(editable){
                    img.setOnClickListener(new OptionClickListener(context, row, i, option));
                    // The tag records whether this icon is ticked. Only editable icons get a tag,
                    // and only they get the listener that reads it.
                    img.setTag(false);
                }
                optionContainer.addView(img, cellParams);
            }
        }
        return optionContainer;
    }

    public View getRootView(){
        return rootView;
    }

    /**
     * Ticks only go one way: a click on an inactive icon marks its cell and swaps in the active
     * drawable, and a click on an active icon does nothing.
     */
    class OptionClickListener implements View.OnClickListener{
        private Context context;
        private int row;
        private int column;
        private OptionUnit option;

        public OptionClickListener(Context context, int row, int column, OptionUnit option){
            this.context = context;
            this.row = row;
            this.column = column;
            this.option = option;
        }

        @Override
        public void onClick(View view) {
            ImageView img = (ImageView) view;
            boolean checked = (boolean) img.getTag();
            if(!checked){
                img.setTag(true);
                List<Boolean> checkRow = checkGrid.get(row);
                checkRow.set(column, true);
                img.setImageResource(presenter.getDrawableId(context, option.icon_cur, true));
            }
        }

    }

    /**
     * These view callbacks do nothing here; none of the presenter calls this dialog makes reaches
     * them.
     */
    @Override
    public void showToast(String text) {}

    @Override
    public void hideLoading() {}

    @Override
    public void setSkinPlanList(List<SkinPlanBean> lsSkinPlans) {}

    @Override
    public void setSkinPlan(SkinPlanBean skinPlan) {}

    @Override
    public void finishPager() {}

    @Override
    public void handle(int action, int planId) {}
}
