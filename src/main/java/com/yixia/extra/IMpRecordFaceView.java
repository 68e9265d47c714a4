package com.yixia.extra;

import android.app.Activity;

/** The face-effect panel over the record screen. */
public interface IMpRecordFaceView {
    void setActivity(Activity activity);

    void setIChangeFaceListener(IChangeFaceListener listener);

    boolean isShown();

    void show();

    void hide();

    void cancelFace();
}
