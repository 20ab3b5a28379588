/*
 * A load-more footer that inflates view_more_loader into itself and maps an integer status onto
 * the visibility of itself, its progress bar and its text. The listener given to
 * setOnClickListener is stored and set on the footer itself. The text view forwards its own clicks
 * to the same listener, so a tap on either reaches one handler. Status 0 hides the whole footer.
 * Statuses 1 and 3 show the text without the spinner, and status 2 shows both. All three visible
 * states use the same loading_more string.
 */
package com.zenvonix.cblib.common.widget.StaggeredGridView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvonix.cblib.R;

public class FooterView extends LinearLayout {
    private ProgressBar progressBar;
    private TextView textView;
    private Context context;
    private OnClickListener clickListener;
    private int status;

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }
    public FooterView(Context context) {
        super(context);
        this.context = context;
        init();
    }
    private void init() {
        // attachToRoot is true, so the inflated views become children of this footer and
        // findViewById below finds them.
        LayoutInflater.from(context).inflate(R.layout.view_more_loader, this,true);
        progressBar = (ProgressBar) findViewById(R.id.footer_loading);
        textView = (TextView) findViewById(R.id.footview_text);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener!=null)
                    clickListener.onClick(v);
            }
        });
        // This must run after both views are looked up, since setStatus changes their visibility.
        setStatus(1);
    }
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        clickListener = onClickListener;
        super.setOnClickListener(clickListener);
    }
    public void setStatus(int status) {
        this.status = status;
        switch (status) {
            case 0:
                // Only the footer is hidden; the visibility of its children is left as it was
                // until a later status 1, 2 or 3 resets it.
                setVisibility(GONE);
                break;
            case 1:
                progressBar.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                setVisibility(View.VISIBLE);
                textView.setText(getContext().getString(R.string.loading_more));
                break;
            case 2:
                progressBar.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                textView.setText(getContext().getString(R.string.loading_more));
                setVisibility(View.VISIBLE);
                break;
            case 3:
            	progressBar.setVisibility(View.GONE);
            	textView.setVisibility(View.VISIBLE);
            	setVisibility(View.VISIBLE);
            	textView.setText(getContext().getString(R.string.loading_more));
            	break;
            // Any other value is stored and returned by getStatus but does not change what is
            // shown.
            default:
                break;
        }
    }
    public int getStatus() {
        return status;
    }
}
