/*
 * Holds one saved-collection entry for a video as a plain Serializable object. It carries
 * identifiers, title, still image, play count, duration, like and comment counts, a share link, a
 * tag for where it was saved and a creation time. The no-argument constructor starts from the
 * field defaults, while the full constructor sets every field at once. Everything else is getters
 * and setters with no checks.
 */
package com.milavia.tv.fsdb.entity;

import java.io.Serializable;

/**
 * 我的收藏
 * **/
public class MyCollection implements Serializable{
     
	/**
	 * Kept fixed so instances serialized earlier stay readable after compatible class changes;
	 * altering it makes that data fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -225794550651955520L; 

	/**
	 * A Long rather than a long, so it can be null; only the full constructor and the setter
	 * assign it.
	 */
	private Long id; 
	
	//专题ID
	private String topic_Id;
    
    //视频所属注入ID
	private String mis_vid;
    
    //视频ID
    private String video_id;
    
    //视频标题
    private String title;
    
    //视频剧照
    private String still;
    
    //播放量
    private String playnum;
    
    //时长
    private int duration;
    
    //属于网剧还是台剧
    private String template;
    
    private String topic_desc;
    
    //拼音首字母
    private String stp;
    
    //磁力链接 download files list
    private String infoHash = "";
    
    //点赞
    private int likenum = 0;
    
    //分享链接
    private String shareUrl = "";
    
    /**
     * Starts at 0 and changes only through the setter or the full constructor.
     */
    private int playPos = 0;
    
  //评论数
    private String comment_num = "";
    
    //来自哪里的收藏
    private String tag = "";
    
    //收藏时间
    private long createTime = System.currentTimeMillis();
    
  	//app故事icon路径
  	private String cp_icon;
  	
  	//专辑名称
  	private String cp_name;
    
	/**
	 * Keeps the field defaults: infoHash, shareUrl, comment_num and tag start as empty strings,
	 * and likenum and playPos as 0. createTime is the current time in milliseconds when the object
	 * is built, and every other reference field is null.
	 */
	public MyCollection(){}
	
	  /**
	   * Assigns every field from its argument, overriding the defaults. A null infoHash or tag
	   * stays null, and createTime is whatever the caller passes; for example 0 stays 0 rather
	   * than becoming the current time.
	   */
	  public MyCollection(Long id, String topic_Id, String mis_vid, String video_id, String title,
			String still, String playnum, int duration, String template, String topic_desc,
			String stp, String infoHash, int likenum, String shareUrl, int playPos,String comment_num,String tag,
			long createTime,String cp_icon,String cp_name) {
		super();
		this.id = id;
		this.topic_Id = topic_Id;
		this.mis_vid = mis_vid;
		this.video_id = video_id;
		this.title = title;
		this.still = still;
		this.playnum = playnum;
		this.duration = duration;
		this.template = template;
		this.topic_desc = topic_desc;
		this.stp = stp;
		this.infoHash = infoHash;
		this.likenum = likenum;
		this.shareUrl = shareUrl;
		this.playPos = playPos;
		this.comment_num = comment_num;
		this.tag=tag;
		this.createTime = createTime;
		this.cp_icon = cp_icon;
		this.cp_name = cp_name;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getComment_num() {
		return comment_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTopic_Id() {
		return topic_Id;
	}

	public void setTopic_Id(String topic_Id) {
		this.topic_Id = topic_Id;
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

	public String getPlaynum() {
		return playnum;
	}

	public void setPlaynum(String playnum) {
		this.playnum = playnum;
	}

	/**
	 * A primitive int, so an entry built without the full constructor reports 0 rather than null.
	 */
	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getTopic_desc() {
		return topic_desc;
	}

	public void setTopic_desc(String topic_desc) {
		this.topic_desc = topic_desc;
	}

	public String getStp() {
		return stp;
	}

	public void setStp(String stp) {
		this.stp = stp;
	}

	public String getInfoHash() {
		return infoHash;
	}

	public void setInfoHash(String infoHash) {
		this.infoHash = infoHash;
	}

	public int getLikenum() {
		return likenum;
	}

	public void setLikenum(int likenum) {
		this.likenum = likenum;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public int getPlayPos() {
		return playPos;
	}

	public void setPlayPos(int playPos) {
		this.playPos = playPos;
	}

	/**
	 * When left at its default this holds System.currentTimeMillis() at construction, that is,
	 * milliseconds since the epoch.
	 */
	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * Static accessor for the serialization constant; it returns the same value regardless of any
	 * instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getCp_icon() {
		return cp_icon;
	}

	public void setCp_icon(String cp_icon) {
		this.cp_icon = cp_icon;
	}
	
	public String getCp_name() {
		return cp_name;
	}

	public void setCp_name(String cp_name) {
		this.cp_name = cp_name;
	}
}
