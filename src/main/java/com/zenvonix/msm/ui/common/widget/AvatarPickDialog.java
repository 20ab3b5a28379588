/*
 * Builds a title-less dialog pinned to the bottom of the window, holding three stacked buttons
 * created in code: take photo, album and cancel. Every click forwards to whichever listener is set
 * at that moment. Nothing in here dismisses the dialog. setAvatarPickListener and createDialog are
 * plain aliases of setListener and create.
 */
package com.zenvonix.msm.ui.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenvonix.msm.R;

/**
 * Bottom sheet for changing the avatar: take a photo, pick one from the album, or cancel. Each
 * button reports to the listener; the listener closes the dialog.
 */
public class AvatarPickDialog {

    public interface AvatarPickListener {
        void takePhoto();

        void albumSelection();

        void cancel();
    }

    /**
     * Read at click time, not when the dialog is built, so a listener set after create still gets
     * the clicks; while it is null the buttons do nothing.
     */
    private AvatarPickListener listener;

    public void setListener(AvatarPickListener listener) {
        this.listener = listener;
    }

    public void setAvatarPickListener(AvatarPickListener listener) {
        setListener(listener);
    }

    public Dialog create(Context context) {
        Dialog dialog = new Dialog(context);
        // Has to come before setContentView, because Android refuses window features once content
        // has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(createButton(context, context.getString(R.string.edit_info_take_photo), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.takePhoto();
                }
            }
        }));
        content.addView(createButton(context, context.getString(R.string.edit_info_album), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.albumSelection();
                }
            }
        }));
        // Uses the platform's own cancel string, so this label follows the system language rather
        // than the app's resources.
        content.addView(createButton(context, context.getString(android.R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.cancel();
                }
            }
        }));
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        // Guards against a dialog without a window; gravity is then left at its default.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    public Dialog createDialog(Context context) {
        return create(context);
    }

    private Button createButton(Context context, CharSequence text, View.OnClickListener clickListener) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(clickListener);
        return button;
    }
}
