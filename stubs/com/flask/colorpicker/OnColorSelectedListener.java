/* Stand-in for the QuadFlask colour picker library, which Maven Central does not serve; written from this app's calls. */
package com.flask.colorpicker;

/** Hears each colour the user taps. */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
