/*
 * Shows a bottom-anchored dialog where the user picks a skin type from the R.array.arrays_skin
 * string list, and reports the choice through a ProductLoadCallback. The constructor only sets the
 * theme, the animation and how the dialog can be cancelled. The content view, the picker data and
 * the button listeners are all created in showDialog, so the dialog must be opened with showDialog
 * and not with show. The OK button passes the picker's current value to onPicked, the cancel
 * button calls onCancel, and both then dismiss the dialog. The listener is read when a button is
 * clicked, so setListener may be called before or after showDialog.
 */
package com.zenvonix.msm.ui.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.widget.pickerview.PickerItem;
import com.zenvonix.msm.R;
import com.zenvonix.msm.callback.ProductLoadCallback;

import java.util.ArrayList;
import java.util.List;

public class SkinTypePickerDialog extends Dialog {
    protected Context context;
    SkinTypePickerLayout picker;
    private TextView cancelView;
    private TextView okView;
    ProductLoadCallback listener;
    private String selectedSkin;

    private LayoutInflater inflater;

    public SkinTypePickerDialog(Context context, String skinType) {
        this(context, skinType, true);
    }

    protected SkinTypePickerDialog(Context context, String skinType,final boolean isCancelable) {
        super(context, R.style.LoginDialogAnimation);
        this.context = context;
        // Initial selection, handed to the picker once the views exist in initViews.
        this.selectedSkin = skinType;
        this.inflater = LayoutInflater.from(this.context);
        getWindow().getAttributes().windowAnimations = R.style.LoginDialogAnimation;
        // Touching outside dismisses the dialog without calling listener.onCancel, because only
        // the cancel button calls it.
        setCanceledOnTouchOutside(true);
        // Passing false also stops outside touches from cancelling, because the platform only
        // honours touch-outside cancelling on a cancelable dialog.
        setCancelable(isCancelable);
    }

    protected void initViews(View view) {
        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        okView = (TextView) view.findViewById(R.id.tv_ok);
        picker = (SkinTypePickerLayout) view.findViewById(R.id.picker);
        String[] skinTypes = context.getResources().getStringArray(
                R.array.arrays_skin);
        List<PickerItem> list = new ArrayList<>();
        for (String s : skinTypes) {
            // Each raw string becomes an item whose getText returns it unchanged for the picker to
            // display.
            list.add(new SkinTypeItem(s));
        }
        //设置picker数据
        picker.setData(list, selectedSkin);
    }

    protected void bindListeners() {
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The first argument is always 0 here; the second is whatever the picker
                    // currently reports as the skin type.
                    listener.onPicked(0, picker.getSkinType());
                }
                SkinTypePickerDialog.this.dismiss();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                SkinTypePickerDialog.this.dismiss();
            }
        });

    }

    public void showDialog() {
        View view = this.inflater.inflate(R.layout.item_skin_type_picker, null);
        initViews(view);
        bindListeners();

        view.setMinimumWidth(AppUtil.getScreenWidth(this.context, 1.0f));

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // lp is the window's own attributes object, so setting gravity on it moves the dialog to
        // the bottom without a separate setAttributes call.
        lp.gravity = Gravity.BOTTOM;
        setContentView(view);

        show();
    }

    public void setListener(ProductLoadCallback listener) {
        this.listener = listener;
    }

    //皮肤类型
    class SkinTypeItem implements PickerItem{
        public String skinType;

        public SkinTypeItem(String skinType) {
            this.skinType = skinType;
        }

        @Override
        public String getText() {
            return skinType;
        }
    }

}
