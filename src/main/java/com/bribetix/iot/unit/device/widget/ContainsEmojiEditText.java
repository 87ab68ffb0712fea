package com.bribetix.iot.unit.device.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

/**
 * An EditText that does not accept emoji: typed or pasted text that contains an emoji is dropped.
 * {@link #containsEmoji(String)} is the same check for text entered elsewhere.
 */
public class ContainsEmojiEditText extends AppCompatEditText {

    public ContainsEmojiEditText(Context context) {
        super(context);
        initFilter();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFilter();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFilter();
    }

    /**
     * Adds the emoji filter after the filters the layout set (for example android:maxLength).
     */
    private void initFilter() {
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source != null && containsEmoji(source.subSequence(start, end).toString())) {
                    return "";
                }
                return null;
            }
        };
        setFilters(filters);
    }

    /**
     * @return true when the text holds at least one emoji (pictographs, emoticons, dingbats,
     * flags, keycaps and the joiners and selectors that build emoji sequences)
     */
    public static boolean containsEmoji(String source) {
        if (source == null) {
            return false;
        }
        int i = 0;
        while (i < source.length()) {
            int codePoint = source.codePointAt(i);
            if (isEmojiCharacter(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    private static boolean isEmojiCharacter(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)   // mahjong, cards, emoticons, pictographs, transport, flags
                || (codePoint >= 0x2600 && codePoint <= 0x27BF) // miscellaneous symbols and dingbats
                || (codePoint >= 0x2300 && codePoint <= 0x23FF) // watch, hourglass, media keys
                || (codePoint >= 0x2B05 && codePoint <= 0x2B55) // arrows, star, circle
                || (codePoint >= 0xE0020 && codePoint <= 0xE007F) // tag sequences
                || codePoint == 0x200D  // zero width joiner
                || codePoint == 0xFE0F  // emoji presentation selector
                || codePoint == 0x20E3  // combining keycap
                || codePoint == 0x3030 || codePoint == 0x303D || codePoint == 0x3297 || codePoint == 0x3299;
    }
}
