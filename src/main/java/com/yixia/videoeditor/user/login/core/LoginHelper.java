/*
 * Singleton helper with login-state checks, phone number and password format checks, and
 * forwarding of activity results. Some checks have a side effect: when the user is not logged in
 * or has no bound phone, they open the login or bind-phone screen through the router. State is
 * read from UserManager and is not cached here.
 */
package com.yixia.videoeditor.user.login.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yixia.base.ConfigHelper;
import com.yixia.base.account.UserManager;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.user.POUser;
import com.yixia.bridge.bindphone.BindPhoneRouter;
import com.yixia.bridge.permission.PermissionChecker;
import com.yixia.router.call.RouterCall;
import com.yixia.router.router.YxRouter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginHelper implements PermissionChecker{
    private static LoginHelper instance;
    public static LoginHelper getInstance() {
        if (instance == null) {
            synchronized (LoginHelper.class) {
                if (instance == null) {
                    instance = new LoginHelper();
                }
            }

        }
        return instance;
    }

    private LoginHelper ()
    {

    }

    @Override
    public boolean checkPermission(Context context) {
        // Always grants permission.
        return true;
    }

    @Override
    public boolean checkLogin(Context context) {
        if (UserManager.getInstance().isLogin()) {
            return true;
        }
        // When not logged in, it opens the login screen through the router and returns false.
        new YxRouter().createRouterService(context, BindPhoneRouter.class).openLogin(false);
        return false;
    }

    /**
     * True only when the user is logged in and the current user has a non-empty phone; context is
     * not used.
     */
    public boolean isLoggedIn(Context context)
    {
        if (UserManager.getInstance().isLogin()) {
            POUser user = UserManager.getInstance().getCurrentUser();
            if(user != null && !StringUtils.isEmpty(user.getPhone()))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * 确认是否登录
     * @param context
     * @return
     *          true      已经登录
     *          false     后续动作
     */
    public boolean requireLogin (Context context)
    {
        // The gate applies only when ConfigHelper.isSchool() is true; otherwise the method always
        // returns true. Not being logged in, or having no current user, returns false without
        // opening any screen.
        if (ConfigHelper.isSchool()) {
            if (!UserManager.getInstance().isLogin()) {
                return false;
            }
            POUser user = UserManager.getInstance().getCurrentUser();
            if (user == null)
            {
                return false;
            }
            if (StringUtils.isEmpty(user.getPhone())) {
                // A logged-in user with no phone is sent to the bind-phone screen for a result,
                // with request code 102, and false is returned.
                RouterCall call = new YxRouter().createRouterService(context, BindPhoneRouter.class).openBindPhone(0);
                call.needActForResult(Activity.RESULT_OK, 102);
                // Any Throwable from go() is caught and ignored, so the method still returns
                // false.
                try {
                    call.go();
                } catch (Throwable throwable) {
                }
                return false;
            }
        }
        return true;
    }

    /**
     * 判断手机号格式
     * @param phoneNumber
     * @return
     */
    public boolean isValidPhone (String phoneNumber)
    {
        // Optional "+86" or "86", then "1" and exactly ten more digits. "13800000000" and
        // "+8613800000000" match, while "1380000000" (ten digits) fails. Because the pattern is
        // anchored, find() works as a full match.
        String regExp = "^((\\+86)|(86))?[1]\\d{10}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(phoneNumber);
        return m.find();
    }

    /**
     * 判断密码格式是否合法
     * @param passWord
     * @param needNumber
     * @return
     */
    public boolean isValidPassword (String passWord, boolean needNumber)
    {
        boolean ret = true;
        // With needNumber set, these punctuation characters are allowed in addition to digits and
        // ASCII letters.
        String chineseFix = "`~!@#$%^&*()-_=+,.;':|><?";
        for (int i = 0; i < passWord.length(); i++)
        {
            String c = passWord.substring(i, i + 1);
            // Each c is a single character, so "[0-9]*" matches only when c is one digit.
            Pattern p = Pattern.compile("[0-9]*");
            Matcher m = p.matcher(c);

            Pattern p1 = Pattern.compile("[a-zA-Z]");
            Matcher m1 = p1.matcher(c);

            // Each character must be a digit, an ASCII letter or a listed symbol; otherwise the
            // method returns false at once. An empty password returns true. For example, "ab_1"
            // passes because '_' is in the list.
            if (needNumber) {
                if (!m.matches() && !m1.matches() && chineseFix.indexOf(c) < 0)
                {
                    return false;
                }
            }
            else
            {
                // Without needNumber, CJK characters in this range are allowed instead of the
                // symbols, so "ab_1" fails on '_'.
                Pattern p2 = Pattern.compile("[\u4e00-\u9fa5]");
                Matcher m2 = p2.matcher(c);

                if (!m.matches() && !m1.matches() && !m2.matches())
                {
                    return false;
                }
            }
        }

        return ret;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        // Only request codes 1000, 1001 and 1006 are handled; any other code leaves the activity
        // untouched.
        if (requestCode != 1000
                && requestCode != 1006
                && requestCode != 1001) {
            return;
        }

        // OK or CANCELED is copied onto the activity. Any other result code finishes the activity
        // without setting a result.
        switch (resultCode) {
            case Activity.RESULT_OK:
                activity.setResult(Activity.RESULT_OK);
                break;
            case Activity.RESULT_CANCELED:
                activity.setResult(Activity.RESULT_CANCELED);
                break;
        }

        activity.finish();

    }
}
