package com.selvimex.common;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

/**
 * Key listener for unsigned decimal numbers that limits digits after the point, two by default.
 */
public class DecimalValueRestrictFilter extends DigitsKeyListener {

    private int digits = 2;

    public DecimalValueRestrictFilter() {
        // The arguments mean no sign and decimal allowed.
        super(false, true);
    }

    public void setDigits(int d) {
        digits = d;
    }


    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        CharSequence out = super.filter(source, start, end,
                dest, dstart, dend);


        // Continue from the parent's filtered text, if it changed anything, instead of the raw
        // input.
        if (out != null) {
            source = out;
            start = 0;
            end = out.length();
        }


        int len = end - start;


        if (len == 0) {
            return source;
        }

        int dlen = dest.length();

        // Find the position of the decimal .
        for (int i = 0; i < dstart; i++) {
            if (dest.charAt(i) == '.') {
                // being here means, that a number has
                // been inserted after the dot
                // check if the amount of digits is right
                return (dlen - (i + 1) + len > digits) ?
                        "" :
                        new SpannableStringBuilder(source, start, end);
            }
        }

        for (int i = start; i < end; ++i) {
            if (source.charAt(i) == '.') {
                // being here means, dot has been inserted
                // check if the amount of digits is right
                if ((dlen - dend) + (end - (i + 1)) > digits)
                    return "";
                else
                    break;
            }
        }

        // if the dot is after the inserted part,
        // nothing can break
        return new SpannableStringBuilder(source, start, end);
    }
}
