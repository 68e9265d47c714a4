/*
 * Carries a splash ad's jump target through an Intent: putJumpParams writes the type, action and a
 * marker flag, hasJumpParams checks that flag, and SplashRouter reads the values back and converts
 * them with mapJumpType.
 */
package com.yixia.utils.splash;

import android.content.Intent;
import android.util.Log;
import android.util.Pair;

public class SplashJumpHelper {

    private static final String PARAMS_JUMP_TYPE = "PARAMS_JUMP_TYPE";

    private static final String PARAMS_JUMP_ACTION = "PARAMS_JUMP_ACTION";

    private static final String PARAMS_JMP_SPLASH_TAG = "PARAMS_JMP_SPLASH_TAG";

    public static Intent putJumpParams(int jumpType, String jumpAction, Intent intent) {
        // Logged at error level under the SplashDispatcher tag for every call.
        Log.e("SplashDispatcher", "jmpType = " + jumpType + ",action = " +
                jumpAction);
        intent.putExtra(PARAMS_JUMP_TYPE, jumpType);
        intent.putExtra(PARAMS_JUMP_ACTION, jumpAction);
        intent.putExtra(PARAMS_JMP_SPLASH_TAG, true);
        return intent;
    }


    public static boolean hasJumpParams(Intent intent) {
        return intent.getBooleanExtra(PARAMS_JMP_SPLASH_TAG, false);
    }

    /**
     * Translates splash jump codes into the codes that SplashRouter.dispatchJump switches on: 1 to
     * 120 (open URL), 2 to 121 (open link), 3 to 241 (topic), 4 to 0 (my page) and 5 to 5 (media
     * detail). Any other code becomes -1, which dispatchJump ignores.
     */
    public static Pair<Integer, String> mapJumpType(int oriJumpType, String
            jumpAction) {
        int curJumpType;
        switch (oriJumpType) {
            case 4:
                curJumpType = 0;
                break;
            case 1:
                curJumpType = 120;
                break;
            case 2:
                curJumpType = 121;
                break;
            case 3:
                curJumpType = 241;
                break;
            case 5:
                curJumpType = 5;
                break;
            default:
                curJumpType = -1;
                break;
        }

        return Pair.create(curJumpType, jumpAction);
    }

}
