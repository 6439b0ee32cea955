/* Stand-in for a colour picker library that is served under no name, written from this app's calls under the names it uses. */
package com.d.a.a;

import android.content.DialogInterface;

/** Hears the OK button: the selected colour and every colour the dialog offered. */
public interface a_2 {
    void a(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
