package com.yixia.bridge.bindphone;

import com.yixia.annotation.router.RouterFlag;
import com.yixia.annotation.router.RouterParam;
import com.yixia.annotation.router.RouterPath;
import com.yixia.bean.user.bean.BindPhoneInputInfo;
import com.yixia.router.call.RouterCall;

/**
 * 绑定手机号路由接口 - 负责手机号绑定页面的跳转功能
 */
public interface BindPhoneRouter {

    /**
     * 打开绑定手机号页面
     * @param userMode 使用模式
     * @return 路由调用结果
     */
    @RouterPath(value = "BindPhoneActivity")
    @RouterFlag(value = false)
    RouterCall openBindPhone(@RouterParam(value = "bindMode") int userMode);

    /**
     * 打开绑定手机号页面（带手机号信息）
     * @param userMode 使用模式
     * @param info 手机号信息
     * @return 路由调用结果
     */
    @RouterPath(value = "BindPhoneActivity")
    RouterCall openBindPhoneWithInfo(@RouterParam(value = "bindMode") int userMode, @RouterParam(value = "phoneInputInfo") BindPhoneInputInfo info);

    /**
     * 打开绑定手机号页面（首次登录）
     * @param userMode 使用模式
     * @param isFirstLogin 是否首次登录
     * @return 路由调用结果
     */
    @RouterPath(value = "BindPhoneActivity")
    RouterCall openBindPhoneFirstLogin(@RouterParam(value = "bindMode") int userMode, @RouterParam(value = "firstLogin") boolean isFirstLogin);

    /**
     * 打开找回密码页面
     * @param phoneNum 手机号
     * @return 路由调用结果
     */
    @RouterPath(value = "FindPwdActivity")
    RouterCall openFindPassword(@RouterParam(value = "phoneNumber") String phoneNum);

    /**
     * 打开登录页面
     * @param killSelf 是否关闭当前页面
     * @return 路由调用结果
     */
    @RouterPath(value = "loginPage")
    RouterCall openLogin(@RouterParam(value = "killSelf") boolean killSelf);

    /**
     * 打开绑定手机号页面（带手机号信息）
     * @param userMode 使用模式
     * @param info 手机号信息
     * @return 路由调用结果
     */
    @RouterPath(value = "BindPhoneActivity")
    @RouterFlag(value = false)
    RouterCall openBindPhoneSilently(@RouterParam(value = "bindMode") int userMode, @RouterParam(value = "phoneInputInfo") BindPhoneInputInfo info);

    /**
     * 打开绑定手机号页面（带手机号信息）
     * @param userMode 使用模式
     * @param info 手机号信息
     * @return 路由调用结果
     */
    @RouterPath(value = "BindPhoneActivity")
    @RouterFlag(value = false)
    RouterCall openBindPhoneNoStats(@RouterParam(value = "bindMode") int userMode, @RouterParam(value = "phoneInputInfo") BindPhoneInputInfo info);
}
