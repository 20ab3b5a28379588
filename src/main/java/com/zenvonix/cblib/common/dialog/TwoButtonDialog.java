/*
 * Shows a themed dialog with an optional title, a text and a left and a right button, and reports
 * the outcome to one ActionListener as onConfirm, onCancel or onDismissed. Each showDialog call
 * inflates a new layout, sets the labels, wires the default handlers and, when either label is
 * empty, turns the dialog into one wider button that reports onDismissed. Cancelling the dialog,
 * by back key or outside touch, also reports onDismissed. The button fields are assigned only
 * inside showDialog, so setButtonStyle only works after a show call.
 */
package com.zenvonix.cblib.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonix.cblib.R;
import com.zenvonix.cblib.common.utils.AppUtil;

public class TwoButtonDialog extends Dialog {

    protected Context context;
    private boolean systemAlert = false;
    TextView titleText;
    TextView contentText;
    Button leftButton;
    Button rightButton;
    /**
     * Read when an event fires; when null, buttons and cancellation only close the dialog.
     */
    ActionListener listener;
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            if(listener != null){
                listener.onDismissed();
            }
        }
    };

    public interface ActionListener {
        void onConfirm();
        void onCancel();
        void onDismissed();
    }

    /**
     * Outside touches are enabled first, but passing false for cancelable still stops both the
     * back key and outside touches from cancelling.
     */
    protected TwoButtonDialog(Context context, boolean cancelable) {
        super(context, R.style.AppDialog);
        this.context = context;
        super.setOnCancelListener(cancelListener);
        setCanceledOnTouchOutside(true);
        setCancelable(cancelable);
    }

    public TwoButtonDialog(Context context) {
        this(context, true);
    }

    /**
     * All four resource ids are resolved with context.getString before showing; value1 labels the
     * left button and value2 the right.
     */
    public void showWithResIds(int titleId, int textId, int value1, int value2){
        showDialog(context.getString(titleId), context.getString(textId), context.getString(value1), context.getString(value2));
    }

    public void showWithTitleRes(int textId, int value1, int value2){
        showDialog(context.getString(R.string.empty_str), context.getString(textId), context.getString(value1), context.getString(value2));
    }

    public void showWithResMessage(int titleId, int textId, int buttonId){
        showMessage(context.getString(titleId), context.getString(textId), context.getString(buttonId));
    }

    /**
     * value2 is empty, so the right button is hidden and the left button, showing buttonId,
     * reports onDismissed when clicked.
     */
    public void showMessage(String titleId, String textId, String buttonId){
        showDialog(titleId, textId, buttonId, "");
    }

    /**
     * 设置按钮样式
     * @param type 类型 0-默认左边；1－默认右边
     */
    public void setButtonStyle(int type){
        // leftButton and rightButton are null until showDialog has run, and a later showDialog
        // inflates new buttons without this styling, so call it after each show. Type 0 gives the
        // left button the btn2 background with white text and the right one btn5 with title_color;
        // type 1 swaps the two; any other type changes nothing.
        if(0 == type){
            leftButton.setBackgroundResource(R.drawable.selector_next_btn2);
            leftButton.setTextColor(ContextCompat.getColor(context, R.color.white));

            rightButton.setBackgroundResource(R.drawable.selector_next_btn5);
            rightButton.setTextColor(ContextCompat.getColor(context, R.color.title_color));
        }else if(1 == type){
            leftButton.setBackgroundResource(R.drawable.selector_next_btn5);
            leftButton.setTextColor(ContextCompat.getColor(context, R.color.title_color));

            rightButton.setBackgroundResource(R.drawable.selector_next_btn2);
            rightButton.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
    }

    public void showDialog(String titleId, String textId, String value1, String value2) {
        if(systemAlert){
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_normal2, null);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        contentText = (TextView) view.findViewById(R.id.tv_dialog_text);
        leftButton = (Button) view.findViewById(R.id.btn_left);
        rightButton = (Button) view.findViewById(R.id.btn_right);

        titleText.setText(titleId);
        // TextUtils.isEmpty treats null as empty too, so a null or empty title hides the title
        // view.
        if(TextUtils.isEmpty(titleId)){
            titleText.setVisibility(View.GONE);
        }
        contentText.setText(textId);
        leftButton.setText(value1);
        rightButton.setText(value2);

        // By default the left button reports onConfirm and the right one reports onCancel. The
        // one-button branch below replaces the listener of the button it keeps.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        // The kept button takes the btn_next_width2 by btn_next_height2 size, read in pixels and
        // truncated to int, plus the btn2 background and white text.
        if(TextUtils.isEmpty(value1) || TextUtils.isEmpty(value2)){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)getContext().getResources().getDimension(R.dimen.btn_next_width2), (int)getContext().getResources().getDimension(R.dimen.btn_next_height2));
            // value2 is tested first, so when both labels are empty the right button is hidden and
            // the left button stays with an empty label.
            if(TextUtils.isEmpty(value2)){
                rightButton.setVisibility(View.GONE);
                leftButton.setBackgroundResource(R.drawable.selector_next_btn2);
                leftButton.setLayoutParams(params);
                leftButton.setTextColor(Color.WHITE);
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (listener != null) {
                            listener.onDismissed();
                        }
                    }
                });
            }else if(TextUtils.isEmpty(value1)){
                leftButton.setVisibility(View.GONE);
                rightButton.setBackgroundResource(R.drawable.selector_next_btn2);
                rightButton.setLayoutParams(params);
                rightButton.setTextColor(Color.WHITE);
                // Replaces the listener set above, so this button reports onDismissed instead of
                // onCancel.
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (listener != null) {
                            listener.onDismissed();
                        }
                    }
                });
            }
        }

        view.setMinimumWidth(AppUtil.getScreenWidth(context,0.8f));
        setContentView(view);
        show();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * One-button notice: the R.string.empty_str title, destRes as text and common_confirm on the
     * left button, whose click reports onDismissed.
     */
    public void showConfirm(int destRes) {
        showWithResMessage(R.string.empty_str, destRes, R.string.common_confirm);
    }
}
