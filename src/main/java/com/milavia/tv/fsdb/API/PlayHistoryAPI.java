/*
 * Records play history in a greenDAO table where an entry is found by mis_vid plus subtitle.
 * addPlayHistory first looks the pair up through getPlayHistory; if it is found, updatePlayHistory
 * rewrites every column, otherwise a new row is inserted. Both paths limit the type column to
 * "video" or "media" and replace anything else with "video". Listing sorts by createTime, and
 * deletion goes through the same pair lookup.
 */
package com.milavia.tv.fsdb.API;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsdb.dao.DaoSession;
import com.milavia.tv.fsdb.dao.PlayHistoryDao;
import com.milavia.tv.fsdb.entity.PlayHistory;

import java.util.List;

public class PlayHistoryAPI {

    public final static String TAG = "PlayHistoryAPI";

    private PlayHistoryDao mDao;

    public PlayHistoryAPI(DaoSession session) {
        mDao = session.getPlayHistoryDao();
    }

    /**
     * 播放
     */
    public boolean addPlayHistory(PlayHistory history) {
        // The existing-row check uses subtitle as the second key, the same pair that
        // updatePlayHistory and deletePlayHistory look up.
        PlayHistory phistory = getPlayHistory(history.getMis_vid(), history.getSubtitle());
        // 如果插入的记录已经存在，则更新
        if (phistory != null) {
            // This path copies every field from the incoming history, so the stored row takes the
            // new playPos, createTime and the rest. The method returns the update's result and
            // does not insert.
            return updatePlayHistory(history.getType(), history.getMis_vid(), history.getVideo_id(),
                    history.getInfoHash(), history.getSubtitle(), history.getStill(), history.getPlaynum(), history.getDuration(),
                    history.getPlayPos(), history.getShareUrl(), history.getTopic_id(), history.getTopic_desc(), history.getStp(),
                    history.getLikenum(), history.getComment_num(), history.getCreateTime(), history.getCp_icon(), history.getCp_name());
        }
        // Replaces unknown types before the insert; for example, "audio" is stored as "video",
        // while "media" is kept.
        if (!history.getType().equals("video") && !history.getType().equals("media"))  {
            history.setType("video");
        }
        return mDao.insert(history) != -1;
    }

    /**
     * Returns the first row matching both values, or null. The query sets no ordering.
     */
    public PlayHistory getPlayHistory(String mis_vid, String subtitle) {

        List<PlayHistory> histories = mDao.queryBuilder()
                .where(PlayHistoryDao.Properties.Mis_vid.eq(mis_vid),
                        PlayHistoryDao.Properties.Subtitle.eq(subtitle)).list();
        if (histories == null || histories.size() <= 0) {
            return null;
        }

        return histories.get(0);
    }

    public List<PlayHistory> getAllPlayHistory(boolean descending) {
        if (descending) {
            return mDao.queryBuilder()
                    .orderDesc(PlayHistoryDao.Properties.CreateTime).list();
        } else {
            return mDao.queryBuilder()
                    .orderAsc(PlayHistoryDao.Properties.CreateTime).list();
        }
    }

    /**
     * Returns false when no row matches mis_vid and subtitle or when the update throws, and true
     * after a write.
     */
    public boolean updatePlayHistory(String type, String mis_vid,
                                     String video_id, String infoHash, String subtitle, String still,
                                     String playnum, int duration, int playPos, String shareUrl,
                                     String topic_id, String topic_desc, String stp, int likenum,
                                     String comment_num, Long createTime, String cpIcon, String cpName) {
        boolean isSuccess = false;
        try {

            PlayHistory phistory = getPlayHistory(mis_vid, subtitle);
            if (phistory != null) {
                // Applies the same type rule as the insert path, so the table only ever receives
                // "video" or "media" from this class.
                if (!type.equals("video") && !type.equals("media"))  {
                    phistory.setType("video");
                } else {
                    phistory.setType(type);
                }

                phistory.setMis_vid(mis_vid);
                phistory.setVideo_id(video_id);
                phistory.setInfoHash(infoHash);
                phistory.setSubtitle(subtitle);
                phistory.setStill(still);
                phistory.setCp_icon(cpIcon);
                phistory.setCp_name(cpName);
                phistory.setPlaynum(playnum);
                phistory.setDuration(duration);
                phistory.setPlayPos(playPos);
                phistory.setShareUrl(shareUrl);
                phistory.setTopic_id(topic_id);
                phistory.setTopic_desc(topic_desc);
                phistory.setStp(stp);
                phistory.setLikenum(likenum);
                phistory.setComment_num(comment_num);
                phistory.setCreateTime(createTime);
                mDao.update(phistory);
                isSuccess = true;
            }
        } catch (Exception exp) {
            FSLogcat.e(TAG, exp.getMessage());
        }
        return isSuccess;
    }

    /**
     * The title argument is compared with the Subtitle column, because getPlayHistory matches its
     * second value against Subtitle.
     */
    public void deletePlayHistory(String mis_vid, String title) {
        try {
            PlayHistory phistory = getPlayHistory(mis_vid, title);
            if (phistory != null) {
                mDao.delete(phistory);
            }
        } catch (Exception exp) {
            FSLogcat.e(TAG, exp.getMessage());
        }
    }

    /**
     * Clears the whole table. Any exception propagates to the caller.
     */
    public void deleteAllHistory() {
        mDao.deleteAll();
    }

}
