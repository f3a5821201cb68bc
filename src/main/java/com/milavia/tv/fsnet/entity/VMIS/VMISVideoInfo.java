/*
 * Holds one feed item as read from JSON by Gson: a video, topic, news post or aggregated block.
 * Nested types carry the cp_ extras, a liked-video record, tag topics and pictures. The Template
 * enum turns the item's template string into a kind. Each constant registers itself in the static
 * map as it is built, and getTemplate resolves some names differently by app type. getReportId
 * builds on getTemplate to pick topic_id or video_id, while getMis_vid and getTitle fall back to
 * id and name. equals and hashCode use only template, mis_vid, video_id and topic_id.
 */
package com.milavia.tv.fsnet.entity.VMIS;

import android.text.TextUtils;

import com.milavia.tv.fscommon.config.FSApp;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class VMISVideoInfo implements Serializable {
    /**
     * Fixed so Java serialization of this class stays compatible as fields change; FsVideoExtend,
     * TagTopic and Photo declare none, so the JVM derives theirs from their shape.
     */
    private static final long serialVersionUID = 4155630350865312022L;
    /**
     * Filled by the Template constructor, keyed by each constant's string name; being static it is
     * not serialized. Any use of Template initializes all constants first, so lookups through
     * isValidTemplate or getTemplate see every registered name.
     */
    private static HashMap<String, Template> map = new HashMap<>();

    /**
     * Set only through setRelative and false by default; it is left out of equals, hashCode and
     * toString.
     */
    private boolean isRelative = false;

    private String template;  // 类别 video-视频
    private int olts;         // 创建时间戳
    private String vv;
    private String isfee;   // 是否收费：0-免费  1-收费  2-VIP免费
    private String aword;       // 排行值名称，如“日排行”、“周排行”、“月排行”
    private String release;  // 发布时间，格式为：yyyyMMddHHmmss
    private String isvip;   // 0-免费  1-VIP

    private FsVideoExtend extend; //video附加信息

    /**
     * Extra cp_ values attached to a video; it is Serializable because the enclosing item holds it
     * in a field, and serializing the item walks into it.
     */
    public static class FsVideoExtend implements Serializable{
        private String cp_icon;
        private String cp_id;
        private String cp_aword;
        private String cp_name;
        /**
         * Kept as text here, unlike the int is_subscribe fields in the outer class and in
         * VMISRecVideoInfo.
         */
        private String is_subscribe;

        public void setCp_aword(String cp_aword) {
            this.cp_aword = cp_aword;
        }

        public void setCp_name(String cp_name) {
            this.cp_name = cp_name;
        }

        public void setCp_icon(String cp_icon) {
            this.cp_icon = cp_icon;
        }

        public void setCp_id(String cp_id) {
            this.cp_id = cp_id;
        }

        public String getCp_aword() {
            return cp_aword;
        }

        public String getCp_name() {
            return cp_name;
        }

        public String getCp_icon() {
            return cp_icon;
        }

        public String getCp_id() {
            return cp_id;
        }

        public String getIs_subscribe() {
            return is_subscribe;
        }

        public void setIs_subscribe(String is_subscribe) {
            this.is_subscribe = is_subscribe;
        }
    }

    public String getVv() {
        return vv;
    }

    public void setVv(String vv) {
        this.vv = vv;
    }

    public String getIsfee() {
        return isfee;
    }

    public void setIsfee(String isfee) {
        this.isfee = isfee;
    }

    public String getAword() {
        return aword;
    }

    public void setAword(String aword) {
        this.aword = aword;
    }

    public String getRelease() {
        return release;
    }

    public void setRelease(String release) {
        this.release = release;
    }

    public String getIsvip() {
        return isvip;
    }

    public void setIsvip(String isvip) {
        this.isvip = isvip;
    }

    public FsVideoExtend getExtend() {
        return extend;
    }

    public void setExtend(FsVideoExtend extend) {
        this.extend = extend;
    }

    private String news_id;     //资讯id
    /**
     * The JSON key equals the field name, so the annotation keeps the mapping fixed if the field
     * is ever renamed.
     */
    @SerializedName("pics")
    private List<Photo> pics;       //pics,资讯图片地址
    private String name;       //资讯名称
    private String is_like;   //是否被点赞
    /**
     * An int, while VMISRecVideoInfo keeps likenum as a String and comment_num beside it is also a
     * String.
     */
    private int likenum;  //点赞量
    private String comment_num; // 评论数
    private String block_id;    // 板块ID
    private float ratio;
    private String channelId;
    /**
     * Children are of this same class, so blocks can nest inside blocks, and every child is
     * serialized along with its parent.
     */
    private List<VMISVideoInfo> contents; // 内容聚合需要 items集合

    private String stp; // 桌标

    private VMISRecVideoInfo info;
    private List<String> stills;     //截图列表
    private List<TagTopic> topics;
    private String still;   // 视频截图
    private String poster;  // 视频封面图
    private String source; // 内容聚合来源

    /**
     * Read through getMis_vid, which falls back to id when this is empty; equals and hashCode
     * compare this raw field, not the fallback.
     */
    private String mis_vid;    // 视频id

    private String id;     //视频id 与mis_vid统一处理

    /**
     * A boxed Long, so it stays null when the JSON lacks the key, whereas the int olts defaults to
     * 0.
     */
    private Long time; // 动态发布时间
    private String content_id;
    private String mid;
    private String video_id;        //视频id
    private int is_subscribe;   // 是否订阅 1 已订阅 0 未订阅
    private String topic_id;
    private String topic_desc;
    private String topic_name;
    private String title; // 视频标题，为空时用name
    private String playnum;    // 视频播放总次数
    private String duration;        //视频时长
    private String share;       //分享链接
    private String icon;        //topic icon
    private String display_ratio; // 图片显示比例
    private String adp; // ADP类型判断，0：正常视频（不为0时为ADP类型）
    private boolean isPraised;      //是否点过赞
    /**
     * Items of this same class; VMISVideoInfoFactory.getTextLinkInfo stores its input list here
     * for a TEXTLINK item.
     */
    private List<VMISVideoInfo> topicList;
    private String relate_time; // 喜欢该视频时间
    private String tag; // 标签
    private String style; // 样式为普通 还是横排
    private String block_style;


    //我喜欢动态消息体的 类 表示频道下面具体的信息
    public static class VMISRecVideoInfo implements Serializable{
        private static final long serialVersionUID = 8957548226623834179L;
        private String template;
        private String mis_vid;
        private String video_id;    //视频ID
        private String still;    //视频封面
        private String title; // 标题
        private String likenum;  //点赞量
        private String playnum;   // 播放量
        private String comment_num;
        private String duration; // 格式分钟和秒分开的， 30:55
        private String stp;  // 桌标
        private String topic_desc;  // 描述
        private String blockid;
        private String style;
        private String name; // 名字
        private String topic_id;
        private String icon; // 头像
        private String sign; // 签名
        private int is_subscribe; // 1 已订阅 0 未订阅
        private String block_style;
        private String tag;// 标签


        /**
         * Both flags default to false until set; their getters are named is_top_show() and
         * is_bottom_show(), not getIs_ like is_subscribe.
         */
        private boolean is_top_show; // 上面一栏是否显示
        private boolean is_bottom_show; // 下面一栏是否显示

        public boolean is_top_show() {
            return is_top_show;
        }

        public void setIs_top_show(boolean is_top_show) {
            this.is_top_show = is_top_show;
        }

        public boolean is_bottom_show() {
            return is_bottom_show;
        }

        public void setIs_bottom_show(boolean is_bottom_show) {
            this.is_bottom_show = is_bottom_show;
        }

        public String getTemplate() {
            return template;
        }

        public void setTemplate(String template) {
            this.template = template;
        }

        public String getMis_vid() {
            return mis_vid;
        }

        public void setMis_vid(String mis_vid) {
            this.mis_vid = mis_vid;
        }

        public String getVideo_id() {
            return video_id;
        }

        public void setVideo_id(String video_id) {
            this.video_id = video_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getStill() {
            return still;
        }

        public void setStill(String still) {
            this.still = still;
        }

        public String getLikenum() {
            return likenum;
        }

        public void setLikenum(String likenum) {
            this.likenum = likenum;
        }

        public String getPlaynum() {
            return playnum;
        }

        public void setPlaynum(String playnum) {
            this.playnum = playnum;
        }

        public String getComment_num() {
            return comment_num;
        }

        public void setComment_num(String comment_num) {
            this.comment_num = comment_num;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getStp() {
            return stp;
        }

        public void setStp(String stp) {
            this.stp = stp;
        }

        public String getTopic_desc() {
            return topic_desc;
        }

        public void setTopic_desc(String topic_desc) {
            this.topic_desc = topic_desc;
        }

        public String getBlockid() {
            return blockid;
        }

        public void setBlockid(String blockid) {
            this.blockid = blockid;
        }

        public String getStyle() {
            return style;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTopic_id() {
            return topic_id;
        }

        public void setTopic_id(String topic_id) {
            this.topic_id = topic_id;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public int getIs_subscribe() {
            return is_subscribe;
        }

        public void setIs_subscribe(int is_subscribe) {
            this.is_subscribe = is_subscribe;
        }

        public String getBlock_style() {
            return block_style;
        }

        public void setBlock_style(String block_style) {
            this.block_style = block_style;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }


    /**
     * Element type of topics, pairing a topic id with its name; it must stay Serializable because
     * it travels inside a serialized item.
     */
    public static class TagTopic implements Serializable{
        String topic_id;
        String topic_name;

        public String getTopic_id() {
            return topic_id;
        }

        public void setTopic_id(String topic_id) {
            this.topic_id = topic_id;
        }

        public String getTopic_name() {
            return topic_name;
        }

        public void setTopic_name(String topic_name) {
            this.topic_name = topic_name;
        }
    }

    /**
     * Element type of pics; the fields are public and also have accessors, so both paths read the
     * same value.
     */
    public static class Photo implements Serializable{
        public String pic_view;
        public String is_gif;

        public String getPic_view() {
            return pic_view;
        }

        public void setPic_view(String pic_view) {
            this.pic_view = pic_view;
        }

        public String getIs_gif() {
            return is_gif;
        }

        public void setIs_gif(String is_gif) {
            this.is_gif = is_gif;
        }
    }

    public String getDisplay_ratio() {
        return display_ratio;
    }

    public void setDisplay_ratio(String display_ratio) {
        this.display_ratio = display_ratio;
    }

    public String getAdp() {
        return adp;
    }

    public void setAdp(String adp) {
        this.adp = adp;
    }

    public int getOlts() {
        return olts;
    }

    public void setOlts(int olts) {
        this.olts = olts;
    }

    public String getNews_id() {
        return news_id;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNews_id(String news_id) {
        this.news_id = news_id;
    }

    public List<Photo> getPics() {
        return pics;
    }

    public void setPics(List<Photo> pics) {
        this.pics = pics;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public VMISRecVideoInfo getInfo() {
        return info;
    }

    public void setInfo(VMISRecVideoInfo info) {
        this.info = info;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getMis_vid() {
        // Returns mis_vid unless it is null or empty, else id: mis_vid "" with id "42" yields
        // "42", and if both are null the result is null.
        return !TextUtils.isEmpty(mis_vid) ? mis_vid : id;
    }

    public void setMis_vid(String mis_vid) {
        this.mis_vid = mis_vid;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getTitle() {
        // title wins unless it is null or empty, otherwise name is returned, which may itself be
        // null.
        return !TextUtils.isEmpty(title) ? title : name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStill() {
        return still;
    }

    public void setStill(String still) {
        this.still = still;
    }

    public List<String> getStills() {
        return stills;
    }

    public void setStills(List<String> stills) {
        this.stills = stills;
    }

    public String getPlaynum() {
        return playnum;
    }

    public void setPlaynum(String playnum) {
        this.playnum = playnum;
    }

    public String getRelate_time() {
        return relate_time;
    }

    public void setRelate_time(String relate_time) {
        this.relate_time = relate_time;
    }

    public String getDuration() {
        return duration;
    }

    //时:分:秒 格式转换为毫秒数
    public int calculateDuration() {
        // A null or empty duration counts as zero milliseconds instead of reaching parseInt.
        if(TextUtils.isEmpty(duration)){
            return 0;
        }
        else {
            //如果以时:分:秒的格式
            if(duration.contains(":")){
                // Parts are read from the right, each weighted 60 times the one after it:
                // "1:02:03" gives 3 + 2*60 + 1*3600 = 3723 seconds. split drops trailing empty
                // parts, so "30:" counts as 30 seconds. A leading empty part as in ":30", or any
                // non-integer part, throws NumberFormatException.
                String[] times = duration.split(":");
                int factor = 1;
                int dura = 0;
                int size = times.length;
                for(int i = size -1; i >= 0; i--){
                    dura += Integer.parseInt(times[i]) * factor;
                    factor = factor * 60;
                }

                // Seconds become milliseconds in int arithmetic, which holds results only up to
                // 2,147,483 seconds (about 596 hours). "30:55" returns 1855000.
                return dura * 1000;
            }
            //纯秒数情况
            else {
                // Without a colon the whole string is taken as seconds, so "90" returns 90000,
                // while text such as "1.5" throws NumberFormatException.
                return Integer.parseInt(duration) * 1000;
            }

        }
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public boolean isRelative() {
        return isRelative;
    }

    public void setRelative(boolean relative) {
        isRelative = relative;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getTopic_desc() {
        return topic_desc;
    }

    public void setTopic_desc(String topic_desc) {
        this.topic_desc = topic_desc;
    }

    public boolean isPraised() {
        return isPraised;
    }

    public void setPraised(boolean praised) {
        isPraised = praised;
    }

    public List<VMISVideoInfo> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<VMISVideoInfo> topicList) {
        this.topicList = topicList;
    }

    public String getStp() {
        return stp;
    }

    public void setStp(String stp) {
        this.stp = stp;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public List<TagTopic> getTopics() {
        return topics;
    }

    public void setTopics(List<TagTopic> topics) {
        this.topics = topics;
    }

    public int getIs_subscribe() {
        return is_subscribe;
    }

    public void setIs_subscribe(int is_subscribe) {
        this.is_subscribe = is_subscribe;
    }

    public String getBlock_id() {
        return block_id;
    }

    public void setBlock_id(String block_id) {
        this.block_id = block_id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getLikenum() {
        return likenum;
    }

    public void setLikenum(int likenum) {
        this.likenum = likenum;
    }

    public String getBlock_style() {
        return block_style;
    }

    public void setBlock_style(String block_style) {
        this.block_style = block_style;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public List<VMISVideoInfo> getContents() {
        return contents;
    }

    public void setContents(List<VMISVideoInfo> contents) {
        this.contents = contents;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getIs_like() {
        return is_like;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReportId() {
        // Checked first because getTemplate calls name.equals and would throw on null, so a
        // missing template gives an empty id.
        if(template == null){
            return "";
        }
        // getTemplate returns null for an unregistered name outside video, media, topic, vnews and
        // vplay, such as "foo", so such items also report an empty id.
        if (Template.getTemplate(template) == null) {
            return "";
        }
        // getTemplate depends on the app type. In the sport build "video", "media" and "topic"
        // resolve to SVIDEO, SMEDIA and STOPIC, which the branches below also list.
        if (Template.getTemplate(template).equals(Template.TOPIC) || Template.getTemplate(template).equals(Template.TEXTLINK)
                || Template.getTemplate(template).equals(Template.STOPIC)) {
            // TOPIC, TEXTLINK and STOPIC items report topic_id, which may itself be null.
            return topic_id;
        }
        if (Template.getTemplate(template).equals(Template.VIDEO) || Template.getTemplate(template).equals(Template.MEDIA)
                || Template.getTemplate(template).equals(Template.SVIDEO) || Template.getTemplate(template).equals(Template.SMEDIA)
                || Template.getTemplate(template).equals(Template.DOWNLOAD) || Template.getTemplate(template).equals(Template.PERDOWNLOADED)
                || Template.getTemplate(template).equals(Template.SHORT_VIDEO)) {
            // Video-like kinds report video_id rather than the mis_vid/id pair; for example
            // "short_video" resolves through the map to SHORT_VIDEO and returns video_id.
            return video_id;
        }
        // Everything else reports no id: UNKNOWN, PNEWS, VNEWS, VPLAY, FEEDAD, PERDOWNLOADING and
        // the placeholder rows from VMISVideoInfoFactory.
        return "";
    }

    @Override
    public String toString() {
        // Prints raw fields only, so title shows null when just name is set and mis_vid shows null
        // when just id is set.
        return "VMISVideoInfo{" +
                "template='" + template + '\'' +
                ", mis_vid='" + mis_vid + '\'' +
                ", video_id='" + video_id + '\'' +
                ", title='" + title + '\'' +
                ", still='" + still + '\'' +
                ", stills=" + stills +
                ", playnum='" + playnum + '\'' +
                ", duration='" + duration + '\'' +
                ", share='" + share + '\'' +
                ", topic_id='" + topic_id + '\'' +
                ", topic_desc='" + topic_desc + '\'' +
                ", isPraised=" + isPraised +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // VMISVideoInfo.
        if (o == null || getClass() != o.getClass()) return false;

        VMISVideoInfo info = (VMISVideoInfo) o;

        // TextUtils.equals treats two nulls as equal, so two placeholder rows with the same
        // template and no ids are equal; title, isPraised, pics and all other fields never affect
        // equality.
        if (!TextUtils.equals(template, info.template)) return false;
        if (!TextUtils.equals(mis_vid, info.mis_vid)) return false;
        if (!TextUtils.equals(video_id, info.video_id)) return false;
        return TextUtils.equals(topic_id, info.topic_id);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the four fields equals compares, counting null as 0, so equal items share
        // a hash as HashMap and HashSet require.
        int result = template != null ? template.hashCode() : 0;
        result = 31 * result + (mis_vid != null ? mis_vid.hashCode() : 0);
        result = 31 * result + (video_id != null ? video_id.hashCode() : 0);
        result = 31 * result + (topic_id != null ? topic_id.hashCode() : 0);
        return result;
    }

    /**
     * Kinds of feed item keyed by the JSON template string in name, with desc as a label. name is
     * a public field, not Enum.name(): VIDEO.name is "video" while VIDEO.name() is "VIDEO".
     */
    public enum Template {
        VIDEO("video", "视频"),
        MEDIA("media", "长视频"),
        SHORT_VIDEO("short_video", "短视频"),
        TOPIC("topic", "专题"),
        TEXTLINK("text", "文字链"),
        DOWNLOAD("download", "下载"),
        PERDOWNLOADED("downloaded", "我的下载"),
        PERDOWNLOADING("downloading", "正在下载"),
        WATCH_POINT("last_watch_point", "上次观看到这里"),
        LOADING_MORE("loading_more","加载更多"),
        UPDATE("update","更新提示"),
        NO_MORE_DATA("no_more_data", "没有数据了"),
        DOWNLOADING_INFO("downloading_info", "暂停全部任务"),
        PNEWS("pnews", "图文动态"),
        VNEWS("vnews", "视频动态"),
        /**
         * The s-prefixed constants are reached from "video", "media" and "topic" only under
         * aphone_v_sport. Their own names, such as "svideo", also resolve directly through the
         * else branch of getTemplate.
         */
        SVIDEO("svideo","视频"),
        VPLAY("vplay","小视频"),
        SMEDIA("smedia","长视频"),
        STOPIC("stopic","专题"),
        FEEDAD("feedAd", "信息流广告"),
        UNKNOWN("unknown", "未知");

        public String name;
        public String desc;
        Template(String name, String desc) {
            this.name = name;
            this.desc = desc;
            // Names must stay distinct, since a repeated name would replace the earlier constant
            // in the map and in every lookup.
            map.put(name, this);
        }

        public static boolean isValidTemplate(String name) {
            // True only for registered string names such as "svideo", not enum identifiers like
            // "VIDEO". It ignores app type, so "vnews" is valid even where getTemplate turns it
            // into UNKNOWN.
            return map.containsKey(name);
        }

        // 按应用类型筛选，体育版使用带 "s" 前缀的模板
        public static Template getTemplate(String name) {
            // Reads the app type on every call; a null name throws from name.equals, and a null
            // type string makes the switch throw NullPointerException.
            String tag = FSApp.getInstance().getType();
            // Only these five names depend on the app type; for an app type not listed in the
            // switch, control falls through to the UNKNOWN return at the end.
            if(name.equals("video") || name.equals("media") || name.equals("topic") || name.equals("vnews") || name.equals("vplay")){

                switch (tag) {
                    case "aphone_v_smart":
                    case "aphone_v_popular":
                    case "aphone_v_game":
                    case "aphone_v_car": {
                        // Non-sport types look the name up unchanged, so "vnews" gives VNEWS and
                        // "video" gives VIDEO.
                        return map.containsKey(name) ? map.get(name) : UNKNOWN;
                    }
                    case "aphone_v_sport": {
                        // "video" becomes "svideo" and gives SVIDEO, but "vnews" and "vplay"
                        // become "svnews" and "svplay", which are not registered, so both give
                        // UNKNOWN.
                        String key = "s" + name;
                        return map.containsKey(key) ? map.get(key) : UNKNOWN;
                    }
                }
            } else {
                // Other names map directly and give null rather than UNKNOWN when unregistered,
                // which is why getReportId checks for null.
                return map.get(name);
            }
            return UNKNOWN;
        }
    }

}
