/*
 * Shows a themed message dialog with a title, a text and up to two buttons, and reports clicks and
 * cancellation to one ClickListener. Each show call inflates a fresh layout, fills the labels,
 * hides a button whose label is empty, wires both click handlers and then calls show(), so the
 * view fields always point at the latest layout. An onContent flag decides which label each button
 * shows and which callback each button reports; the convenience overloads pass 1.
 */
package com.zenvonix.cblib.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenvonix.cblib.R;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.PreferenceUtils;
import com.zenvonix.cblib.common.widget.TitleText;

public class MessageDialog extends Dialog{

    protected Context context;
    private LayoutInflater inflater;
    private boolean systemAlert = false;
    private SelectListener selectListener;
    TitleText titleText;
    TextView contentText;
    Button confirmButton;
    Button cancelButton;
    /**
     * Read when an event fires, so it may be set before or after showing; when null, events only
     * close the dialog.
     */
    ClickListener listener;

    /**
     * A cancel, as opposed to a button click, is reported to the listener as onConfirm rather than
     * onCancel.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            if(listener != null){
                listener.onConfirm();
            }
        }
    };

    // Forwards the click callbacks to the select listener as 1 or 0
    ClickListener selectForwarder = new ClickListener() {
        @Override
        public void onConfirm() {
            if (selectListener != null) {
                selectListener.onSelect(1);
            }
        }

        @Override
        public void onCancel() {
            if (selectListener != null) {
                selectListener.onSelect(0);
            }
        }
    };

    public interface ClickListener {
        void onConfirm();
        void onCancel();
    }

    public interface SelectListener {
        void onSelect(int flag);
    }

    protected MessageDialog(Context context, boolean cancelable) {
        super(context, R.style.AppDialog);
        this.context = context;
        super.setOnCancelListener(cancelListener);

        this.inflater = LayoutInflater.from(this.context);

        setCanceledOnTouchOutside(true);
        setCancelable(cancelable);
    }

    public MessageDialog(Context context) {
        this(context, true);
    }

    public void showWithResIds(int titleId, int textId, int buttonId){
        showMessage(context.getString(titleId), context.getString(textId), context.getString(buttonId));
    }

    /**
     * Single-button form: value2 is empty, so with onContent 1 the confirm button is hidden and
     * the cancel button shows buttonId, and clicking it reports onCancel.
     */
    public void showMessage(String titleId, String textId, String buttonId){
        showMessage(titleId, textId, buttonId, "");
    }

    public void showMessage(String titleId, String textId, String value1, String value2) {
        showDialog(titleId, textId, value1, value2, 1);
    }

    /**
     * Example with onContent 1 and labels No and Yes: the cancel button shows No and reports
     * onConfirm, and the confirm button shows Yes and reports onCancel. With onContent 0 the same
     * labels put Yes on the cancel button, which reports onCancel, and No on the confirm button,
     * which reports onConfirm.
     */
    public void showDialog(String titleId, String textId, String value1, final String value2, final int onContent) {
        if(systemAlert){
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            PreferenceUtils.setPushCount(-1);
        }
        View view = inflater.inflate(R.layout.dialog_normal, null);
        titleText = (TitleText) view.findViewById(R.id.dialog_title);
        contentText = (TextView) view.findViewById(R.id.dialog_text);
        confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        titleText.setText(titleId);
        contentText.setText(textId);
        cancelButton.setText(value1);
        confirmButton.setText(value2);

        // Visibility is decided from the label each button shows once any onContent swap applies. An
        // empty label hides its button, and the other button takes the single-button background.
        if (TextUtils.isEmpty(onContent == 0 ? value2 : value1)) {
            // At most one button is hidden: when both final labels are empty the cancel button
            // goes and the confirm button stays with an empty label.
            cancelButton.setVisibility(View.GONE);
            confirmButton.setBackgroundResource(R.drawable.selector_dialog_btn_bg);
        } else if (TextUtils.isEmpty(onContent == 0 ? value1 : value2)) {
            confirmButton.setVisibility(View.GONE);
            cancelButton.setBackgroundResource(R.drawable.selector_dialog_btn_bg);
        }

        if (onContent == 0) {
            cancelButton.setText(value2);
            confirmButton.setText(value1);
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the callback. With onContent 0 this button reports
                // onConfirm; with any other value it reports onCancel.
                dismiss();
                if (listener != null) {
                    if (onContent == 0) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    } else {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branches on the value2 argument, not on the label this button shows: an empty
                // value2 reports onCancel, otherwise onContent 0 reports onCancel and any other
                // value reports onConfirm.
                dismiss();
                if (TextUtils.isEmpty(value2)) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                } else if(onContent == 0){
                    if (listener != null) {
                        listener.onCancel();
                    }
                }else{
                    if (listener != null) {
                        listener.onConfirm();
                    }
                }
            }
        });

        view.setMinimumWidth(AppUtil.getScreenWidth(context, 0.8f));
        setContentView(view);
        show();
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }
}
