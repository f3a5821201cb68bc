/*
 * User-profile response that inherits the code-based isOK of FSUserBaseEntity; only token and
 * phone have setters, so those are the only fields this class lets callers change after parsing.
 */
package com.milavia.tv.fsnet.entity;

/**
 * 用户信息(登录、验证码、登录状态等接口的返回)
 */
public class FSUserInfoEntity extends FSUserBaseEntity {

    private String user_id;
    private String token;
    private String new_token;
    private String phone;
    private String user_name;
    /**
     * nick_name and nickName are two separate fields with separate getters, and neither falls back
     * to the other.
     */
    private String nick_name;
    private String nickName;
    private String user_icon;

    public String getUser_id() {
        return user_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNew_token() {
        return new_token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUser_icon() {
        return user_icon;
    }

    /**
     * 头像地址
     */
    public String getRealIcon() {
        // Returns user_icon unchanged, the same as getUser_icon, with no substitute when it is
        // null.
        return user_icon;
    }
}
