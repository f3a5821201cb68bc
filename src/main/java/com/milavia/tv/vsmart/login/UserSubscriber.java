/*
 * Extends FSSubscriber with an onError callback carrying a numeric code and a message, which each
 * user-API subscriber must implement.
 */
package com.milavia.tv.vsmart.login;

import com.milavia.tv.fsnet.entity.EntityBase;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;

/**
 * 用户接口回调: 在 FSSubscriber 之外, 以错误码报告参数或账号错误
 */
public abstract class UserSubscriber<T extends EntityBase> extends FSSubscriber<T> {

    public abstract void onError(int code, String msg);
}
