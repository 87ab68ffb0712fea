package com.bribetix.iot.util;

import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds styled text piece by piece. For example
 * <pre>
 * RxTextToolUtil.getBuilder("Pay ").append("12.50").setBold().setProportion(1.5f).append(" yuan").into(textView);
 * </pre>
 * shows "12.50" in bold at one and a half times the text size between two plain pieces.
 */
public class RxTextToolUtil {

    /**
     * Starts a builder whose first piece is text.
     */
    public static Builder getBuilder(CharSequence text) {
        return new Builder(text);
    }

    /**
     * Each set... call styles the piece added last (the start text before any append). An
     * alignment is a paragraph style: it applies from the start of the paragraph holding that
     * piece up to the paragraph where another alignment is set, or to the end of the text. So
     * setAlign on the start piece aligns the whole text.
     */
    public static class Builder {

        private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
        private final List<Integer> mAlignStarts = new ArrayList<>();
        private final List<Layout.Alignment> mAligns = new ArrayList<>();

        private CharSequence mText;
        private boolean mBold;
        private boolean mHasForegroundColor;
        private int mForegroundColor;
        private float mProportion;
        private Layout.Alignment mAlign;

        private Builder(CharSequence text) {
            mText = text;
            resetStyle();
        }

        /**
         * Shows the current piece in bold.
         */
        public Builder setBold() {
            mBold = true;
            return this;
        }

        /**
         * Colours the current piece; color is an ARGB colour value, not a resource id.
         */
        public Builder setForegroundColor(int color) {
            mHasForegroundColor = true;
            mForegroundColor = color;
            return this;
        }

        /**
         * Scales the current piece's text size by proportion, e.g. 1.5f for one and a half
         * times the size.
         */
        public Builder setProportion(float proportion) {
            mProportion = proportion;
            return this;
        }

        /**
         * Aligns the paragraph holding the current piece and those after it (see the class
         * comment).
         */
        public Builder setAlign(Layout.Alignment align) {
            mAlign = align;
            return this;
        }

        /**
         * Ends the current piece and starts a new, unstyled one with text.
         */
        public Builder append(CharSequence text) {
            applyLast();
            mText = text;
            return this;
        }

        /**
         * Ends the current piece and shows the whole styled text in textView.
         */
        public void into(TextView textView) {
            applyLast();
            applyAlignments();
            textView.setText(mBuilder);
        }

        private void applyLast() {
            int start = mBuilder.length();
            if (mText != null) {
                mBuilder.append(mText);
            }
            int end = mBuilder.length();
            if (end > start) {
                if (mBold) {
                    mBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (mHasForegroundColor) {
                    mBuilder.setSpan(new ForegroundColorSpan(mForegroundColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (mProportion != -1) {
                    mBuilder.setSpan(new RelativeSizeSpan(mProportion), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            if (mAlign != null) {
                mAlignStarts.add(paragraphStart(start));
                mAligns.add(mAlign);
            }
            mText = null;
            resetStyle();
        }

        private void applyAlignments() {
            for (int i = 0; i < mAligns.size(); i++) {
                int start = mAlignStarts.get(i);
                int end = i + 1 < mAligns.size() ? mAlignStarts.get(i + 1) : mBuilder.length();
                if (end > start) {
                    mBuilder.setSpan(new AlignmentSpan.Standard(mAligns.get(i)), start, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        private int paragraphStart(int index) {
            for (int i = index - 1; i >= 0; i--) {
                if (mBuilder.charAt(i) == '\n') {
                    return i + 1;
                }
            }
            return 0;
        }

        private void resetStyle() {
            mBold = false;
            mHasForegroundColor = false;
            mForegroundColor = 0;
            mProportion = -1;
            mAlign = null;
        }
    }
}
