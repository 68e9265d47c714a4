/*
 * The form is filled from the user object held by UserManager, and a tap on the avatar opens
 * AvatarPicker, whose chosen file is previewed at once. Save checks the nickname, then uploads a
 * picked avatar bitmap on a background thread before sending the text fields. Only when the modify
 * call completes are nick and desc written into the user, stored through UserManager, and the
 * activity finished with RESULT_OK. AvatarPicker gets its results only because onActivityResult
 * forwards them.
 */
package com.yixia.videoeditor.user.setting.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.account.UserManager;
import com.yixia.base.net.request.ApiConfig;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.bean.user.POUser;
import com.yixia.mpuser.R;
import com.yixia.videoeditor.user.setting.ui.api.UserApi;
import com.yixia.videoeditor.user.setting.ui.util.AvatarPicker;

import java.io.File;

/** Edits the logged-in user's avatar, nickname and bio; an empty nickname is refused. */
public class ProfileModifyActivity extends Activity {

    private AvatarPicker avatarPicker;
    private SimpleDraweeView avatarView;
    private EditText nickEdit;
    private EditText descEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mpuser_profile_modify);
        avatarView = (SimpleDraweeView) findViewById(R.id.profile_avatar);
        nickEdit = (EditText) findViewById(R.id.profile_nick);
        descEdit = (EditText) findViewById(R.id.profile_desc);
        // This one object is captured by the save click and changed in place once the server call
        // completes.
        final POUser user = UserManager.getInstance().getUser();
        if (user != null) {
            nickEdit.setText(user.getNick());
            descEdit.setText(user.getDesc());
            if (user.getAvatar() != null) {
                PhotoUtils.setImage(avatarView, user.getAvatar());
            }
        }
        avatarPicker = new AvatarPicker(this);
        avatarPicker.setListener(new AvatarPicker.PathListener() {
            @Override
            public void onPathReady(String path) {
                // Only the preview changes here; the upload reads the picker's bitmap field when
                // Save is tapped.
                PhotoUtils.setImage(avatarView, Uri.fromFile(new File(path)));
            }
        });
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatarPicker.showPicker(0);
            }
        });
        findViewById(R.id.profile_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(user);
            }
        });
    }

    private void save(final POUser user) {
        final String nick = nickEdit.getText().toString().trim();
        final String desc = descEdit.getText().toString().trim();
        // The nickname is trimmed first, so one made only of spaces counts as empty; an empty bio
        // is allowed.
        if (nick.length() == 0) {
            Toast.makeText(this, R.string.mpuser_profile_nick_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // With no user, save stops silently after the nickname check.
        if (user == null) {
            return;
        }
        // With no picked bitmap there is no upload, and only the text fields are sent.
        final Bitmap avatar = avatarPicker.bitmap;
        if (avatar == null) {
            saveInfo(user, nick, desc);
            return;
        }
        // A new avatar is uploaded first (a blocking call, off the main thread); its new address
        // is kept with the user.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String icon = AvatarPicker.uploadAvatar(avatar, null, ApiConfig.getApiDomain() + "1/user/upload_avatar.json");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty upload result keeps the old avatar address, but the text fields
                        // are still saved.
                        if (icon.length() > 0) {
                            user.setAvatar(icon);
                        }
                        saveInfo(user, nick, desc);
                    }
                });
            }
        }).start();
    }

    private void saveInfo(final POUser user, final String nick, final String desc) {
        UserApi api = ApiFactory.createClient().create(UserApi.class);
        // Gender, area and birthday are taken from the current user, so they go out unchanged
        // alongside the edited fields.
        api.modifyUserInfo(nick, desc, user.getGender(), user.getArea(), user.getBirthday())
                .enqueue(new SimpleApiCall<String>() {
                    @Override
                    public void onComplete(String result) throws Exception {
                        // Nick and desc reach the user object only here, after the call completes.
                        user.setNick(nick);
                        user.setDesc(desc);
                        UserManager.getInstance().saveUser(user);
                        UserManager.getInstance().updateUser(user);
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets AvatarPicker receive the results of the screens it started.
        avatarPicker.onActivityResult(requestCode, resultCode, data);
    }
}
