/*
 * Comment list response whose comments are CommentItem entries; VMISCommentResponseEntity reuses
 * CommentItem for reply lists. Each item keeps every value as text, including time and counts, so
 * formatting and numeric parsing happen in callers. An item carries two avatar sources: the uicon
 * string and the nested UserIcon object with its orig field.
 */
package com.milavia.tv.fsnet.entity.VMISV2;

import com.milavia.tv.fsnet.entity.EntityBase;

import java.io.Serializable;
import java.util.List;

/**
 * 评论列表
 */
public class VMISCommentEntityV2 extends EntityBase implements Serializable {

    /**
     * Returned by reference, and null when never filled.
     */
    private List<CommentItem> comments;

    public List<CommentItem> getComments() {
        return comments;
    }

    /**
     * 一条评论: ctime 格式 "yyyy-MM-dd HH:mm:ss", likenum/conmment_counts 为数字串, replynum "0" 为无回复
     */
    public static class CommentItem implements Serializable {
        /**
         * Every field except conmment_counts has a setter, so an item can be assembled or edited
         * in code. Counts stay strings, so incrementing likenum means parse, add and write back;
         * for example "12" becomes "13".
         */
        private String comment_id;
        private String content;
        private String ctime;
        private String likenum;
        private String replynum;
        /**
         * Unlike the other CommentItem fields, this one has no setter, so it takes a value only
         * when filled reflectively.
         */
        private String conmment_counts;
        private String nick_name;
        private String uname;
        private String uicon;
        private UserIcon user_icon;

        public String getComment_id() {
            return comment_id;
        }

        public void setComment_id(String comment_id) {
            this.comment_id = comment_id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getLikenum() {
            return likenum;
        }

        public void setLikenum(String likenum) {
            this.likenum = likenum;
        }

        public String getReplynum() {
            return replynum;
        }

        public void setReplynum(String replynum) {
            this.replynum = replynum;
        }

        public String getConmment_counts() {
            return conmment_counts;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getUicon() {
            return uicon;
        }

        public void setUicon(String uicon) {
            this.uicon = uicon;
        }

        public UserIcon getUser_icon() {
            return user_icon;
        }

        public void setUser_icon(UserIcon user_icon) {
            this.user_icon = user_icon;
        }
    }

    /**
     * 评论者头像, orig 为原图地址
     */
    public static class UserIcon implements Serializable {
        /**
         * Only orig is exposed; a UserIcon is null unless set through setUser_icon or filled
         * reflectively.
         */
        private String orig;

        public String getOrig() {
            return orig;
        }
    }
}
