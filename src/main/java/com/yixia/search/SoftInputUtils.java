/*
 * Hides the on-screen keyboard by asking the input method manager to drop input from the window of
 * the activity's currently focused view.
 */
package com.yixia.search;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftInputUtils {
    public SoftInputUtils() {
    }

    public static void hideSoftInput(Activity activity) {
        if(activity != null) {
            try {
                InputMethodManager ignored = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Nothing happens when no input is active or no view has focus, and any exception
                // is swallowed.
                if(ignored.isActive()) {
                    View currentFocus = activity.getWindow().getCurrentFocus();
                    if(currentFocus != null && ignored != null) {
                        ignored.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    }
                }
            } catch (Exception e) {
                ;
            }
        }

    }
}
