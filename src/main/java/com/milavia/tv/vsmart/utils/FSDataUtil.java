/*
 * Converts between the network VMISVideoInfo and the local database records for likes, collections
 * and play history. A like carries only an id. A collection copies the display fields one by one.
 * The two list converters rebuild VMISVideoInfo objects from stored collection or history rows.
 * Durations leave through info.calculateDuration and come back through durationText, which turns
 * stored milliseconds into StringUtil.getTime text. The cp icon and name are stored flat on the
 * record and rebuilt into an FsVideoExtend on the way back.
 */
package com.milavia.tv.vsmart.utils;

import android.text.TextUtils;

import com.milavia.tv.fsdb.entity.MyCollection;
import com.milavia.tv.fsdb.entity.PersonLike;
import com.milavia.tv.fsdb.entity.PlayHistory;
import com.milavia.tv.fsnet.entity.VMIS.VMISRecommendListEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频信息与本地库（点赞、收藏、播放历史）记录之间的转换
 */
public class FSDataUtil {

    /** 点赞记录以视频的 mis_vid 为键 */
    public static PersonLike videoInfo2PersonLike(VMISVideoInfo info) {
        // info is dereferenced without a null check, so callers must pass a non-null video.
        PersonLike like = new PersonLike();
        like.setId(info.getMis_vid());
        return like;
    }

    /** 图文动态以 news_id 为键，其余以 mis_vid 为键 */
    public static PersonLike videoInfo2PersonLike(VMISVideoInfo info, String template) {
        PersonLike like = new PersonLike();
        // The comparison uses TextUtils.equals, so a null template does not throw.
        if (TextUtils.equals(template, VMISRecommendListEntity.Template.PNEWS.name)) {
            like.setId(info.getNews_id());
        } else {
            like.setId(info.getMis_vid());
        }
        return like;
    }

    public static MyCollection videoInfoToCollection(VMISVideoInfo info) {
        MyCollection collection = new MyCollection();
        collection.setTopic_Id(info.getTopic_id());
        collection.setMis_vid(info.getMis_vid());
        collection.setVideo_id(info.getVideo_id());
        collection.setTitle(info.getTitle());
        collection.setStill(info.getStill());
        collection.setPlaynum(info.getPlaynum());
        // The stored duration comes from calculateDuration and is read back by durationText as
        // milliseconds, so the two must keep the same unit.
        collection.setDuration(info.calculateDuration());
        collection.setTemplate(info.getTemplate());
        collection.setTopic_desc(info.getTopic_desc());
        collection.setStp(info.getStp());
        collection.setLikenum(info.getLikenum());
        collection.setShareUrl(info.getShare());
        collection.setComment_num(info.getComment_num());
        // Without an extend object, the cp icon and name stay unset on the collection.
        if (info.getExtend() != null) {
            collection.setCp_icon(info.getExtend().getCp_icon());
            collection.setCp_name(info.getExtend().getCp_name());
        }
        return collection;
    }

    /**
     * Delegates to videoInfoToCollection, so both names share one field mapping; change the
     * mapping there.
     */
    public static MyCollection videoInfo2Collection(VMISVideoInfo info) {
        return videoInfoToCollection(info);
    }

    public static List<VMISVideoInfo> collectionToVMISVideoInfo(List<MyCollection> collections) {
        List<VMISVideoInfo> infos = new ArrayList<>();
        // A null input list yields a new empty list rather than null; the same holds for histories
        // below.
        if (collections == null) {
            return infos;
        }
        for (MyCollection collection : collections) {
            VMISVideoInfo info = new VMISVideoInfo();
            info.setTopic_id(collection.getTopic_Id());
            info.setMis_vid(collection.getMis_vid());
            info.setVideo_id(collection.getVideo_id());
            info.setTitle(collection.getTitle());
            info.setStill(collection.getStill());
            info.setPlaynum(collection.getPlaynum());
            info.setDuration(durationText(collection.getDuration()));
            info.setTemplate(collection.getTemplate());
            info.setTopic_desc(collection.getTopic_desc());
            info.setStp(collection.getStp());
            info.setLikenum(collection.getLikenum());
            info.setShare(collection.getShareUrl());
            info.setComment_num(collection.getComment_num());
            // An extend object is always created, even when both cp fields are null, so getExtend
            // is non-null on every rebuilt item.
            info.setExtend(extend(collection.getCp_icon(), collection.getCp_name()));
            infos.add(info);
        }
        return infos;
    }

    public static List<VMISVideoInfo> historyToVMISVideoInfo(List<PlayHistory> histories) {
        List<VMISVideoInfo> infos = new ArrayList<>();
        if (histories == null) {
            return infos;
        }
        for (PlayHistory history : histories) {
            VMISVideoInfo info = new VMISVideoInfo();
            // History rows map differently from collections: the stored type becomes the template
            // and the subtitle becomes the title.
            info.setTemplate(history.getType());
            info.setMis_vid(history.getMis_vid());
            info.setVideo_id(history.getVideo_id());
            info.setTitle(history.getSubtitle());
            info.setStill(history.getStill());
            info.setPlaynum(history.getPlaynum());
            info.setDuration(durationText(history.getDuration()));
            info.setShare(history.getShareUrl());
            info.setTopic_id(history.getTopic_id());
            info.setTopic_desc(history.getTopic_desc());
            info.setStp(history.getStp());
            info.setLikenum(history.getLikenum());
            info.setComment_num(history.getComment_num());
            info.setExtend(extend(history.getCp_icon(), history.getCp_name()));
            infos.add(info);
        }
        return infos;
    }

    /** 库里的时长是毫秒，列表显示 mm:ss；0 为没有时长 */
    private static String durationText(int durationMs) {
        // Example: 125999 ms is integer-divided to 125 s and formatted by StringUtil.getTime(125).
        // Zero or a negative value gives "".
        return durationMs <= 0 ? "" : StringUtil.getTime(durationMs / 1000);
    }

    private static VMISVideoInfo.FsVideoExtend extend(String cpIcon, String cpName) {
        VMISVideoInfo.FsVideoExtend extend = new VMISVideoInfo.FsVideoExtend();
        extend.setCp_icon(cpIcon);
        extend.setCp_name(cpName);
        return extend;
    }
}
