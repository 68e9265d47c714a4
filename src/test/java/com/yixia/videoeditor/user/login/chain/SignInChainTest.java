package com.yixia.videoeditor.user.login.chain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yixia.videoeditor.user.login.chain.qq.QqLoginHandler;
import com.yixia.videoeditor.user.login.chain.wechat.WechatLoginHandler;
import com.yixia.videoeditor.user.login.chain.weibo.WeiboLoginHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The sign-in step of each login chain: the handler asks the SDK, and the answer comes back through
 * the SDK's own callback carrying what the app's login code sends on to the backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignInChainTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void qqLoginAnswersWithATokenAndStartsAFreshSessionWhenOneIsValid() throws Exception {
        final List<Object> answers = new ArrayList<>();
        IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                answers.add(response);
            }

            @Override
            public void onError(UiError error) {
                answers.add(error);
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }
        };
        Tencent tencent = Tencent.createInstance("1105", activity);
        QqLoginHandler handler = new QqLoginHandler(tencent, activity);

        assertEquals(listener, handler.handle(listener));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tencent.isSessionValid());
        // A valid session is logged out first and then signed in again.
        handler.handle(listener);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, answers.size());
        JSONObject first = (JSONObject) answers.get(0);
        JSONObject second = (JSONObject) answers.get(1);
        assertTrue(first.getString("access_token").length() > 0);
        assertTrue(first.getLong("expires_in") > 0);
        assertEquals(first.getString("openid"), second.getString("openid"));
        assertTrue(tencent.isSessionValid());
    }

    @Test
    public void wechatLoginReachesTheEntryActivityWithAnAuthCodeForItsState() {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "wx-app");
        new WechatLoginHandler(api).handle(null);

        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getPackageName() + ".wxapi.WXEntryActivity", answer.getComponent().getClassName());

        final List<BaseResp> responses = new ArrayList<>();
        assertTrue(api.handleIntent(answer, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
            }

            @Override
            public void onResp(BaseResp resp) {
                responses.add(resp);
            }
        }));
        SendAuth.Resp resp = (SendAuth.Resp) responses.get(0);
        assertEquals(BaseResp.ErrCode.ERR_OK, resp.errCode);
        assertTrue(resp.state.startsWith("videoapp"));
        assertTrue(resp.code.length() > 0);
    }

    @Test
    public void weiboLoginAnswersWithAValidTokenThatExpiresLater() {
        final List<Bundle> answers = new ArrayList<>();
        WeiboLoginHandler handler = new WeiboLoginHandler(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle values) {
                answers.add(values);
            }

            @Override
            public void onWeiboException(WeiboException e) {
            }

            @Override
            public void onCancel() {
            }
        }, activity);

        handler.handle("go");
        shadowOf(Looper.getMainLooper()).idle();

        Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(answers.get(0));
        assertTrue(token.isSessionValid());
        assertNotEquals("", token.getUid());
        assertTrue(token.getExpiresTime() > System.currentTimeMillis());
    }
}
