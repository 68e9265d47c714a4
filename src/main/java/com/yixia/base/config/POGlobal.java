/*
 * Holds the parsed global config response and persists it into ConfigHelper storage through
 * setPreference: the session id, AB-test key, PK and IM switches, and the puzzle rule. Static
 * readers then answer feature questions from storage. The stored AB-test key is cached in a static
 * field and split on commas to decide whether the home or dis layout is type B. The dis answer is
 * memoized in DIS_AB_FINAL after its first lookup. In test mode, a fetched AB key does not
 * overwrite the stored one.
 */
package com.yixia.base.config;

import android.util.Log;

import com.yixia.base.prefs.ConfigHelper;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.DontObs;

/**
 * summary   :  接口对象
 */
public class POGlobal implements DontObs {

    private String sessionId = "";

    //开关
    private POShowSwitch showSwitch;
    private ABTest abtest;

    /**
     * Static cache of the stored AB-test string. Empty means not loaded, so getLocalABTestKey
     * reads storage again.
     */
    private static String abTest = ""; //保留每次请求的少有ABtest 字段

    private final static String KEY_DEFAULT_SINGLE_0_0 = "";

    //首页互动A
    private final static String MP_KEY_TYPE_1_1 = "1-1";
    private final static String MP_KEY_TYPE_2_1 = "2-1";

    //首页互动B
    private final static String MP_KEY_TYPE_3_1 = "3-1";
    private final static String MP_KEY_TYPE_4_1 = "4-1";

    private static String[] MP_KEY_TYPE_A = {MP_KEY_TYPE_1_1, MP_KEY_TYPE_2_1};
    /**
     * getHomeTypeB treats a stored key equal to 3-1 or 4-1, ignoring case, as home type B.
     */
    private static String[] MP_KEY_TYPE_B = {MP_KEY_TYPE_3_1, MP_KEY_TYPE_4_1};

    private final static String MP_KEY_TYPE_1_5 = "1-5";

    private final static String MP_KEY_TYPE_2_5 = "2-5";

    private static String[] MP_KEY_TYPE_A_DIS = {MP_KEY_TYPE_1_5};
    /**
     * getDisTypeB treats a stored key of 2-5, ignoring case, as dis type B.
     */
    private static String[] MP_KEY_TYPE_B_DIS = {MP_KEY_TYPE_2_5};

    /**
     * Memo for getDisTypeB: 0 means undecided, 1 means type A, 2 means type B. Once it is
     * non-zero, the stored key is no longer consulted.
     */
    public static int DIS_AB_FINAL = 0;

    public POShowSwitch getShowSwitch() {
        return showSwitch;
    }

    public void setShowSwitch(POShowSwitch showSwitch) {
        this.showSwitch = showSwitch;
    }

    private boolean isPkOpen;

    /**
     * Boolean.parseBoolean gives true only for "true" in any case; null or other text gives false.
     * Without showSwitch, the current field value is saved unchanged.
     */
    public void setIsPKOpen() {
        if (showSwitch != null) {
            try {
                isPkOpen = Boolean.parseBoolean(showSwitch.isPkOpen);
            } catch (Exception e) {
            }
        }
        ConfigHelper.saveBoolean("PKOPEN", isPkOpen);
    }

    public boolean getIsPKOpen() {
        isPkOpen = ConfigHelper.getBoolean("PKOPEN", isPkOpen);
        return isPkOpen;
    }

    /**
     * Seconds until the next config fetch; GlobalConfigLoader multiplies it by 1000.
     */
    public int refresh = 600;

    public String puzzle_rule = "";//拼图规则

    /**
     * 设置拼图 字段
     */
    public void setPuzzle_rule() {
        ConfigHelper.putString("puzzle_rules", puzzle_rule);
    }
    protected class ABTest implements DontObs {
        private String key;
    }

    /**
     * Returns an empty string when abtest is missing or its key is empty.
     */
    public String getAbTestKey() {
        String key = "";

        if (abtest != null) {
            key = StringUtils.isNotEmpty(abtest.key) ? abtest.key : "";
        }
        return key;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * An empty stored value leaves the cache empty, so each call reads storage until a non-empty
     * key exists.
     */
    public static String getLocalABTestKey() {
        if (StringUtils.isEmpty(abTest)) {
            abTest = ConfigHelper.getString("abtest", "");
        }
        return abTest;
    }

    public void setLocalABTest(String key) {
        ConfigHelper.putString("abtest", key);
        // Also updates the static cache, so later static reads see the key without touching
        // storage.
        this.abTest = key;
    }

    public static String getLocalSessionId() {

        return ConfigHelper.getString("session_id", "");
    }

    /**
     * The session id is always saved. The AB key is saved only outside test mode, so in test mode
     * the stored key stays as it was. The switches and puzzle rule follow.
     */
    public void setPreference() {
        ConfigHelper.putString("session_id", getSessionId());
        if (!getTestMode()) {
            String abTest = getAbTestKey();

            Log.e("dev_abtest", " 设置 数据 :" + abTest);
            setLocalABTest(abTest);
        }
        setIsPKOpen();
        setImOpen();
        setPuzzle_rule();
    }

    private boolean isIM = false;

    //im开关控制
    public void setImOpen() {
        if (showSwitch != null) {
            try {
                isIM = Boolean.parseBoolean(showSwitch.isIm);
            } catch (Exception e) {
            }
        }
        ConfigHelper.saveBoolean("IMOPEN", isIM);
    }

    /**
     * 获取IM是否开启 开关
     */
    public boolean getImOpen() {
        isIM = ConfigHelper.getBoolean("IMOPEN", isIM);
        return isIM;
    }

    private static boolean mTestMode;

    /**
     * Once true, the flag is never reread. While it is false, each call checks storage again.
     */
    private static boolean getTestMode() {
        if (!mTestMode) {
            mTestMode = ConfigHelper.getBoolean("test_mode", false);
        }
        return mTestMode;
    }

    public static void setTestMode(boolean testMode) {
        mTestMode = testMode;
        ConfigHelper.putBoolean("test_mode", mTestMode);
    }

    /**
     * Example: "1-1,3-1" splits into two keys and the second matches 3-1, giving true; "1-1,2-1"
     * gives false.
     */
    public static boolean getHomeTypeB() {

        boolean flag = false;

        // Reads com.yixia.base.ConfigHelper, not the imported prefs one. When its isSchool flag is
        // set, the answer is false.
        if (com.yixia.base.ConfigHelper.getBoolean("isSchool", false))
            return flag;

        String localStr = getLocalABTestKey();
        // An empty string splits into one empty element, which the isNotEmpty check skips.
        String[] keys = localStr.split(",");
        if (keys != null) {
            for (String key : keys) {
                if (StringUtils.isNotEmpty(key)) {
                    try {
                        for (String key0 : MP_KEY_TYPE_B) {
                            if (key0.equalsIgnoreCase(key)) {
                                return true;
                            }
                        }
                    } catch (Exception e) {
                        Logger.e(e);
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Uses the same matching as getHomeTypeB against 2-5, without the isSchool check. The first
     * answer sticks until DIS_AB_FINAL is reset to 0.
     */
    public static boolean getDisTypeB() {

        boolean flag = false;
        if (DIS_AB_FINAL == 1)
            return false;
        else if (DIS_AB_FINAL == 2)
            return true;
        else {
            String localStr = getLocalABTestKey();
            String[] keys = localStr.split(",");
            if (keys != null) {
                for (String key : keys) {
                    if (StringUtils.isNotEmpty(key)) {
                        try {
                            for (String key0 : MP_KEY_TYPE_B_DIS) {
                                if (key0.equalsIgnoreCase(key)) {
                                    DIS_AB_FINAL = 2;
                                    return true;
                                }
                            }
                        } catch (Exception e) {
                            Logger.e(e);
                        }
                    }
                }
            }
            // No match, including an empty stored string, fixes type A for later calls.
            DIS_AB_FINAL = 1;
        }
        return flag;
    }
}
