/*
 * Keeps the user's video collection in a greenDAO table where a record is identified by the pair
 * mis_vid and title. getMyCollection is the shared lookup: addMyCollection, updateMyCollection and
 * deleteMyCollection all call it first. Because of this, adding a pair that already exists becomes
 * an update rather than a second row. Listings sort by createTime, and exceptions in update and
 * delete are logged rather than thrown.
 */
package com.milavia.tv.fsdb.API;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsdb.dao.DaoSession;
import com.milavia.tv.fsdb.dao.MyCollectionDao;
import com.milavia.tv.fsdb.entity.MyCollection;

import java.util.List;

public class MyCollectionAPI {

	private final String TAG = "MyCollectionAPI";
	private MyCollectionDao mDao;

	public MyCollectionAPI(DaoSession daoSession) {
		mDao = daoSession.getMyCollectionDao();
	}

	/**
	 * Returns true when the update of an existing pair succeeds, or when the insert yields a row
	 * id other than -1.
	 */
	public boolean addMyCollection(MyCollection collection) {
		MyCollection cmyCollection = getMyCollection(collection.getMis_vid(),
				collection.getTitle());
		// 如果插入的记录已经存在，则更新
		if (cmyCollection != null) {
			// This path passes the stored record's own fields, taking only createTime, cp_icon and
			// cp_name from the argument. It then returns the update's result without inserting.
			return updateMyCollection(cmyCollection.getTemplate(),
					cmyCollection.getMis_vid(),
					cmyCollection.getVideo_id(),
					cmyCollection.getInfoHash(),
					cmyCollection.getTitle(),
					cmyCollection.getStill(),
					cmyCollection.getPlaynum(),
					cmyCollection.getDuration(),
					cmyCollection.getPlayPos(),
					cmyCollection.getShareUrl(),
					cmyCollection.getTopic_Id(),
					cmyCollection.getTopic_desc(),
					cmyCollection.getStp(),
					cmyCollection.getLikenum(),
					cmyCollection.getComment_num(),
					collection.getCreateTime(),
					collection.getCp_icon(),
					collection.getCp_name());
		}

		return mDao.insert(collection) != -1;
	}

	/**
	 * Returns the first row matching both mis_vid and title, or null when there is none. No
	 * ordering is set, so which of several duplicates comes first is left to the database.
	 */
	public MyCollection getMyCollection(String mis_vid, String title) {

		List<MyCollection> collections = mDao.queryBuilder()
				.where(MyCollectionDao.Properties.Mis_vid.eq(mis_vid),
						MyCollectionDao.Properties.Title.eq(title)).list();
		if (collections == null || collections.size() <= 0) {
			return null;
		}
		return collections.get(0);
	}

	/**
	 * 收藏
	 */
	public boolean updateMyCollection(String template, String mis_vid,
			String video_id, String infoHash, String title, String still,
			String playnum, int duration, int playPos, String shareUrl,
			String topic_id, String topic_desc, String stp, int likenum,
			String comment_num, Long createTime, String cpIcon, String cpName) {
		// Stays false when no row matches the pair, so callers can tell a missing record from a
		// written one. A thrown exception also leaves it false.
		boolean isSuccess = false;
		try {
			MyCollection cmyCollection = getMyCollection(mis_vid, title);
			if (cmyCollection != null) {

				cmyCollection.setTemplate(template);
				cmyCollection.setMis_vid(mis_vid);
				cmyCollection.setVideo_id(video_id);
				cmyCollection.setInfoHash(infoHash);
				cmyCollection.setTitle(title);
				cmyCollection.setStill(still);
				cmyCollection.setCp_icon(cpIcon);
				cmyCollection.setCp_name(cpName);
				cmyCollection.setPlaynum(playnum);
				cmyCollection.setDuration(duration);
				cmyCollection.setPlayPos(playPos);
				cmyCollection.setShareUrl(shareUrl);
				cmyCollection.setTopic_Id(topic_id);
				cmyCollection.setTopic_desc(topic_desc);
				cmyCollection.setStp(stp);
				cmyCollection.setLikenum(likenum);
				cmyCollection.setComment_num(comment_num);
				cmyCollection.setCreateTime(createTime);
				mDao.update(cmyCollection);
				isSuccess = true;
			}
		} catch (Exception exp) {
			FSLogcat.e(TAG, exp.getMessage());
		}
		return isSuccess;
	}

	/**
	 * When descending is true the newest createTime comes first; for example, rows created at 100
	 * and 200 come back as 200, then 100.
	 */
	public List<MyCollection> getAllMyCollection(boolean descending) {
		if (descending) {
			return mDao.queryBuilder()
					.orderDesc(MyCollectionDao.Properties.CreateTime).list();
		} else {
			return mDao.queryBuilder()
					.orderAsc(MyCollectionDao.Properties.CreateTime).list();
		}
	}

	public void deleteMyCollection(String mis_vid, String title) {
		try {
			MyCollection cmyCollection = getMyCollection(mis_vid, title);
			if (cmyCollection != null) {
				mDao.delete(cmyCollection);
			}
		} catch (Exception exp) {
			FSLogcat.e(TAG, exp.getMessage());
		}
	}
	
	/**
	 * Removes every collection row without a try block, so database errors reach the caller.
	 */
	public void deleteAllCollection() {
		mDao.deleteAll();
	}
}
