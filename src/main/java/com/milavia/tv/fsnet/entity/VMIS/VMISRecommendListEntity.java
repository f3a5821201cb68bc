/*
 * Holds one recommendation block from a parsed listing: its block and topic identifiers, display
 * style, subscription flag and the list of VMISVideoInfo entries, plus template, title and "more"
 * data. Two blocks count as the same when style, topic id and block id all match. Hashing uses the
 * block id alone, so equal blocks always hash alike. The nested Template enum registers every
 * template name in a shared static map as its constants are built. getTemplate then resolves a
 * name from a response, swapping in the s-prefixed sport variant when the app reports the sport
 * type, while isValidTemplate and isValidType check names against that map and against three fixed
 * type strings.
 */
package com.milavia.tv.fsnet.entity.VMIS;

import android.text.TextUtils;

import com.milavia.tv.fscommon.config.FSApp;
import com.milavia.tv.fsnet.entity.EntityBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class VMISRecommendListEntity extends EntityBase implements Serializable {

    private String blockid;
    private String block_style;
    private String name;
    private String type;

    private String topic_id;
    private String icon;
    private String sign;
    private int is_subscribe;
    private String videonum;

    private String source;

    private List<VMISVideoInfo> videos; // 视频列表

    private String template;

    private String title;
    private TopicMoreInfo more;

    /**
     * Lookup from each Template's json name to its constant. The Template constructor fills it, so
     * it holds entries only once Template has been initialized, and it is static state shared by
     * every caller of getTemplate and isValidTemplate.
     */
    private static HashMap<String, Template> map = new HashMap<String, Template>();

    /**
     * Sets the block, topic and subscription fields and the video list; type, template, title and
     * more stay null until their setters run.
     */
    public VMISRecommendListEntity(String blockid, String block_style, String name, String topic_id, String icon, String sign, int is_subscribe,
                                   List<VMISVideoInfo> videos) {
        this.blockid = blockid;
        this.block_style = block_style;
        this.name = name;
        this.topic_id = topic_id;
        this.icon = icon;
        this.sign = sign;
        this.is_subscribe = is_subscribe;
        this.videos = videos;
        this.source =source;
        this.videonum=videonum;

    }

    public VMISRecommendListEntity() {
    }

    public String getBlockid() {
        return blockid;
    }

    public void setBlockid(String blockid) {
        this.blockid = blockid;
    }

    /**
     * getStyle/setStyle read and write the same block_style field as
     * getBlock_style/setBlock_style, so either pair sees changes made through the other.
     */
    public String getStyle() {
        return block_style;
    }

    public void setStyle(String style) {
        this.block_style = style;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    /**
     * Kept as an int flag rather than a boolean; this class attaches no meaning to particular
     * values.
     */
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

    public List<VMISVideoInfo> getVideos() {
        return videos;
    }

    public void setVideos(List<VMISVideoInfo> videos) {
        this.videos = videos;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getVideonum() {
        return videonum;
    }

    public void setVideonum(String videonum) {
        this.videonum = videonum;
    }

    public TopicMoreInfo getMore() {
        return more;
    }

    public void setMore(TopicMoreInfo more) {
        this.more = more;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        VMISRecommendListEntity that = (VMISRecommendListEntity) o;
        if (TextUtils.equals(getStyle(), that.getStyle())) {
            if (TextUtils.equals(getTopic_id(), that.getTopic_id()))
                if (TextUtils.equals(getBlockid(), that.getBlockid()))
                    return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the block id only; because equals requires matching block ids, equal blocks share
        // a hash, and a null block id gives 0.
        return blockid != null ? blockid.hashCode() : 0;
    }

    /**
     * 按照template 类型分类
     */
    public enum Template {
        CP("cp", "有头像的专题样式"),
        TAG("tag", "无头像的专题样式"),
        CP_RANK("cp_rank", "有头像的，且左右横滑的小图样式"),
        TAG_RANK("tag_rank", "无头像的，且左右横滑的小图样式"),
        COMMON_RANK("common_rank", "无头像的，且左右横滑的小图样式"),
        COMMON("common", "普通版块"),
        WATCH_POINT("last_watch_point", "上次观看到这里"),
        LOADING_MORE("loading_more", "加载更多"),
        UPDATE("update", "更新提示"),
        NO_MORE_DATA("no_more_data", "没有数据了"),
        INTEREST("interest", "想定制你的专属视频吗？点这里吧"),
        SCP("scp", "有头像的专题样式"),
        STAG("stag", "无头像的专题样式"),
        SCP_RANK("scp_rank", "有头像的，且左右横滑的小图样式"),
        STAG_RANK("stag_rank", "无头像的，且左右横滑的小图样式"),
        SCOMMON_RANK("scommon_rank", "无头像的，且左右横滑的小图样式"),
        SCOMMON("scommon", "普通版块"),


        CP_LEFTPIC("cp_leftpic", "有头像的，且左图右文的小图样式"),
        TAG_LEFTPIC("tag_leftpic", "无头像的，且左图右文的小图样式"),
        CP_GRANDBORDER("cp_grandborder", "有头像的，且跳转播放页的大图样式"),
        TAG_GRANDBORDER("tag_grandborder", "无头像的，且跳转播放页的大图样式"),
        TEXTLINK("textlink", "文字链"),
        UNKNOWN("unknown", "未知"),
        NEWS("news", "动态"),
        VNEWS("vnews", "视频动态"),
        PNEWS("pnews", "图文动态");

        /**
         * Json template string, distinct from Enum.name(): CP.name is "cp" while CP.name() is
         * "CP".
         */
        public String name;   // 样式名 对应json字段
        public String desc;  // 样式描述


        /**
         * Type strings accepted by isValidType; they are separate from the template names held in
         * map.
         */
        public final static String TEMPLATE_BLOCK = "video_block";
        public final static String TEMPLATE_TOPIC = "topic";
        public final static String TEMPLATE_NTOPC = "news_topic";

        Template(String name, String desc) {
            this.name = name;
            this.desc = desc;
            // Each constant registers itself under its json name; all names are distinct, so no
            // entry overwrites another.
            map.put(name, this);
        }

        /**
         * 通过template获取模板类型
         */
        public static Template getTemplate(String templateName) {
            // templateName must be non-null, since equals is called on it directly.
            Template temp;
            // 体育版使用带 s 前缀的模板
            String type = FSApp.getInstance().getType();
            // Only these twelve base names take the sport rewrite and fall back to UNKNOWN. For
            // type "aphone_v_sport", "cp" becomes "scp" and resolves to SCP, while "news" becomes
            // "snews", which has no entry, so UNKNOWN is returned.
            if (templateName.equals(CP.name) || templateName.equals(TAG.name)
                    || templateName.equals(CP_RANK.name)
                    || templateName.equals(TAG_RANK.name)
                    || templateName.equals(COMMON.name)
                    || templateName.equals(COMMON_RANK.name)
                    || templateName.equals(CP_LEFTPIC.name)
                    || templateName.equals(TAG_LEFTPIC.name)
                    || templateName.equals(CP_GRANDBORDER.name)
                    || templateName.equals(TAG_GRANDBORDER.name)
                    || templateName.equals(TEXTLINK.name)
                    || templateName.equals(NEWS.name)) {
                if ("aphone_v_sport".equals(type)) {
                    templateName = "s" + templateName;
                }
                temp = map.containsKey(templateName) ? map.get(templateName) : UNKNOWN;
            } else {
                // Any other name is looked up as given, so an unregistered name yields null here,
                // not UNKNOWN; "scp" passed directly resolves to SCP.
                temp = map.get(templateName);
            }
            return temp;
        }

        public static boolean isValidTemplate(String templateName) {
            // True for any registered json name, including "unknown"; the sport prefix is not
            // applied here.
            return map.containsKey(templateName);
        }

        public static boolean isValidType(String type) {
            // TextUtils.equals accepts null, so a null type simply returns false.
            if (TextUtils.equals(type, TEMPLATE_BLOCK) || TextUtils.equals(type, TEMPLATE_TOPIC) || TextUtils.equals(type, TEMPLATE_NTOPC)) {
                return true;
            } else {
                return false;
            }
        }
    }
}
