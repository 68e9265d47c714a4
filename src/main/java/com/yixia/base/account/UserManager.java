/*
 * Holds the signed-in user in memory and, through saveUser, as Gson JSON in a private
 * SharedPreferences file. The constructor reads that file back when getInstance first builds the
 * singleton. The getter aliases all read the one user field, while setUser and updateUser change
 * only memory. loginListeners hear onUserLogin and logout, and userUpdateListeners and
 * settingListeners hear updateUser. Listeners run synchronously on the caller's thread over a copy
 * of the list, so a listener may unregister itself while it is being called.
 */
package com.yixia.base.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.yixia.base.manager.AppInfo;
import com.yixia.base.utils.GsonUtil;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.user.POUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录用户（会话）。saveUser 把用户连同 token 存到本机，应用重启后 getInstance 读回来，
 * 所以登录状态一直保留到 logout。
 */
public class UserManager {
    private static final String PREFS_FILE = "user_session";
    private static final String KEY_USER = "login_user";

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile UserManager instance;

    /**
     * 登录、退出的监听
     */
    public List<LoginListener> loginListeners = new ArrayList<>();
    /**
     * 用户资料变化的监听（updateUser 时通知）
     */
    public List<LoginListener> userUpdateListeners = new ArrayList<>();
    private final List<SettingFragment> settingListeners = new ArrayList<>();

    private final SharedPreferences prefs;
    /**
     * Null when nothing is stored or the stored JSON failed to parse.
     */
    private POUser user;

    public interface LoginListener {
        default void onLogin(POUser user) {
        }

        default void onLogout() {
        }

        default void onUserUpdate(POUser user) {
        }

        default void onLoginStateChanged() {
        }
    }

    /**
     * 把登录（含绑定微博后的通知）转成 onLoginSuccess、onBindSuccess，
     * 把资料变化（绑定手机后的通知）转成 onBindSuccess
     */
    public interface LoginListenerAdapter extends LoginListener {
        @Override
        default void onLogin(POUser user) {
            // One login fires onLoginSuccess and then onBindSuccess, so an implementer overriding
            // both sees two calls for a single login.
            onLoginSuccess(user);
            onBindSuccess(user);
        }

        @Override
        default void onUserUpdate(POUser user) {
            onBindSuccess(user);
        }

        default void onBindSuccess(POUser user) {
        }

        default void onLoginSuccess(POUser user) {
        }
    }

    /**
     * 个人设置改动后要刷新的页面
     */
    public interface SettingFragment {
        void onUserUpdated(POUser user);
    }

    private UserManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String json = prefs.getString(KEY_USER, null);
        if (json != null) {
            try {
                // Any parse failure leaves the session logged out instead of failing app start.
                user = GsonUtil.get().fromJson(json, POUser.class);
            } catch (Exception e) {
                user = null;
            }
        }
    }

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    // Needs AppInfo.init to have run, since the application context comes from
                    // there.
                    instance = new UserManager(AppInfo.getInstance().getApplication());
                }
            }
        }
        return instance;
    }

    /**
     * 登录用户；没登录为 null
     */
    public POUser getUser() {
        return user;
    }

    public POUser getCurrentUser() {
        return user;
    }

    public POUser getUserInfo() {
        return user;
    }

    public POUser getLoginUser() {
        return user;
    }

    /**
     * 登录用户的 suid；没登录为空串
     */
    public String getSuid() {
        return user == null || user.getSuid() == null ? "" : user.getSuid();
    }

    public String getUserId() {
        return getSuid();
    }

    public String getCurrentSuid() {
        return getSuid();
    }

    public String getToken() {
        return user == null || user.getToken() == null ? "" : user.getToken();
    }

    /**
     * 有用户且有 token 才算登录
     */
    public boolean isLogin() {
        // A user whose token is null or empty counts as logged out, even though getUser still
        // returns it.
        return user != null && StringUtils.isNotEmpty(user.getToken());
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    /**
     * 只换内存里的用户，不存
     */
    public void setUser(POUser user) {
        this.user = user;
    }

    public void setCurrentUser(POUser user) {
        this.user = user;
    }

    /**
     * 设为当前用户并存到本机
     */
    public void saveUser(POUser user) {
        // Memory is updated first; apply() writes to disk asynchronously, so the file may lag
        // behind briefly.
        this.user = user;
        if (user == null) {
            // Removing the key means the next start constructs with no user.
            prefs.edit().remove(KEY_USER).apply();
        } else {
            prefs.edit().putString(KEY_USER, GsonUtil.get().toJson(user)).apply();
        }
    }

    /**
     * 设为当前用户，通知资料变化
     */
    public void updateUser(POUser user) {
        // Not persisted: after a restart, the user last passed to saveUser is read back instead.
        this.user = user;
        // Update listeners are all called before any setting listener.
        for (LoginListener listener : new ArrayList<>(userUpdateListeners)) {
            listener.onUserUpdate(user);
        }
        for (SettingFragment listener : new ArrayList<>(settingListeners)) {
            listener.onUserUpdated(user);
        }
    }

    /**
     * 通知登录
     */
    public void onUserLogin(POUser user) {
        // Only notifies; the user field and stored file are left as they are. Each listener gets
        // onLogin and then onLoginStateChanged before the next listener runs.
        for (LoginListener listener : new ArrayList<>(loginListeners)) {
            listener.onLogin(user);
            listener.onLoginStateChanged();
        }
    }

    /**
     * 退出：清掉内存和本机保存的用户，通知退出
     */
    public void logout() {
        // Clearing first means listeners already see isLogin() as false when onLogout runs.
        saveUser(null);
        for (LoginListener listener : new ArrayList<>(loginListeners)) {
            listener.onLogout();
            listener.onLoginStateChanged();
        }
    }

    /**
     * 头像上传用的文件名
     */
    public String getAvatarFileName() {
        // With no user the suid is empty, giving avatar_.jpg.
        return "avatar_" + getSuid() + ".jpg";
    }

    public void addLoginListener(LoginListener listener) {
        // Null and duplicate registrations are ignored, so each listener is called once per event.
        if (listener != null && !loginListeners.contains(listener)) {
            loginListeners.add(listener);
        }
    }

    public void removeLoginListener(LoginListener listener) {
        loginListeners.remove(listener);
    }

    public void addListener(LoginListener listener) {
        if (listener != null && !userUpdateListeners.contains(listener)) {
            userUpdateListeners.add(listener);
        }
    }

    public void removeListener(LoginListener listener) {
        userUpdateListeners.remove(listener);
    }

    public void addSettingListener(SettingFragment listener) {
        if (listener != null && !settingListeners.contains(listener)) {
            settingListeners.add(listener);
        }
    }

    public void removeSettingListener(SettingFragment listener) {
        settingListeners.remove(listener);
    }
}
