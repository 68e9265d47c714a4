/*
 * The whole screen is built in code as one full-window image view on a black background. It is
 * loaded from the "image" string extra when present and closed by a tap anywhere on it.
 */
package com.yixia.videoeditor.user.mine.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.utils.PhotoUtils;

/**
 * Shows the image in the "image" extra (a profile avatar) full screen; a tap closes it.
 */
public class ImagePreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SimpleDraweeView imageView = new SimpleDraweeView(this);
        imageView.setBackgroundColor(0xFF000000);
        setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        String image = getIntent().getStringExtra("image");
        // With no extra, the screen stays plain black, and a tap still closes it.
        if (image != null) {
            PhotoUtils.setImage(imageView, image);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Passing zero for both animations makes the close immediate, with no exit
                // transition.
                overridePendingTransition(0, 0);
            }
        });
    }
}
