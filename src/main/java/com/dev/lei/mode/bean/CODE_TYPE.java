package com.dev.lei.mode.bean;

/**
 * 获取验证码的类型。
 */
public enum CODE_TYPE {
    //短信验证码（注册、新手机号）
    SMS,
    //当前用户的验证码
    USER,
    //通用验证码
    COMMON
}
