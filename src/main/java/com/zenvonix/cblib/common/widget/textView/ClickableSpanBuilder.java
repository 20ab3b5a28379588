/*
 * Gathers rules with addSpan, each a pattern, a colour and a tap listener, then applyTo walks the
 * TextView's current text once per rule, in the order the rules were added. Every match gets a
 * clickable span drawn in its rule's colour without underline. The spanned copy then replaces the
 * view's text, and the link movement method lets taps reach the spans.
 */
package com.zenvonix.cblib.common.widget.textView;

import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the parts of a TextView's text that match the added patterns into coloured links.
 */
public class ClickableSpanBuilder {

    /** Told which matched text was tapped. */
    public interface SpanClickListener {
        void onSpanClick(String clickedSpanString);
    }

    private static class SpanRule {
        Pattern pattern;
        int color;
        SpanClickListener listener;
    }

    /**
     * Rules in insertion order; applyTo reads them all on every call.
     */
    private final List<SpanRule> rules = new ArrayList<>();

    /**
     * Returns this so calls can be chained; a null listener gives spans that change colour but do
     * nothing on tap.
     */
    public ClickableSpanBuilder addSpan(Pattern pattern, int color, SpanClickListener listener) {
        SpanRule rule = new SpanRule();
        rule.pattern = pattern;
        rule.color = color;
        rule.listener = listener;
        rules.add(rule);
        return this;
    }

    public void applyTo(TextView textView) {
        SpannableString text = new SpannableString(textView.getText());
        for (final SpanRule rule : rules) {
            Matcher matcher = rule.pattern.matcher(text);
            while (matcher.find()) {
                // Captured per match so the listener gets that exact text, e.g. pattern "#\\w+" on
                // "hi #tag" reports "#tag".
                final String matched = matcher.group();
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (rule.listener != null) {
                            rule.listener.onSpanClick(matched);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(rule.color);
                        ds.setUnderlineText(false);
                    }
                }, matcher.start(), matcher.end(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(text);
        // Without this movement method a TextView does not pass taps to ClickableSpan.onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
