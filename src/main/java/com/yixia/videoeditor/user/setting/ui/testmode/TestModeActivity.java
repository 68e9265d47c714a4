/*
 * The screen shows the current test switch and test domain from ApiConfig. Save writes both back
 * and closes, while leaving any other way changes nothing.
 */
package com.yixia.videoeditor.user.setting.ui.testmode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.yixia.base.net.request.ApiConfig;
import com.yixia.mpuser.R;

/**
 * The hidden test mode: points the app's API calls at a test server (the "setting" prefs
 * debug_is_http_test and debug_http_test_domain that ApiConfig reads).
 */
public class TestModeActivity extends Activity {

    public static void start(Context context) {
        Intent intent = new Intent(context, TestModeActivity.class);
        // Starting an activity from a context that is not an activity, such as the application
        // context, needs the new-task flag; from an activity, the screen opens in the same task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mpuser_activity_test_mode);
        final CheckBox httpTest = (CheckBox) findViewById(R.id.test_mode_http);
        final EditText domain = (EditText) findViewById(R.id.test_mode_domain);
        // The fields start from the stored values, so saving without edits keeps them as they
        // were.
        httpTest.setChecked(ApiConfig.isHttpTest());
        domain.setText(ApiConfig.getHttpTestDomain());
        findViewById(R.id.test_mode_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiConfig.setHttpTest(httpTest.isChecked());
                // The domain is trimmed before storing; an empty field is stored as an empty
                // domain.
                ApiConfig.setHttpTestDomain(domain.getText().toString().trim());
                finish();
            }
        });
    }
}
