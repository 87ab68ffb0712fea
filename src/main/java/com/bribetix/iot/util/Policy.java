package com.bribetix.iot.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bribetix.iot.R;

/**
 * Asks the user to accept the privacy policy and terms of service before the app is used.
 */
public class Policy {

    /**
     * Preference set once the user has agreed, so the dialog is not shown again.
     */
    private static final String KEY_RULE_AGREED = "policy_rule_agreed";

    private static Policy instance;

    /**
     * Callbacks of the rule dialog.
     */
    public interface RuleListener {

        /**
         * Called with true when the user agrees (or had agreed before) and with false when the
         * user declines.
         */
        void rule(boolean agree);

        /**
         * The first document named in the content was tapped (the privacy policy).
         */
        void oneClick();

        /**
         * The second document named in the content was tapped (the terms of service).
         */
        void twoClick();
    }

    public static synchronized Policy getInstance() {
        if (instance == null) {
            instance = new Policy();
        }
        return instance;
    }

    /**
     * Shows the rule dialog with title and content over activity. The first two document names in
     * content written in Chinese title marks, for example 《隐私政策》 and 《服务协议》, are
     * drawn in the colour colorRes and call {@link RuleListener#oneClick()} and
     * {@link RuleListener#twoClick()} when tapped. The dialog cannot be dismissed with Back or
     * by tapping outside: Agree stores the consent and calls rule(true), Disagree calls
     * rule(false). Once the user has agreed, no dialog is shown and rule(true) is called
     * straight away.
     */
    public void showRuleDialogZh(Activity activity, String title, String content, int colorRes,
                                 final RuleListener listener) {
        if (PreferenceUtils.getPrefBoolean(activity, KEY_RULE_AGREED, false)) {
            listener.rule(true);
            return;
        }
        final Activity context = activity;
        int linkColor = ContextCompat.getColor(activity, colorRes);

        SpannableString text = new SpannableString(content == null ? "" : content);
        int firstEnd = markLink(text, 0, linkColor, new Runnable() {
            @Override
            public void run() {
                listener.oneClick();
            }
        });
        if (firstEnd >= 0) {
            markLink(text, firstEnd, linkColor, new Runnable() {
                @Override
                public void run() {
                    listener.twoClick();
                }
            });
        }

        TextView message = new TextView(activity);
        message.setText(text);
        message.setMovementMethod(LinkMovementMethod.getInstance());
        message.setHighlightColor(Color.TRANSPARENT);
        int padding = Utils.dp2px(activity, 20f);
        message.setPadding(padding, padding / 2, padding, padding / 2);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(message);

        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(scrollView)
                .setCancelable(false)
                .setPositiveButton(R.string.util_policy_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferenceUtils.setPrefBoolean(context, KEY_RULE_AGREED, true);
                        dialog.dismiss();
                        listener.rule(true);
                    }
                })
                .setNegativeButton(R.string.util_policy_disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.rule(false);
                    }
                })
                .show();
    }

    /**
     * Makes the first 《...》 at or after from clickable. Returns the index after its closing
     * mark, or -1 when there is none.
     */
    private int markLink(SpannableString text, int from, final int color, final Runnable action) {
        String string = text.toString();
        int start = string.indexOf('《', from);
        if (start < 0) {
            return -1;
        }
        int close = string.indexOf('》', start + 1);
        if (close < 0) {
            return -1;
        }
        int end = close + 1;
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                action.run();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return end;
    }
}
