/*
 * Flat data holder for one video's detail reply, with fields such as channel, release, duration,
 * poster, brief, license and category, many cp_-prefixed fields, and a list of function entries.
 * Every field is a String except is_subscribe, which is an int, and functions, which is a list.
 * Values are stored and returned unchanged, with no parsing or checks. The class also exposes the
 * retmsg field inherited from EntityBase through its own getter and setter. It implements
 * Serializable, and each FunctionEntity in the list holds a single code string.
 */
package com.milavia.tv.fsnet.entity.VMISV2;

import com.milavia.tv.fsnet.entity.EntityBase;

import java.io.Serializable;
import java.util.List;

public class VMISVideoDetailEntityV2 extends EntityBase implements Serializable {
    /**
     * Values such as vv, duration and order are kept as strings, so any numeric use needs parsing
     * by the caller, with null or non-numeric text handled there.
     */
    private String vv;
    private String cp_copyright_risk;
    private String release;
    private String channel;
    private String cp_name;
    private String is_real;
    private String cp_id;
    private String platform;
    private String cp_security_level;
    private String duration;
    private String is_like;
    private String cp_icon;
    private String share;
    private String id;
    private String order;
    private String brief;
    private String cp_aword;
    private String still;
    private String aword;
    private String license;
    private String name;
    private String cp_quality_level;
    private String category;
    /**
     * This is the only primitive field: it reads 0 when the reply never set it, whereas a missing
     * string field stays null.
     */
    private int is_subscribe;
    private String poster;
    private String channel_id;
    /**
     * Stays null until setFunctions is called; the list is held by reference, not copied.
     */
    private List<FunctionEntity> functions;

    public void setVv(String vv) {
        this.vv = vv;
    }

    public void setCp_copyright_risk(String cp_copyright_risk) {
        this.cp_copyright_risk = cp_copyright_risk;
    }

    public void setRelease(String release) {
        this.release = release;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCp_name(String cp_name) {
        this.cp_name = cp_name;
    }

    public void setIs_real(String is_real) {
        this.is_real = is_real;
    }

    public void setCp_id(String cp_id) {
        this.cp_id = cp_id;
    }

    /**
     * Sets the retmsg field declared in EntityBase rather than a field of this class.
     */
    public void setRetmsg(String retmsg) {
        this.retmsg = retmsg;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCp_security_level(String cp_security_level) {
        this.cp_security_level = cp_security_level;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }

    public void setCp_icon(String cp_icon) {
        this.cp_icon = cp_icon;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setCp_aword(String cp_aword) {
        this.cp_aword = cp_aword;
    }

    public void setStill(String still) {
        this.still = still;
    }

    public void setAword(String aword) {
        this.aword = aword;
    }


    public void setLicense(String license) {
        this.license = license;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCp_quality_level(String cp_quality_level) {
        this.cp_quality_level = cp_quality_level;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Takes an int, unlike the string setters around it, so callers must convert any text value
     * before calling.
     */
    public void setIs_subscribe(int is_subscribe) {
        this.is_subscribe = is_subscribe;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    /**
     * Each getter from here on returns the stored value as is, null included; no defaults are
     * filled in.
     */
    public String getVv() {
        return vv;
    }

    public String getCp_copyright_risk() {
        return cp_copyright_risk;
    }

    public String getRelease() {
        return release;
    }

    public String getChannel() {
        return channel;
    }

    public String getCp_name() {
        return cp_name;
    }

    public String getIs_real() {
        return is_real;
    }

    public String getCp_id() {
        return cp_id;
    }


    /**
     * Reads the inherited retmsg field; no retcode accessor is declared in this class.
     */
    public String getRetmsg() {
        return retmsg;
    }

    public String getPlatform() {
        return platform;
    }

    public String getCp_security_level() {
        return cp_security_level;
    }

    public String getDuration() {
        return duration;
    }

    public String getIs_like() {
        return is_like;
    }

    public String getCp_icon() {
        return cp_icon;
    }

    public String getShare() {
        return share;
    }

    public String getId() {
        return id;
    }

    public String getOrder() {
        return order;
    }

    public String getBrief() {
        return brief;
    }

    public String getCp_aword() {
        return cp_aword;
    }

    public String getStill() {
        return still;
    }

    public String getAword() {
        return aword;
    }

    public String getLicense() {
        return license;
    }

    public String getName() {
        return name;
    }

    public String getCp_quality_level() {
        return cp_quality_level;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Returns 0 both when the value was set to 0 and when it was never set, so callers cannot tell
     * the two cases apart.
     */
    public int getIs_subscribe() {
        return is_subscribe;
    }

    public String getPoster() {
        return poster;
    }

    public String getChannel_id() {
        return channel_id;
    }

    /**
     * Returns the same list instance that was stored, so changes made through it affect this
     * object.
     */
    public List<FunctionEntity> getFunctions() {
        return functions;
    }

    public void setFunctions(List<FunctionEntity> functions) {
        this.functions = functions;
    }

    /**
     * Private static nested type holding only a code string, reached through the functions list.
     */
    private static class FunctionEntity {
        private String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
