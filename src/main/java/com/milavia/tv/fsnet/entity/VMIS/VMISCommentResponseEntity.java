/*
 * Replies reuse VMISCommentEntityV2.CommentItem, so a reply carries the same fields and string
 * formats as a top-level comment.
 */
package com.milavia.tv.fsnet.entity.VMIS;

import com.milavia.tv.fsnet.entity.EntityBase;
import com.milavia.tv.fsnet.entity.VMISV2.VMISCommentEntityV2;
import java.io.Serializable;
import java.util.List;

/**
 * 评论的回复列表
 */
public class VMISCommentResponseEntity extends EntityBase implements Serializable {
    private List<VMISCommentEntityV2.CommentItem> replys;

    public List<VMISCommentEntityV2.CommentItem> getReplys() {
        return replys;
    }
}
