/*
 * Template for dialog fragments whose window has no title, a transparent background and a limited
 * width. onCreateView stores the context and asks the subclass for a content view, using a blank
 * View when none is given. It then captures the framework dialog and calls setupViews, loadData
 * and bindListeners in that order. onResume sizes the captured dialog to four fifths of the screen
 * width.
 */
package com.zenvonix.cblib.common.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zenvonix.cblib.R;
import com.zenvonix.cblib.common.utils.AppUtils2;

public abstract class BaseDialogFragment extends DialogFragment {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    protected Context context;
    private View contentView;
    protected Dialog dialog;

    /**
     * Returns the dialog captured in onCreateView, so it is null until the view has been created.
     */
    public Dialog getDialog() {
        return this.dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is read when the dialog is built, which happens before onCreateView.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.GuideDialogFragment);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        //调用此方法，可以修改dialog对话框的宽度
        int dialogWidth = AppUtils2.getScreenWidth() * 4 / 5;
        this.dialog.getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);//dialog对话框width和height的设置

    }

    public View onCreateView(LayoutInflater inflayer, ViewGroup container, Bundle savedInstanceState) {
        this.context = getActivity();
        this.contentView = createContentView();
        if (this.contentView == null) {
            this.contentView = new View(getActivity());
        }
        dialog = super.getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the content view visible as the body of the
        // dialog.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setupViews();
        loadData();
        bindListeners();
        return this.contentView;
    }

    /**
     * Searches only inside the content view, and returns null if onCreateView has not run yet.
     */
    public View findViewById(int id) {
        return this.contentView != null ? this.contentView.findViewById(id) : null;
    }

    protected abstract View createContentView();

    protected abstract void bindListeners();

    protected abstract void loadData();

    protected abstract void setupViews();
}
