/*
 * Checks a text one char at a time against a new default Paint; the first char with no glyph
 * returns false at once.
 */
package photovideo.myphotokeyboard.utils;

import android.content.Context;
import android.graphics.Paint;

/**
 * Tells whether this device can draw a text: every letter of it must have a glyph in the default
 * font.
 */
public class LanguageSupport {
    public static boolean isSupported(Context context, String text) {
        Paint paint = new Paint();
        for (int i = 0; i < text.length(); i++) {
            if (!paint.hasGlyph(String.valueOf(text.charAt(i)))) {
                return false;
            }
        }
        // Empty text never enters the loop, so it counts as supported.
        return true;
    }
}
