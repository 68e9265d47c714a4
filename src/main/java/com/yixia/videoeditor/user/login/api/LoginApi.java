package com.yixia.videoeditor.user.login.api;

import com.yixia.annotation.http.Get;
import com.yixia.annotation.http.Post;
import com.yixia.annotation.http.Param;
import com.yixia.annotation.http.Path;
import com.yixia.annotation.http.QueryMap;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.bean.user.POUser;

import java.util.Map;

public interface LoginApi {

    /**
     * 发送短信验证码
     *
     * @param phone 手机
     * @return
     */
    @Post
    @Path("1/sso/captcha_sms.json")
    ApiCall2<String> sendSmsCaptcha(@Param("phone") String phone);

    /**
     * 验证验证码是否可用
     *
     * @param phone   手机
     * @param captcha 验证码
     * @return
     */
    @Get
    @Path("1/sso/captcha_smsverify.json")
    ApiCall2<String> verifySmsCaptcha(@Param("phone") String phone, @Param("captcha") String captcha);

    /**
     * 手机号码登录
     *
     * @param params p
     * @return
     */
    @Post
    @Path("1/sso/phone.json")
    ApiCall2<POUser> loginByPhone(@QueryMap Map params);

    /**
     * 短验登录
     *
     * @param params p
     * @return
     */
    @Post
    @Path("2/sso/shortcut_login.json")
    ApiCall2<POUser> shortcutLogin(@QueryMap Map params);

    /**
     * QQ登录
     *
     * @param params p
     * @return
     */
    @Get
    @Path("1/sso/qq.json")
    ApiCall2<POUser> loginByQq(@QueryMap Map params);

    /**
     * 微信登录
     *
     * @param params p
     * @return
     */
    @Get
    @Path("1/sso/wechat.json")
    ApiCall2<POUser> loginByWechat(@QueryMap Map params);

    /**
     * 微博登录
     *
     * @param params p
     * @return
     */
    @Get
    @Path("1/sso/weibo.json.json")
    ApiCall2<POUser> loginByWeibo(@QueryMap Map params);

    /**
     * 注册
     *
     * @param params
     * @return
     */
    @Post
    @Path("1/sso/register.json")
    ApiCall2<POUser> register(@QueryMap Map params);

    /**
     * 重置密码接口
     *
     * @param params p
     * @return
     */
    @Post
    @Path("1/sso/findpwd.json")
    ApiCall2<POUser> findPassword(@QueryMap Map params);

    /**
     * 绑定手机接口
     *
     * @param params p
     * @return
     */
    @Post
    @Path("1/user/bindphone.json")
    ApiCall2<String> bindPhone(@QueryMap Map params);

    /**
     * 语音验证码
     *
     * @param params p
     * @return
     */
    @Post
    @Path("1/sso/captcha_voice.json")
    ApiCall2<String> sendVoiceCaptcha(@QueryMap Map params);
}
