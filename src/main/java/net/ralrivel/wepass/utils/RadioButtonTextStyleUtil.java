/*
 * Bolds every checked RadioButton in the list and sets the rest to normal, so it must be called
 * again after the checked state changes.
 */
package net.ralrivel.wepass.utils;

import android.graphics.Typeface;
import android.widget.RadioButton;

import java.util.List;


public class RadioButtonTextStyleUtil {

    public static void setRBstyle(List<RadioButton> radioButtonList) {

        for (RadioButton rb : radioButtonList) {

            if (rb.isChecked()) {
                rb.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                rb.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }
}
