/*
 * Brings the stored file list of one torrent, identified by its owner infohash, in line with a
 * freshly supplied list. updateOrAddTorrentDownloadEntities reads the stored files and pairs them
 * with input files by file name. It then writes updates, inserts and deletes as three separate
 * transactions. deleteDownloads removes all files of a torrent with individual deletes.
 */
package com.milavia.tv.fsdb.API;

import android.text.TextUtils;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsdb.dao.DaoSession;
import com.milavia.tv.fsdb.dao.TorrentFileInfoEntityDao;
import com.milavia.tv.fsdb.entity.TorrentFileInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class TorrentFileInfoAPI {

	private static final String TAG = "SearchHistoryAPI";

	private TorrentFileInfoEntityDao mDao;


	public TorrentFileInfoAPI(DaoSession session) {
		mDao = session.getTorrentFileInfoEntityDao();
	}

	/**
	 * Returns all file rows owned by this infohash.
	 */
	public List<TorrentFileInfoEntity> getTorrentDownloadEntities(String ownerInfohash) {
		return mDao.queryBuilder().where(TorrentFileInfoEntityDao.Properties.OwnerInfohash.eq(ownerInfohash)).list();
	}

	/**
	 * Updates stored files matching the input by file name, inserts new ones
	 * and deletes stored files that are no longer in the input.
	 */
	public void updateOrAddTorrentDownloadEntities(String ownerInfoHash, List<TorrentFileInfoEntity> inputTorrents) {
        List<TorrentFileInfoEntity> torrentDownloadEntitys = getTorrentDownloadEntities(ownerInfoHash);
        List<TorrentFileInfoEntity> updateList = new ArrayList<TorrentFileInfoEntity>();
        List<TorrentFileInfoEntity> insertList = new ArrayList<TorrentFileInfoEntity>();
        List<TorrentFileInfoEntity> deleteList = new ArrayList<TorrentFileInfoEntity>();

        // Each input file is compared with every stored one. A stored file that matches two inputs
        // of the same name is updated twice and added to updateList twice, and the last input's
        // values win.
        for (TorrentFileInfoEntity in : inputTorrents) {
            boolean find = false;
            for (TorrentFileInfoEntity download : torrentDownloadEntitys) {
                // TextUtils.equals treats two null names as equal, so a nameless input matches a
                // nameless stored file.
                if (TextUtils.equals(in.getFileName(), download.getFileName())) {
                    download.setPlayUrl(in.getPlayUrl());
                    download.setFileName(in.getFileName());
                    download.setFileSize(in.getFileSize());
                    download.setFileID(in.getFileID());
                    download.setIsDownloading(in.getIsDownloading());
                    updateList.add(download);
                    find = true;
                }
            }

            // For stored files a and b and input files b and c: b is updated, c is inserted, and a
            // is deleted in the pass below.
            if (!find) {
                insertList.add(in);
            }
        }

        // Empty lists are skipped, so no empty transactions are opened.
        if (updateList.size() > 0) {
            mDao.updateInTx(updateList);
        }
        if (insertList.size() > 0) {
            mDao.insertInTx(insertList);
        }

        // The stored list was read before the insert, so rows just inserted are never candidates
        // for deletion here. Every stored file whose name appears in no input entry is removed,
        // leaving the stored names equal to the input names.
        if (inputTorrents != null) {
            for (TorrentFileInfoEntity download : torrentDownloadEntitys) {
                boolean find = false;
                for (TorrentFileInfoEntity in : inputTorrents) {
                    if (TextUtils.equals(in.getFileName(), download.getFileName())) {
                        find = true;
                    }
                }

                if (!find) {
                    deleteList.add(download);
                }
            }

            mDao.deleteInTx(deleteList);
        }
	}


	/**
	 * Deletes each file of the torrent in its own call. An exception stops further deletes and is
	 * logged.
	 */
	public void deleteDownloads(String ownerInfohash) {
		try {
			List<TorrentFileInfoEntity> entities = getTorrentDownloadEntities(ownerInfohash);
			for (TorrentFileInfoEntity entity : entities) {
				mDao.delete(entity);
			}
		} catch (Exception exp) {
			FSLogcat.e(TAG, exp.getMessage());
		}
	}


}
