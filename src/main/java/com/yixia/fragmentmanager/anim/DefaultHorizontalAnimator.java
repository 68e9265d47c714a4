package com.yixia.fragmentmanager.anim;

import com.example.ins.flutter_ins_app.R;

/**
 * A pushed page slides in from the right over the page under it, which slides out to the left;
 * popping reverses both.
 */
public class DefaultHorizontalAnimator extends FragmentAnimator {
    public DefaultHorizontalAnimator() {
        super(R.anim.fragmentmanager_slide_in_right, R.anim.fragmentmanager_slide_out_left,
                android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
