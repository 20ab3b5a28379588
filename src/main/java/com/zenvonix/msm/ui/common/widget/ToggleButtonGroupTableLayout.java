/*
 * Makes the radio buttons nested anywhere inside this table act as one single-choice group. Once
 * inflation ends, each button found gets a click handler. The handler checks that button through
 * check, which unchecks every other button and records the checked id, and then reports the button
 * to the listener. setCurrentPosition picks a button by its text through the same check. The
 * button list is rebuilt by walking the view tree on every call, so it reflects the children
 * present at that moment.
 */
package com.zenvonix.msm.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TableLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of radio buttons (in its rows) that behave as one group: tapping one checks it, unchecks
 * the others and reports it to the listener.
 */
public class ToggleButtonGroupTableLayout extends TableLayout {

    public interface SkinTypeClickListener {
        void onSkinTypeSelected(RadioButton selectRadioButton);
    }

    private SkinTypeClickListener listener;
    private int checkedId = NO_ID;

    public ToggleButtonGroupTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(SkinTypeClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the children are inflated, so the walk finds them; buttons added later get no
        // click handler.
        for (final RadioButton radio : radioButtons()) {
            radio.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    check(radio);
                    if (listener != null) {
                        listener.onSkinTypeSelected(radio);
                    }
                }
            });
        }
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    /**
     * Checks the button labelled with the given text; no button is checked when none matches.
     */
    public void setCurrentPosition(String label) {
        RadioButton match = null;
        for (RadioButton radio : radioButtons()) {
            // Matches the text exactly; with duplicate labels the first button in tree order wins.
            if (radio.getText().toString().equals(label)) {
                match = radio;
                break;
            }
        }
        // A null match unchecks every button and sets the recorded id to NO_ID.
        check(match);
    }

    private void check(RadioButton checked) {
        for (RadioButton radio : radioButtons()) {
            radio.setChecked(radio == checked);
        }
        checkedId = checked == null ? NO_ID : checked.getId();
    }

    private List<RadioButton> radioButtons() {
        List<RadioButton> result = new ArrayList<>();
        collect(this, result);
        return result;
    }

    private static void collect(ViewGroup group, List<RadioButton> result) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                result.add((RadioButton) child);
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child, result);
            }
        }
    }
}
