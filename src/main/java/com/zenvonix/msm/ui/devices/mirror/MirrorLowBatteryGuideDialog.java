/*
 * Shows a fixed guide layout in a dialog fragment with no title and a transparent window
 * background, and closes it from its confirm view. The dialog is captured once in onCreateView,
 * and getDialog and onResume both read that field; onResume sizes the window to three quarters of
 * the screen width. On dismissal, the host activity is told through its own dismiss listener if it
 * implements one.
 */
package com.zenvonix.msm.ui.devices.mirror;

import android.app.Dialog;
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

import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.msm.R;

public class MirrorLowBatteryGuideDialog extends DialogFragment{
	private View contentView;
	private Dialog dialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.frm_mirror_lowbattery_guide, null);
		bindConfirmButton(contentView);
		setStyle(STYLE_NO_TITLE, R.style.GuideDialogFragment);
		// Keeps the framework's dialog in a field; getDialog is overridden to return this field,
		// so it yields null until onCreateView has run.
		dialog = super.getDialog();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return contentView;
	}
	@Override
	public Dialog getDialog() {
		return dialog;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		FragmentActivity activity = getActivity();
		// The dismissal is forwarded only when the host activity implements the listener; any
		// other host gets nothing beyond the base handling.
		if (activity instanceof DialogInterface.OnDismissListener) {
			((DialogInterface.OnDismissListener)activity).onDismiss(dialog);
		}
		
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		return super.onCreateDialog(savedInstanceState);
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Width is three quarters of the screen with integer division, e.g. a width of 1080 gives
		// 1080 * 3 / 4 = 810; the height follows the content.
		dialog.getWindow().setLayout(AppUtils2.getScreenWidth() * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	private void bindConfirmButton(View contentView) {
		View confirmButton = contentView.findViewById(R.id.tv_confirm);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Allowing state loss lets the click close the dialog even after the host has
				// saved its state, where a plain dismiss could throw.
				dismissAllowingStateLoss();
			}

		});
	}
}
