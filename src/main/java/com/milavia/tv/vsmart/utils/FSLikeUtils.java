/*
 * Thin forwarders to VMIS.instance(): one reports a like and the other withdraws it, each passing
 * the item id and template unchanged.
 */
package com.milavia.tv.vsmart.utils;

import com.milavia.tv.fsnet.rest.VMIS;

/**
 * 点赞、取消点赞上报到服务器（视频、新闻和评论，template 为 "comment" 时是评论）
 */
public class FSLikeUtils {

    public static void reportLikeState(String id, String template) {
        VMIS.instance().reportLiked(id, template);
    }

    public static void reportDelLikeState(String id, String template) {
        VMIS.instance().reportDelLike(id, template);
    }
}
