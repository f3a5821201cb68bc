/*
 * Keeps a persisted list of video download items, starts them through a native transfer layer
 * under a limit on concurrent downloads, and reports status, progress and errors to one listener.
 * A singleton loads rows from FSVideoDownloadDao into the in-memory list mDownloadEntities, which
 * every query and status decision consults; status changes go to both that list and the DAO.
 * Download starts, progress polling and config calls all run on one HandlerThread through
 * DownloadHandler. After a native start succeeds, progress is polled every second until no item is
 * at status 3. Stopping or completing an item schedules a delayed pass that fills free slots from
 * items at status 2, and getInstance must run first because init binds the DAO and creates the
 * handler that the start methods need.
 */
package com.milavia.xm.download;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.milavia.xm.ExtraCPInfo;
import com.milavia.xm.FSReport;
import com.obrilor.http.FsHttpApi;
import com.obrilor.playsdk.config.FSPlayPreference;
import com.obrilor.proxy.FsTaskInfo;
import com.obrilor.proxy.FsTasksInfo;
import com.obrilor.video.entity.FSBaseEntity;
import com.obrilor.video.logger.FSLogcat;
import com.obrilor.video.mobile.api.FSNative;
import com.obrilor.video.mobile.api.FSNativeRequest;
import com.obrilor.video.mobile.api.FSNativeResponse;
import com.obrilor.video.mobile.api.Util;
import com.obrilor.video.mobile.db.FSDbVideoDownloadEntity;
import com.obrilor.video.mobile.db.FSVideoDownloadDao;
import com.obrilor.video.mobile.manage.DownloadUrl;
import com.obrilor.video.mobile.manage.Transfer;
import com.obrilor.video.mobile.manage.TransferConstants;
import com.obrilor.video.util.FSCompleteDeviceInfo;
import com.obrilor.video.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频下载管理类
 */
public class FsVendorDownloader {
    /**
     * Assigned only after init completes; volatile so the double-checked locking in getInstance
     * never hands out a half-built object.
     */
    private static volatile FsVendorDownloader instance;
    /**
     * Only one listener is held, and each setOnOfflineListener call replaces it. Posted callbacks
     * read it again when they run, so clearing it also drops callbacks still pending.
     */
    private IOfflineVendor.OnOfflineListener mListener;

    private Context mCtx;
    private HandlerThread mHandlerThread;
    /**
     * Together with the next two fields, these hold the arguments of the most recent startDownload
     * call. notifyError builds its report from them rather than from the failing object, so with
     * several downloads the report describes whichever one was started last.
     */
    private ExtraCPInfo mCpInfo;
    private FsOfflineObject mFsOfflineObject;
    private FSBaseEntity.PlayDetial mPlayDetial;
    /**
     * In-memory copy of the DAO rows that every status query scans. It is refilled from the DAO
     * whenever it is empty, so an empty table costs one queryAll on each lookup.
     */
    private List<FsOfflineObject> mDownloadEntities = Collections.synchronizedList(new ArrayList<FsOfflineObject>());
    /**
     * The 3 is only an initial value: the constructor replaces it with the stored preference, and
     * startAll may change it again.
     */
    private int mMaxCount = 3;
    /**
     * Cached native query for each downloadId. startDownload treats an entry plus status 3 as
     * already running; entries are removed on stop, removal and completion, so a restarted item
     * gets a fresh query.
     */
    private Map<String, FSNativeRequest.RequestQuery> mQueryMap = Collections.synchronizedMap(new HashMap<String, FSNativeRequest.RequestQuery>());

    /**
     * Key id sent to setP2pGlobalConfig, with mMaxCount as its string value.
     */
    private final int P2P_MAX_COUNT_ID = 2;
    private FSVideoDownloadDao mDao;
    private final String TAG = "FsVendorDownloader";
    /**
     * Null until init runs; startDownload, removeDownloadTask, setP2pGlobalConfig and
     * startWaitDownloadTask return early while it is null.
     */
    private DownloadHandler mDownloadHandler;

    private FsVendorDownloader() {
        mMaxCount=FSPlayPreference.getInstance().getInt(FSPlayPreference.PreferenceID.PREF_P2P_MAX_DOWNLOAD_COUNT);
        // mDownloadHandler is still null at this point, so this call returns at once; init repeats
        // it after the handler exists.
        setP2pGlobalConfig(P2P_MAX_COUNT_ID, "" + mMaxCount);
    }

    public static FsVendorDownloader getInstance(Context context) {
        if (instance == null) {
            synchronized (FsVendorDownloader.class) {
                if (instance == null) {
                    // init runs before the assignment, so no other thread can see an instance that
                    // lacks its DAO and handler.
                    FsVendorDownloader downloader = new FsVendorDownloader();
                    downloader.init(context);
                    instance = downloader;
                }
            }
        }

        return instance;
    }

    /**
     * 初始化，有mDownloadHandler判断表示已经init过了，就不需要再进行初始化
     *
     * @param ctx
     */
    private void init(Context ctx) {
        // The DAO singleton has to be initialised before getAll below reads through mDao.
        FSVideoDownloadDao.getInstance().init(ctx);
        mDao = FSVideoDownloadDao.getInstance();

        mCtx = ctx;

        // Loads the persisted rows into mDownloadEntities before any start request arrives.
        getAll();

        if (null == mDownloadHandler) {
            mHandlerThread = new HandlerThread("VendorDownloadThread");
            mHandlerThread.start();

            mDownloadHandler = new DownloadHandler(mHandlerThread.getLooper());
            // Posted to the new thread; this is the first config that is actually sent, because
            // the constructor's call was dropped.
            setP2pGlobalConfig(P2P_MAX_COUNT_ID, "" + mMaxCount);
        }

        // Starts with no cached queries; polling builds them on demand.
        mQueryMap.clear();
    }

    /**
     * 要获得所有下载点播视频列表
     *
     * @return
     */
    public List<FsOfflineObject> getAllOfflineObject() {
        // Hands back the live synchronized list itself, so callers see later changes and anything
        // they add or remove alters the cache.
        if (mDownloadEntities.size() == 0) {
            if (mDao != null) {
                List<FSDbVideoDownloadEntity> l = mDao.queryAll();
                List<FsOfflineObject> objects = makeEntitiesToObjects(l);
                if (objects != null && objects.size() > 0) {
                    mDownloadEntities.addAll(objects);
                }
            }
        }

        return mDownloadEntities;
    }

    public List<IOfflineVendor.OfflineObject> getAll() {
        // A new list holding the same objects: status changes on those objects show through, but
        // adding to or removing from the result leaves the cache unchanged.
        List<IOfflineVendor.OfflineObject> list = new ArrayList<>();

        if (mDownloadEntities.size() == 0) {
            if (mDao != null) {
                List<FSDbVideoDownloadEntity> l = mDao.queryAll();
                List<FsOfflineObject> objects = makeEntitiesToObjects(l);
                if (objects != null && objects.size() > 0) {
                    mDownloadEntities.addAll(objects);
                }
            }
        }

        if (mDownloadEntities != null && mDownloadEntities.size() > 0) {
            for (FsOfflineObject object : mDownloadEntities) {
                list.add(object);
            }
        }

        return list;
    }

    public List<IOfflineVendor.OfflineObject> getAllDownloaded() {
        List<IOfflineVendor.OfflineObject> list = new ArrayList<>();
        if (mDownloadEntities.size() == 0) {
            getAll();
        }

        // Status 0 is the value queryP2pProgress sets when an item completes.
        for (FsOfflineObject object : mDownloadEntities) {
            if (object != null && 0 == object.status) {
                list.add(object);
            }
        }

        return list;
    }

    public List<IOfflineVendor.OfflineObject> getAllUndownloaded() {
        List<IOfflineVendor.OfflineObject> list = new ArrayList<>();
        if (mDownloadEntities.size() == 0) {
            getAll();
        }

        // Everything not at status 0, which includes running, waiting, stopped and failed items.
        for (FsOfflineObject object : mDownloadEntities) {
            if (object != null && 0 != object.status) {
                list.add(object);
            }
        }

        return list;
    }

    /**
     * 获取正在下载中和等待下载的状态dlobj
     *
     * @return
     */
    private List<FsOfflineObject> getAllDownloadingWithWait() {
        List<FsOfflineObject> res = new ArrayList<>();
        if (mDownloadEntities.size() == 0) {
            getAll();
        }

        // Status 3 is set once the native start succeeds; status 2 is set on items queued behind
        // the limit.
        for (FsOfflineObject object : mDownloadEntities) {
            if (object != null && (3 == object.status
                    || 2 == object.status)) {
                res.add(object);
            }
        }

        return res;
    }

    public List<IOfflineVendor.OfflineObject> getAllTodownload() {
        List<IOfflineVendor.OfflineObject> list = new ArrayList<>();
        if (mDownloadEntities.size() == 0) {
            getAll();
        }

        // Completed (0) and running (3) items are left out, so stopped, waiting, failed and
        // status-5 items are all candidates for startAll.
        for (FsOfflineObject object : mDownloadEntities) {
            if (object != null && 0 != object.status) {
                if (3 != object.status) {
                    list.add(object);
                }
            }
        }

        return list;
    }

    private List<FsOfflineObject> getAllDownloading() {
        List<FsOfflineObject> list = new ArrayList<>();
        if (mDownloadEntities.size() == 0) {
            getAll();
        }

        // Holds the list's lock while iterating, as Collections.synchronizedList requires for a
        // consistent pass.
        synchronized (mDownloadEntities) {
            for (FsOfflineObject object : mDownloadEntities) {
                if (object != null && 3 == object.status) {
                    list.add(object);
                }
            }
        }

        return list;
    }

    /**
     * 删除识别码对应的下载视频
     *
     * @param downloadIds 要删除的视频下载ID列表
     */
    public void delete(List<String> downloadIds) {
        if (downloadIds == null || downloadIds.size() == 0 || mDao == null) {
            return;
        }

        // An unknown id yields null from getObjectByDownloadId, and removeDownloadTask ignores
        // null. No listener callback is sent for removals.
        for (String downloadId : downloadIds) {
            if (!TextUtils.isEmpty(downloadId)) {
                FsOfflineObject obj = getObjectByDownloadId(downloadId);
                removeDownloadTask(obj);
            }
        }
    }

    public void destroy() {
        // Pauses every running and waiting item; the rows stay in the DAO, so they can be resumed
        // later.
        stopDownload();
    }

    public void setOnOfflineListener(IOfflineVendor.OnOfflineListener listener) {
        mListener = listener;
    }


    public int getMaxDownloadCount() {
        return mMaxCount;
    }

    /**
     * 按偏好设置中的最大同时下载数下载所有视频
     */
    public void startAll() {
        // Rereads the limit from preferences on each call, so a value stored elsewhere takes
        // effect on the next call.
        mMaxCount=FSPlayPreference.getInstance().getInt(FSPlayPreference.PreferenceID.PREF_P2P_MAX_DOWNLOAD_COUNT);
        startAll(mMaxCount, "");
    }

    /**
     * 下载点播所有视频
     *
     * @param max    能够同时下载视频最大数
     * @param extras 扩展字段
     * @return 是否开始下载
     */
    public boolean startAll(int max, String extras) {
        // extras is only logged here; startDownloadTask always receives an empty string from this
        // method.
        FSLogcat.d(TAG, "startAll max=" + max + " curMax=" + mMaxCount + " extra=" + extras);
        // A zero or negative max keeps the current limit; a new positive value is also persisted.
        if (max > 0 && max != mMaxCount) {
            mMaxCount = max;
            FSPlayPreference.getInstance().putInt(FSPlayPreference.PreferenceID.PREF_P2P_MAX_DOWNLOAD_COUNT,mMaxCount);
        }
        setP2pGlobalConfig(P2P_MAX_COUNT_ID, "" + mMaxCount);
        // Free slots. Example: limit 3 with one item at status 3 and four candidates gives
        // minusCount 2, so the first two candidates are started and the last two are set to 2.
        int minusCount = mMaxCount - getDownloadingCount();
        if (minusCount > 0) {
            List<IOfflineVendor.OfflineObject> objectList = getAllTodownload();
            for (int i = 0; i < objectList.size(); ++i) {
                IOfflineVendor.OfflineObject object = objectList.get(i);
                // minusCount is computed once before the loop; startDownloadTask only queues a
                // message, so the starts it makes do not shrink the count during the loop.
                if (i < minusCount) {
                    if (object != null) {
                        startDownloadTask(object.downloadId, "");
                    }
                } else {
                    // The DAO and the cache are updated separately, because
                    // updateDownloadEntityStatus changes memory only.
                    mDao.updateStatus(object.downloadId, 2);
                    updateDownloadEntityStatus(object.downloadId, 2);
                }
            }
        } else {
            // No free slot: every candidate is marked waiting for startWaitDownloadTask to pick up
            // later.
            List<IOfflineVendor.OfflineObject> objectList = getAllTodownload();
            for (int i = 0; i < objectList.size(); ++i) {
                IOfflineVendor.OfflineObject object = objectList.get(i);
                mDao.updateStatus(object.downloadId, 2);
                updateDownloadEntityStatus(object.downloadId, 2);
            }
        }

        return true;
    }

    /**
     * 开始或者继续下载一个视频
     *
     * @param downloadId 识别码
     * @param extras     扩展字段
     * @return 是否已开始下载
     */
    public boolean startDownloadTask(String downloadId, String extras) {
        if (null == downloadId) {
            return false;
        }

        FsOfflineObject obj = getObjectByDownloadId(downloadId);
        if (obj == null) {
            return false;
        }

        if (mDao != null) {
            // Extras are written before the status check, so they are stored even when this call
            // returns false.
            mDao.updateExtras(obj.downloadId, extras);
        }

        // Completed and running items are refused. No slot check is made here; startAll limits
        // calls by position in its list.
        if (obj.status == 0 ||
                obj.status == 3) {
            return false;
        }

        // The work happens on the download thread, so true only means the request was queued.
        mDownloadHandler.download(obj);
        return true;
    }

    /**
     * 开始或者停止某个视频
     *
     * @param downloadId 要开始或者停止的识别码
     * @param extras     扩展字段
     * @return 是否已开始下载或是成功停止
     */
    public boolean startOrStopTask(String downloadId, String extras) {
        if (null == downloadId) {
            return false;
        }

        // The return value is true whenever the item exists, whether it was stopped, queued or
        // marked waiting.
        FsOfflineObject obj = getObjectByDownloadId(downloadId);
        if (obj == null) {
            return false;
        }

        if (mDao != null) {
            mDao.updateExtras(obj.downloadId, extras);
        }

        if (obj.status == 3) {
            // stopDownload sets status 1 and schedules the delayed refill of free slots.
            stopDownload(obj);
        } else {
            // Only status 3 items count here, so an item already queued but not yet confirmed at 3
            // does not occupy a slot in this check.
            if (getDownloadingCount() < mMaxCount) {
                mDownloadHandler.download(obj);
            } else {
                mDao.updateStatus(obj.downloadId, 2);
                updateDownloadEntityStatus(obj.downloadId, 2);
            }
        }

        return true;
    }

    /**
     * 开始下载
     *
     * @param object
     */
    public boolean startDownload(ExtraMediaInfo mediaInfo, FsOfflineObject object,
                                 FSBaseEntity.PlayDetial playDetial, ExtraCPInfo cpInfo) {
        // Registers or refreshes the item, then reports it as running or complete, or marks it
        // waiting and queues it if a slot is free. The result is false only when an argument, the
        // DAO or the handler is missing.
        if (mediaInfo == null || object == null || playDetial == null || cpInfo == null
                || mDao == null || mDownloadHandler == null) {
            return false;
        }

        // Saved for the report that notifyError sends.
        mPlayDetial = playDetial;
        mFsOfflineObject = object;
        mCpInfo = cpInfo;
        FSLogcat.d(TAG, "startDownload ----");
        FsOfflineObject obj = getObjectByDownloadId(object.downloadId);
        if (obj == null) {
            FSLogcat.d(TAG, "FsOfflineObject is null ");
            // creatEntity cannot return null here, because the null checks above cover its
            // arguments. The row is stored at status 2, while the in-memory object keeps its own
            // status until notifyStatusChanged runs below.
            FSDbVideoDownloadEntity entity = creatEntity(mediaInfo, object, playDetial, cpInfo);
            entity.setStatus(2);
            mDao.insert(entity);
            // The caller's object becomes the cached instance, so later status changes are visible
            // through it.
            mDownloadEntities.add(object);
            obj = object;
        } else {
            if (!object.isSame(obj)) {
                FSLogcat.d(TAG, "object=" + object.toString());
                FSLogcat.d(TAG, "obj=" + obj.toString());
                FSLogcat.d(TAG, "startDownload object is diffrent from obj, we need update some field");

                // Pauses the transfer before the fields change; this sets obj.status to 1, so the
                // running shortcut below cannot fire for a changed item.
                stopDownload(obj);
                obj.update(object);
                // The merged fields are written with status 2, while memory stays at 1 until
                // notifyStatusChanged sets 2 below.
                mDao.update(obj.downloadId, obj.getDirPath(), obj.size, obj.done,
                        obj.getDownloadType(), obj.getDownloadUrl(), 2, obj.getFileName());
            }
        }

        //该视频已经在下载中
        if (obj.status == 3
                && mQueryMap.get(obj.downloadId) != null) {
            // Reached when the item is at status 3 and polling already holds a query for it; the
            // status is only sent again and nothing is restarted.
            FSLogcat.d(TAG, obj.downloadId + " is downloading");
            notifyStatusChanged(obj, 3);
            return true;
        }

        //下载已经完毕
        if (obj.status == 0
                && FsVendorUtil.isFileValid(obj.path, obj.size)) {
            // A complete item counts only when FsVendorUtil.isFileValid accepts its path and size;
            // otherwise the code falls through and the item is downloaded again.
            FSLogcat.d(TAG, obj.downloadId + " is download complete");
            notifyStatusChanged(obj, 0);
            return true;
        }

        //等待下载
        notifyStatusChanged(obj, 2);
        // Every other case is first marked 2, then started only if a slot is free; otherwise it
        // stays waiting for startWaitDownloadTask.
        int downloadingCount = getDownloadingCount();
        FSLogcat.d(TAG, "startDownload downloading count is " + downloadingCount + " maxCount=" + mMaxCount);
        if (downloadingCount < mMaxCount) {
            mDownloadHandler.download(obj);

            int isVip = object.getIsVip();
            // getIsVip 1 maps to member type 4 and anything else to 1, the same mapping
            // notifyError uses. This start report, with result 0, is sent only when a start is
            // queued.
            int memberType = (isVip == 1 ? 4 : 1);

            FSReport.startDownloadRep(playDetial.getInfohash(), 0,
                    object.resolution, object.getVid(), object.getNum(), memberType,
                    FSCompleteDeviceInfo.getAPPName(mCtx),
                    FSCompleteDeviceInfo.getPackageName(mCtx), cpInfo.getCp());
        }

        return true;
    }

    public void stopDownload() {
        // Each stop schedules its own delayed refill. Every running and waiting item is set to 1
        // within this loop, so those refills find nothing at status 2 unless another call adds
        // some within three seconds.
        List<FsOfflineObject> stopping = getAllDownloadingWithWait();
        FSLogcat.d(TAG, "stopDownload running count is "
                + (stopping != null ? stopping.size() : 0));
        if (stopping != null && stopping.size() > 0) {
            for (FsOfflineObject obj : stopping) {
                stopDownload(obj);

            }
        }
    }

    public void stopDownload(List<IOfflineVendor.OfflineObject> objects) {
        FSLogcat.d(TAG, "stopDownload objects count is "
                + (objects != null ? objects.size() : 0));
        // Null or empty input does nothing; each entry goes through the single-item stop.
        if (objects != null && objects.size() > 0) {
            for (IOfflineVendor.OfflineObject object : objects) {
                stopDownload(object);
            }
        }
    }

    public void removeDownloadTask(FsOfflineObject object) {
        // Before init the handler is null and nothing is removed.
        if (object == null || mDownloadHandler == null){
            return;
        }

        // Removes the item from the DAO, the cache, the query map and the transfer layer, in that
        // order. An exception skips the remaining steps and is only logged.
        try {
            if (mDao != null) {
                mDao.delete(object.downloadId);
            }
            //处理内存里面的集合中对应要删除的对象进行删除
            if(mDownloadEntities!=null){
                // remove matches with FsOfflineObject.equals, so the object passed in has to match
                // the cached entry.
                mDownloadEntities.remove(object);
            }
            mQueryMap.remove(object.downloadId);
            Transfer.getInstance().delete(object.getDownloadUrl(), false);
        } catch (Exception e) {
            FSLogcat.e(TAG, "[removeDownloadTask] removeTask throws exception : " + e.toString());
        }
        FSLogcat.d(TAG, "[removeDownloadTask] p2p id=" + object.downloadId
                + " downloadUrl=" + object.getDownloadUrl() + " fileName=" + object.getFileName());
    }

    public void stopDownload(IOfflineVendor.OfflineObject object) {
        if (object == null){
            return ;
        }

        // The lookup is by downloadId, so a separate copy of the cached object is accepted; both
        // the copy and the cached instance end at status 1.
        FsOfflineObject obj = getObjectByDownloadId(object.downloadId);
        if (obj!=null) {
            try {
                // notifyStatusChanged writes status 1 to the DB, and updateDownloadEntityStatus
                // covers the cached instance when object is a different instance.
                object.status = 1;
                notifyStatusChanged(object, 1);
                updateDownloadEntityStatus(obj.downloadId,1);
                // Without its query, the item is no longer treated as running by startDownload,
                // and a later restart builds a fresh query.
                mQueryMap.remove(obj.downloadId);
                Transfer.getInstance().stop(obj.getDownloadUrl(), false, TransferConstants.TaskState.PAUSE);
            } catch (Exception e) {
                FSLogcat.d(TAG, "[stopDownload]stop download throws exception :" + e.toString());
            }
        }
        //停止的时候选择启动等待进行下载的任务
        startWaitDownloadTask();
    }

    /**
     * 根据status更新实体类集合
     * @param downloadId
     * @param status
     */
    private void updateDownloadEntityStatus(String downloadId,int status) {
        // Memory only; callers that need the change persisted write the DAO themselves. Every
        // cached entry with a matching id is updated, not just the first.
        for (FsOfflineObject object : mDownloadEntities) {
            if (TextUtils.equals(object.downloadId,downloadId)) {
                FSLogcat.d(TAG, "[updateInfo]");
                object.status = status;
            }
        }
    }
    private List<IOfflineVendor.OfflineObject> getAllWaitDownload() {
        List<IOfflineVendor.OfflineObject> list = new ArrayList<>();
        if (mDownloadEntities.size() == 0) {
            getAll();
        }

        // Returned in list order, which is the order in which startWaitDownloadTask starts them.
        for (FsOfflineObject object : mDownloadEntities) {
            if (object != null && 2 == object.status) {
                list.add(object);
            }
        }

        return list;
    }

    public int getDownloadingCount() {
        int count = 0;

        // Every slot decision in this class compares this count, which includes status 3 only,
        // against mMaxCount.
        synchronized (mDownloadEntities) {
            for (IOfflineVendor.OfflineObject object : mDownloadEntities) {
                count += ((object != null && 3 == object.status) ? 1 : 0);
            }
        }

        return count;
    }

    public int getUndownloadCount() {
        int count = 0;

        // Unlike the list queries, this does not reload from the DAO when the cache is empty, so
        // it returns 0 in that case.
        for (IOfflineVendor.OfflineObject object : mDownloadEntities) {
            count += ((object != null && 3 != object.status && 0 != object.status) ? 1 : 0);
        }

        return count;
    }

    public boolean isExists(String downloadId) {
        // Linear scan by id; a null or empty id gives false.
        if (!TextUtils.isEmpty(downloadId)) {
            for (IOfflineVendor.OfflineObject object : mDownloadEntities) {
                if (downloadId.equals(object.downloadId)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * All its messages and posted runnables run one at a time on VendorDownloadThread, so starts,
     * polls and config calls never overlap one another.
     */
    public class DownloadHandler extends Handler {
        private final int MSG_START_DOWNLOAD = 100;
        private final int MSG_UPDATE_PROGRESS = 101;
        private final int MSG_QUIT = 102;

        public DownloadHandler(Looper looper) {
            super(looper);
        }

        public void download(FsOfflineObject obj) {
            // Null is ignored; the object travels inside the message to doDownload.
            if (obj != null) {
                obtainMessage(MSG_START_DOWNLOAD, obj).sendToTarget();
            }
        }

        public void sendUpdateMsg() {
            // Removing first keeps at most one poll pending, so repeated starts do not multiply
            // the one-second polling.
            removeMessages(MSG_UPDATE_PROGRESS);
            sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
        }

        public void quit() {
            // Any earlier quit request is dropped and a new one is queued behind the messages that
            // are already due.
            removeMessages(MSG_QUIT);
            sendEmptyMessage(MSG_QUIT);
        }

        public void run(Runnable res) {
            this.run(res, 0);
        }

        public void run(Runnable res, long delayMillis) {
            // Posts to the download thread; with a delay of 0 it runs after the work already
            // queued.
            postDelayed(res, delayMillis);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (MSG_START_DOWNLOAD == what) {
                FSLogcat.d(TAG, "handleMessage MSG_START_DOWNLOAD");
                doDownload((FsOfflineObject) msg.obj);
            } else if (MSG_UPDATE_PROGRESS == what) {
                FSLogcat.d(TAG, "handleMessage MSG_UPDATE_PROGRESS running count is " + getDownloadingCount());
                pollingDownloadProgress();

                // Polling continues only while some item is at status 3; a later successful start
                // resumes it through sendUpdateMsg.
                if (getDownloadingCount() > 0) {
                    sendUpdateMsg();
                }
            } else if (MSG_QUIT == what) {
                onQuit();
            }
        }

        private void onQuit() {
            // Clears every pending message and runnable, delayed refills included, before stopping
            // the looper; nothing posted to this handler runs after that.
            removeCallbacksAndMessages(null);
            getLooper().quit();
        }
    }

    public FSDbVideoDownloadEntity creatEntity(ExtraMediaInfo mediaInfo, FsOfflineObject object,
                                                FSBaseEntity.PlayDetial playDetial, ExtraCPInfo cpInfo) {
        // Any null argument gives null. The size comes from playDetial, progress starts at 0, the
        // stored path is the directory, and realPath holds object.path.
        if (mediaInfo == null || object == null || playDetial == null || cpInfo == null) {
            return null;
        }

        FSDbVideoDownloadEntity entity = new FSDbVideoDownloadEntity();
        entity.setDownloadId(object.downloadId);
        entity.setStatus(object.status);
        entity.setPath(object.getDirPath());
        entity.setFileName(object.getFileName());
        entity.setResolution(object.resolution);
        entity.setSize(playDetial.getFilesize());
        entity.setDone(0L);
        entity.setExtras(object.extras);
        entity.setVid(mediaInfo.getVid());
        entity.setNum(mediaInfo.getEpnum());
        // A non-empty infohash makes the row type 2, with the infohash as its url; otherwise it is
        // type 1 with the CDN url. Type 2 is the one doDownload sends to p2pDownload.
        if (!TextUtils.isEmpty(playDetial.getInfohash())) {
            entity.setDownloadType(2);
            entity.setDownloadUrl(playDetial.getInfohash());
        } else {
            entity.setDownloadType(1);
            entity.setDownloadUrl(playDetial.getCdn_url());
        }

        entity.setCp(cpInfo.getCp());
        entity.setAccess_token(cpInfo.getAccess_token());
        entity.setOuid(cpInfo.getOuid());
        entity.setParam(cpInfo.getParam());
        entity.setAccount(cpInfo.getAccount());
        entity.setRealPath(object.path);
        return entity;
    }

    public FsOfflineObject getObjectByDownloadId(String downloadId) {
        // The first match wins; a null or empty id gives null.
        if (!TextUtils.isEmpty(downloadId)) {
            for (FsOfflineObject object : mDownloadEntities) {
                if (object != null) {
                    if (downloadId.equals(object.downloadId)) {
                        return object;
                    }
                }
            }
        }

        return null;
    }

    public FsOfflineObject getObjectByDownloadUrl(String downloadUrl) {
        // Maps native task reports, which carry an infohash, back to items. When several entries
        // share a url, only the first is matched.
        if (!TextUtils.isEmpty(downloadUrl)) {
            for (FsOfflineObject object : mDownloadEntities) {
                if (object != null) {
                    if (downloadUrl.equals(object.getDownloadUrl())) {
                        return object;
                    }
                }
            }
        }

        return null;
    }

    public void setP2pGlobalConfig(final int keyId,final String value){
        // The native call runs on the download thread, so this returns at once and the status is
        // only logged. Nothing is sent before the handler exists.
        FSLogcat.d(TAG, "setP2pGlobalConfig keyId=" + keyId + " value=" + value);
        if (mDownloadHandler == null){
            return ;
        }

        mDownloadHandler.run(new Runnable() {
            @Override
            public void run() {
                p2pGlobalConfig(keyId,value);
            }
        });
    }

    private int p2pGlobalConfig(int keyId,String value) {
        // Returns the native status, or -1 when the response is null or the request throws.
        int status = -1;
        try {
            FSNativeRequest request = Util.createConfigRequest(keyId, value);
            FSNativeResponse.NativeResponse response = FSNative.getInstance().
                    syncSendRequest(request, FSNativeResponse.NativeResponse.class);

            if (response != null) {
                status = response.getStatus();
            }
        } catch (FSNative.NativeException e) {
            e.printStackTrace();
        }

        FSLogcat.d(TAG, "p2pGlobalConfig keyId=" + keyId + " value=" + value + " status=" + status);
        return status;
    }

    private List<FsOfflineObject> makeEntitiesToObjects(List<FSDbVideoDownloadEntity> list) {
        // Returns null rather than an empty list for null or empty input, so callers check for
        // null. Null rows are skipped.
        if (list == null || list.size() <= 0) {
            return null;
        }

        List<FsOfflineObject> objects = new ArrayList<>();
        for (FSDbVideoDownloadEntity entity : list) {
            FsOfflineObject object = makeEntityToObject(entity);
            if (object != null) {
                objects.add(object);
            }
        }

        return objects;
    }

    private FsOfflineObject makeEntityToObject(FSDbVideoDownloadEntity entity) {
        if (entity == null) {
            return null;
        }

        // Copies the persisted fields the reverse way from creatEntity: the stored path becomes
        // the directory and realPath becomes object.path.
        FsOfflineObject object = new FsOfflineObject();
        object.downloadId = entity.getDownloadId();
        object.status = entity.getStatus();
        object.resolution = entity.getResolution();
        object.setDirPath(entity.getPath());
        object.setFileName(entity.getFileName());
        object.size = entity.getSize();
        object.done = entity.getDone();
        object.extras = entity.getExtras();
        object.setDownloadType(entity.getDownloadType());
        object.setDownloadUrl(entity.getDownloadUrl());
        object.setVid(entity.getVid());
        object.setNum(entity.getNum());
        object.path = entity.getRealPath();
        return object;
    }

    private void doDownload(FsOfflineObject object) {
        // Runs on the download thread, called from handleMessage or startWaitDownloadTask.
        if (object == null) {
            FSLogcat.d(TAG, "doDownload object is null");
            return;
        }

        FSLogcat.d(TAG, "doDownload downloadId=" + object.downloadId + " downloadType=" + object.getDownloadType());
        // Type 2 items go to p2pDownload.
        if (object.getDownloadType() == 2) {
            p2pDownload(object);
        } else if (object.getDownloadType() == 3) {

        }
    }

    private void p2pDownload(final FsOfflineObject object) {
        // Prepares the directory, checks free space, hands the task to Transfer and sends the
        // native start command; only a reply of 0 moves the item to status 3 and starts polling.
        if (object == null) {
            return;
        }

        String infoHash = object.getDownloadUrl();
        String vid = object.getVid();
        long id = object.size;
        String fileName = object.getFileName();
        String dirPath = object.getDirPath();
        // The result of mkdirs is not checked; the space check below runs against the same path
        // either way.
        if (!TextUtils.isEmpty(dirPath)) {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }

        // Skipped when dirPath is empty. Error 9 also sets status 4 through notifyError.
        if (!TextUtils.isEmpty(dirPath) && !Util.isSpaceAvailable(dirPath, object.size)) {
            FSLogcat.d(TAG, "p2pDownload no enough space");
            notifyError(object, 9);
            return;
        }

        // Status 5 is set before the transfer starts, and only a reply of 0 below changes it in
        // this method.
        notifyStatusChanged(object, 5);

        DownloadUrl url = new DownloadUrl();
        long startposition = -1;
        url.mediaUrl(infoHash, vid, id, id, startposition, "null.fsp", fileName).encode();

        try {
            FSLogcat.d(TAG, "[p2pDownload] addTask hashId=" + infoHash + "----dirPath =" + dirPath);
            Transfer.getInstance().download(infoHash, vid, fileName, id, startposition, fileName, "", dirPath);
            // p2pManage returns -1 when its request throws or gets no response.
            int response = p2pManage(TransferConstants.TaskManageKey.STARTDOWNLOAD.code, infoHash, fileName);
            FSLogcat.d(TAG, "[p2pDownload]p2p manage respnse status=" + response);
            if (response == 0) {
                notifyStatusChanged(object, 3);
                // Schedules the first poll one second later; each poll after that reschedules
                // itself.
                mDownloadHandler.sendUpdateMsg();
            }
        } catch (Exception e) {
            // An exception from either call becomes error 6, which notifyError turns into status
            // 4.
            notifyError(object, 6);
            e.printStackTrace();
        }

    }

    private void pollingDownloadProgress() {
        // Uses only status 3 items, and needs the DAO because completed progress is written there.
        List<FsOfflineObject> downloadings = getAllDownloading();
        FSLogcat.d(TAG, "pollingDownloadProgress running count is " + (downloadings != null ? downloadings.size() : 0));
        if (downloadings != null && downloadings.size() > 0 && mDao != null) {
            // Each running item gets a cached query, and the type 2 queries are sent together in
            // one native query.
            List<FSNativeRequest.RequestQuery> p2pQueries = getQueriesByDownloadType(2, downloadings);
            List<FSNativeRequest.RequestQuery> httpQueries = getQueriesByDownloadType(1, downloadings);
            FSLogcat.d(TAG, "pollingDownloadProgress p2pQueries size is " + p2pQueries.size());
            FSLogcat.d(TAG, "pollingDownloadProgress httpQueries size is " + httpQueries.size());
            if (p2pQueries.size() > 0) {
                queryP2pProgress(p2pQueries);
            }
        }
    }

    /**
     * 下载完一个则马上启动等待列表里面的视频，放在子线程中等待三秒不影响获取进度的那个线程
     */
    private void startWaitDownloadTask() {
        if (mDownloadHandler == null) {
            return;
        }
        // This runs on the download thread after 3000 ms, so it never blocks the caller. Slot
        // counting and the download start happen on that same thread.
        mDownloadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Free slots are counted when the runnable runs, not when it was posted. Example:
                // limit 3 with one running and five waiting gives 2, so the first two waiting
                // items start.
                int minusCount = mMaxCount - getDownloadingCount();
                if (minusCount > 0) {
                    List<IOfflineVendor.OfflineObject> objectList = getAllWaitDownload();
                    if (objectList == null || objectList.size() <= 0) {
                        return;
                    }
                    minusCount = Math.min(minusCount, objectList.size());
                    for (int i = 0; i < minusCount; ++i) {
                        IOfflineVendor.OfflineObject object = objectList.get(i);
                        if (object != null && !TextUtils.isEmpty(object.downloadId)) {
                            if (mDao != null) {
                                // Saves the item's own extras again before starting it.
                                mDao.updateExtras(object.downloadId, object.extras);
                            }
                            // Called directly rather than through download(), since this already
                            // runs on the download thread; doDownload ignores a null lookup
                            // result.
                            doDownload(getObjectByDownloadId(object.downloadId));
                        }
                    }
                }
            }
        }, 3000);
    }

    private List<FSNativeRequest.RequestQuery> getQueriesByDownloadType(int downloadType, List<FsOfflineObject> downloadObjs) {
        // The result is never null, only possibly empty. A query is created on first use with the
        // item's current file name and url, then reused from mQueryMap on every later poll.
        List<FSNativeRequest.RequestQuery> p2pQueries = new ArrayList<>();
        if (downloadObjs != null && downloadObjs.size() > 0) {
            for (FsOfflineObject object : downloadObjs) {
                if (object.getDownloadType() != downloadType) {
                    continue;
                }

                FSNativeRequest.RequestQuery query = mQueryMap.get(object.downloadId);
                if (query == null) {
                    query = new FSNativeRequest.RequestQuery();
                    query.setFile_name(object.getFileName());
                    query.setInfohash(object.getDownloadUrl());
                    mQueryMap.put(object.downloadId, query);
                }

                if (query != null) {
                    p2pQueries.add(query);
                }
            }
        }

        return p2pQueries;
    }

    private void queryP2pProgress(List<FSNativeRequest.RequestQuery> p2pQueries) {
        if (p2pQueries == null || p2pQueries.size() == 0) {
            FSLogcat.d(TAG, "queryP2pProgress p2pQueries is empty");
            return;
        }

        // Matches each reported task to an item by infohash, adopts a file name reported by the
        // native side, and turns progress into bytes done.
        try {
            // Mode 11 is passed to p2pQuery as given.
            FsTasksInfo tasksInfo = p2pQuery(11, p2pQueries);
            FSLogcat.d(TAG, "p2p query response status=" + (tasksInfo != null ? tasksInfo.getStatus() : "null")
                    + " taskList.size=" + ((tasksInfo != null && tasksInfo.getTask_list() != null) ? tasksInfo.getTask_list().size() : 0));
            if (tasksInfo != null && tasksInfo.getTask_list() != null && tasksInfo.getTask_list().size() > 0) {
                for (FsTaskInfo task : tasksInfo.getTask_list()) {
                    FsOfflineObject obj = getObjectByDownloadUrl(task.getInfohash());
                    if (obj != null) {
                        // Integer division: a raw value of 455 gives 45, and only raw values from
                        // 1000 to 1009 give exactly 100.
                        int progress = task.getDownload_progress() / 10;
                        String name = task.getFile_name();
                        FSLogcat.d(TAG, "queryP2pProgress progress=" + progress + " name=" + name
                                + " obj.fileName=" + obj.getFileName());
                        // When the native side reports another name, the new real path is the
                        // directory plus separator plus that name, written to both the object and
                        // the DB.
                        if (!TextUtils.isEmpty(name) && !name.equals(obj.getFileName())) {
                            obj.setFileName(name);
                            String realPath = obj.getDirPath() + File.separator + name;
                            obj.path = realPath;
                            mDao.updateDirAndFilePath(obj.downloadId, obj.getDirPath(), name, realPath);
                        }

                        // Completion drops the query so polling skips the item, sets status 0 in
                        // memory and in the DB, reports full progress and schedules a refill of
                        // the freed slot.
                        if (progress == 100) {
                            mQueryMap.remove(obj.downloadId);
                            updateDownloadEntityStatus(obj.downloadId,0);
                            obj.done = obj.size;
                            notifyProgress(obj, obj.size, obj.done);
                            notifyStatusChanged(obj, 0);
                            startWaitDownloadTask();
                        } else {
                            // Bytes done from the percentage: progress 40 with size 2,000,000
                            // gives 800,000. The long product is multiplied by a float, so the
                            // result is a float before the cast back to long.
                            obj.done = (long) (progress * obj.size * 0.01f);
                            mDao.updateProgress(obj.downloadId, obj.done);
                            notifyProgress(obj, obj.size, obj.done);
                        }
                    }
                }
            }
        } catch (FSNative.NativeException e) {
            // A failed query is only logged; handleMessage still reschedules polling while items
            // remain at status 3.
            FSLogcat.d(TAG, "queryP2pProgress Exception:code = " + e.code + "    msg=" + e.msg);
            e.printStackTrace();
        }
    }


    public static Object p2pAddTask(int downloadType, String infoHash, String name,
                                    String path, int id, long type, boolean contentInfo, boolean start)
            throws FSNative.NativeException {
        // Returns the first task when the status is 0 and a task list is present, the status as an
        // Integer when it is not 0, and null when there is no response or the list is empty, so
        // callers must check the runtime type.
        FSNativeRequest request = Util.createAddRequest(downloadType, infoHash, name, path, id, type, contentInfo, start);
        FSNativeResponse.NativeResponseTask response = FSNative.getInstance()
                .syncSendRequest(request, FSNativeResponse.NativeResponseTask.class);

        if (response != null) {
            if (response.getStatus() == 0) {
                if (response.getData() != null && !Utils.isEmptyArray(response.getData().getTask_list())) {
                    FSNativeResponse.ResponseTask task = response.getData().getTask_list().get(0);
                    return task;
                }
            } else {
                return response.getStatus();
            }
        } else {
            return null;
        }

        return null;
    }

    public static FsTasksInfo p2pQuery(int mode, List<FSNativeRequest.RequestQuery> taskIdArray)
            throws FSNative.NativeException {
        FSLogcat.d("FsVendorDownloader", "query mode=" + mode);

        // Native exceptions are not caught here and reach the caller.
        FSNativeRequest request = Util.createQueryRequest(mode, taskIdArray);
        return FSNative.getInstance().syncSendQueryRequest(request);
    }

    public static int p2pManage(int key, String infoHash, String name) {
        FSLogcat.d("FsVendorDownloader", "[p2pManage] keyId=" + key + " hashId=" + infoHash + " fileName=" + name);
        // Returns the native status, or -1 on an exception or a missing response; p2pDownload
        // treats 0 as started.
        int status = -1;
        try {
            FSNativeRequest request = Util.createManageRequest(key, infoHash, name);
            FSNativeResponse.NativeResponse response = FSNative.getInstance().
                    syncSendRequest(request, FSNativeResponse.NativeResponse.class);

            if (response != null) {
                status = response.getStatus();
            }
        } catch (FSNative.NativeException e) {
            e.printStackTrace();
        }
        return status;
    }

    public void notifyError(IOfflineVendor.OfflineObject object, int errorCode) {
        FSLogcat.d(TAG, "notifyError errCode=" + errorCode);

        // The report takes its fields from the last startDownload call, with result -1. Without
        // one it uses resolution 1, empty vid and num, and member type 1.
        String hash = (mPlayDetial != null ? mPlayDetial.getInfohash() : "");
        String cp = (mCpInfo != null ? mCpInfo.getCp() : "");
        int resolution = 1;
        String vid = ("");
        String num = ("");
        int isVip = 0;
        int memberType;
        if (mFsOfflineObject != null) {
            resolution = mFsOfflineObject.resolution;
            vid = mFsOfflineObject.getVid();
            num = mFsOfflineObject.getNum();
            isVip = mFsOfflineObject.getIsVip();
        }

        memberType = (isVip == 1 ? 4 : 1);
        String appName = (mCtx!=null)?FSCompleteDeviceInfo.getAPPName(mCtx):"";
        String pkgName = (mCtx!=null)?FSCompleteDeviceInfo.getPackageName(mCtx):"";
        FSReport.startDownloadRep(hash, -1, resolution,
                vid, num, memberType, appName, pkgName, cp);

        // Only error code 1 leaves the status unchanged; every other code sets status 4 in memory
        // and in the DB.
        if (errorCode != 1) {
            notifyStatusChanged(object, 4);
        }

        // The report and the status write have already happened at this point, so only the
        // callback is skipped.
        if (mListener == null) {
            return;
        }

        // The listener runs through FsHttpApi.getMainHandler(); the null check inside covers a
        // listener cleared between posting and running.
        FsHttpApi.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != mListener) {
                    mListener.onError(object, errorCode);
                }
            }
        });
    }

    public void notifyStatusChanged(IOfflineVendor.OfflineObject object, int status) {
        FSLogcat.d(TAG, "notifyStatusChanged status=" + status);
        // The status changes in memory and in the DB only when the DAO exists, but the listener is
        // called in either case.
        if (object != null && mDao != null) {
            object.status = status;
            mDao.updateStatus(object.downloadId, status);
        }

        if (mListener == null) {
            return;
        }

        FsHttpApi.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != mListener) {
                    mListener.onStatusChanged(object, status);
                }
            }
        });
    }

    public void notifyProgress(IOfflineVendor.OfflineObject object, long total, long current) {
        FSLogcat.d(TAG, "notifyProgress total=" + total + " current=" + current);
        // Persists object.done, not current; callers set done before calling, so the two values
        // match.
        if (object != null && mDao != null) {
            mDao.updateProgress(object.downloadId, object.done);
        }

        if (mListener == null) {
            return;
        }

        FsHttpApi.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != mListener) {
                    mListener.onProgress(object, total, current);
                }
            }
        });
    }
}
