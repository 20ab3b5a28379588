/*
 * Shows a sheet anchored to the bottom of the screen with four share platforms and a next button,
 * and reports each choice to a ShareListener. Each platform tap also records an analytics event,
 * whether or not a listener is set. showDialog must run before the dialog is used, since it
 * inflates the layout, binds the views and attaches the click handlers.
 */
package com.zenvonix.user.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvonix.cblib.common.utils.AnalyticsUtils;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.user.R;
import com.tsy.sdk.social.PlatformType;

public class ShareDialog2 extends Dialog {

    protected Activity activity;
    private LayoutInflater inflater;

    private TextView weiboText;
    private TextView wechatText;
    private TextView momentsText;
    private TextView qqText;

    private ShareListener listener;

    private Button nextButton;

    public ShareDialog2(Context context) {
        this(context, true);
    }

    protected ShareDialog2(Context context, boolean cancelable) {
        super(context, R.style.LoginDialogAnimation);
        // The context must be an Activity or this cast throws; showDialog later needs it for
        // isFinishing, and the click handlers need it for the analytics calls.
        activity = (Activity) context;
        inflater = LayoutInflater.from(activity);
        getWindow().getAttributes().windowAnimations = R.style.LoginDialogAnimation;
        setCanceledOnTouchOutside(true);
        // Runs after setCanceledOnTouchOutside(true), which also turns cancelable on, so false
        // here blocks both back and outside touches.
        setCancelable(cancelable);
    }

    protected void bindViews(View view) {
        weiboText = (TextView) view.findViewById(R.id.tv_weibo);
        wechatText = (TextView) view.findViewById(R.id.tv_wechat);
        momentsText = (TextView) view.findViewById(R.id.tv_moment);
        qqText = (TextView) view.findViewById(R.id.tv_qq);
        nextButton = (Button) view.findViewById(R.id.btn_next);
    }

    protected void setListeners() {
        weiboText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlatformShare(PlatformType.SINA_WB);
                }
                // Here and in the three handlers below, the event is recorded after the listener
                // call, with or without a listener.
                AnalyticsUtils.onPrefixedEvent( activity,"Discover_content_share_weibo");
            }
        });

        wechatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlatformShare(PlatformType.WEI_XIN);
                }
                AnalyticsUtils.onPrefixedEvent( activity,"Discover_content_share_WechatFriends");
            }
        });

        momentsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlatformShare(PlatformType.WEI_XIN_CIRCLE);
                }
                AnalyticsUtils.onPrefixedEvent( activity,"Discover_content_share_WechatMoments");
            }
        });

        qqText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlatformShare(PlatformType.QQ);
                }
                AnalyticsUtils.onPrefixedEvent( activity,"Discover_content_share_qq");
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping next only notifies the listener; nothing in this handler dismisses the
                // dialog.
                if (listener != null) {
                    listener.onNextClick();
                }
            }
        });
    }

    public void showDialog() {
        View view = inflater.inflate(R.layout.item_user_share_dialog, null);
        bindViews(view);
        setListeners();
        // The minimum width uses AppUtil.getScreenWidth with factor 1.0f, and BOTTOM gravity goes
        // on the window attributes; both are set before setContentView.
        view.setMinimumWidth(AppUtil.getScreenWidth(activity, 1.0f));
        getWindow().getAttributes().gravity = Gravity.BOTTOM;
        setContentView(view);
        // Shows only when the activity is not finishing and the dialog is not already visible.
        // Otherwise it dismisses, so a second call while visible closes the dialog and, once
        // setListener has run, reports onNextClick.
        if (!activity.isFinishing() && !this.isShowing()) {
            this.show();
        } else {
            this.dismiss();
        }
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
        // Every dismissal, whether from back, an outside touch or showDialog, reports onNextClick,
        // the same callback as the next button. A listener that dismisses the dialog after a next
        // tap therefore receives it twice.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (ShareDialog2.this.listener != null) {
                    ShareDialog2.this.listener.onNextClick();
                }
            }
        });
    }

    public interface ShareListener {

        void onPlatformShare(PlatformType type);

        void onNextClick();
    }
}
