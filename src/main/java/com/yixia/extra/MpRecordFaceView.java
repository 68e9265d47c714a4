// Stand-in for the face-effect panel over the record screen (view_face). Its effects are an outside
// AR SDK's materials, which are not in this app: the panel opens and closes empty, and no effect is
// ever picked.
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
