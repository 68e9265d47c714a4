// Stand-in for the record screen's face-effect panel (view_face), whose effects are an outside AR SDK's
// materials: it opens and closes empty.
package com.yixia.extra;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MpRecordFaceView extends FrameLayout implements IMpRecordFaceView {
    public MpRecordFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setActivity(Activity activity) {
    }

    @Override
    public void setIChangeFaceListener(IChangeFaceListener listener) {
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void cancelFace() {
    }
}
