/*
 * Manages download tasks inside a bound service. At init it loads the tasks from the database,
 * then keeps at most DownloadConstants.MAX_RUNNING_TASK_COUNT of them running at once. Every
 * change goes to registered observers as an integer code: 1 added, 2 deleted, 3 completed, 4
 * changed. Public calls change task states and then call schedule(), which prunes mRunningTasks,
 * starts waiting tasks in list order and stops any surplus. A Handler tick every 800 ms polls
 * progress, publishes changes and checks free space, while a network observer pauses or resumes
 * tasks as connectivity and the mobile-data flag change. init() starts both the tick and the
 * observer, and destroy() stops them.
 */
package com.milavia.tv.download;

import android.content.Context;
import android.os.Binder;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.milavia.tv.download.tasks.VideoDownloadTask;
import com.milavia.tv.download.utils.BasicDataProvider;
import com.milavia.tv.download.utils.DownloadDaoManager;
import com.milavia.tv.download.utils.DownloadHelper;
import com.milavia.tv.fscommon.config.FSDirManager;
import com.milavia.tv.fscommon.net.FSNetMonitor;
import com.milavia.tv.fscommon.net.FSNetObserver;
import com.milavia.tv.fscommon.util.FSDevice;
import com.obrilor.video.mobile.manage.Transfer;
import com.obrilor.video.mobile.manage.TransferConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class FSDownloadImpl extends Binder implements FSDownload {

    private String TAG = "DownloadProgress";
    private Context mContext;
    /**
     * Single fan-out point for callbacks; every notification passes a code and either one task or
     * a list of tasks.
     */
    private DownloadObserver mObservers = new DownloadObserver();
    private DownloadDaoManager mDownloadDaoManager = new DownloadDaoManager();
    /**
     * All known tasks; startNewTask walks this list from index 0, so its order decides which
     * waiting task starts first.
     */
    private ArrayList<DownloadTask> mTasks = new ArrayList<DownloadTask>();
    /**
     * Tasks this object set to state 3 and started; schedule() removes entries whose state is no
     * longer 3.
     */
    private ArrayList<DownloadTask> mRunningTasks = new ArrayList<DownloadTask>();
    /**
     * Built with the default constructor, so ticks run on the looper of the thread that constructs
     * this object; stopUpdateTask nulls it and startUpdateTask builds a new one.
     */
    private ScheduleHandler mScheduleHandler = new ScheduleHandler();
    private final int SCHEDULE_MSG = 0;
    /**
     * Tick period in ms; the low-space path waits twice this, 1600 ms.
     */
    private final int SCHEDULE_DURATION = 800;
    /**
     * Minimum gap in ms between free-space checks; since checkSpaceTime starts at 0, the first
     * tick always checks.
     */
    private final int CHECK_SPACE_DURATION = 60000;
    private long checkSpaceTime = 0;
    /**
     * Lets init() run its body once; destroy() clears it so init() can run again.
     */
    private boolean mInit = false;
    /**
     * When false, tasks run only on Wi-Fi; addTask, startTask, the network observer and
     * setAllow3GDownload all read it.
     */
    private boolean mAllow3GDownload = false;

    @Override
    public void deleteEmptyFolder() {

        // Runs on a new thread so the scan does not block the caller. Only direct children of the
        // media directory are deleted, and only when they list no entries; empty folders nested
        // deeper are not visited.
        new Thread(new Runnable() {
            public void run() {
                try {
                    File mediaDir = new File(FSDirManager.instance()
                            .getPath(FSDirManager.MediaDir.MEDIA));
                    if (mediaDir.exists()
                            && mediaDir.isDirectory()) {
                        File[] subFile = mediaDir.listFiles();
                        for (File file : subFile) {
                            if (file.isDirectory()
                                    && file.listFiles().length == 0) {
                                file.delete();
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any exception ends the sweep and is only printed, e.g. when listFiles
                    // returns null.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public boolean isAllow3GDownload() {
        return mAllow3GDownload;
    }

    /**
     * While true, schedule() does nothing; finishTransaction clears it and runs schedule() once,
     * so a batch of changes is applied in one pass.
     */
    boolean isInTransactionState = false;
    /**
     * Last network state seen; this initial value is used until FSNetMonitor delivers its first
     * notification.
     */
    private FSNetObserver.NetAction currentNetAction = new FSNetObserver.NetAction(false, false, true);
    @Override
    public void init(final Context c) {
        // The lock makes concurrent init calls wait: the first loads tasks and later ones return
        // at once.
        synchronized (this) {
            if (mInit) {
                return;
            }
            mInit = true;
            this.mContext = c;
            // Reports the mobile IP to Transfer before the network observer has sent anything.
            Transfer.getInstance().setNetInfo(FSDevice.Network.getIPAddress(),TransferConstants.NetWorkType.MOBILE);

            List<DownloadTask> loadTasks = getAllDownloadFromDB();
            // Shared counter; addTask and the delete paths adjust it from here on.
            BasicDataProvider.totalDownloadNums = loadTasks.size();
            if (loadTasks != null && loadTasks.size() > 0) {
                for (DownloadTask downloadTask : loadTasks) {
                    // state 2: finished download
                    if (downloadTask.getState() == 2) {
                        // Completed tasks are shown as full: progress 100 and downloaded size
                        // equal to total size.
                        downloadTask.setProgress(100);
                        downloadTask.setDownloadSize(downloadTask.getTotalSize());
                    } else if (downloadTask.getState() != 1) {
                        // Any state other than 2 or 1, such as 3 or -1 stored by an earlier run,
                        // becomes 0, so startNewTask treats the task as waiting and can restart
                        // it.
                        downloadTask.setState(0);
                    }
                    downloadTask.onLoadedFromDb();
                    mTasks.add(downloadTask);

                }
            }
            // Oldest update time first, so the oldest waiting tasks get the first running slots.
            sortDownloadTask(mTasks);
            for (int i = 0; i < loadTasks.size(); i++) {
                DownloadTask downloadTask = loadTasks.get(i);
                if (downloadTask.getState() == 2) {
                    File file = new File(downloadTask.getFilePath());
                }
            }
            Transfer.getInstance().notifyAddComplete();
            // The observer keeps currentNetAction up to date and pauses or resumes tasks;
            // destroy() removes it again.
            FSNetMonitor.getInstance().addObserver(fsNetObserver);
            // Posts the first tick 800 ms from now.
            startUpdateTask();
        }

    }

    // Orders tasks by update time, oldest first.
    private void sortDownloadTask(ArrayList<DownloadTask> list){
        try{
            // Sets the JDK property that requests the legacy merge sort; Collections.sort is
            // stable, so tasks with equal update times keep their relative order.
            System.setProperty("java.util.Arrays.useLegacyMergeSort","true");
            Collections.sort(list, new Comparator<DownloadTask>() {
                @Override
                public int compare(DownloadTask downloadTask, DownloadTask t1) {
                    // The sign of the long difference is mapped to -1, 0 or 1 instead of casting
                    // it to int, which could overflow; e.g. 1000 - 4000 gives -3000, returned as
                    // -1.
                    final long diff = downloadTask.getUpdateTime() - t1.getUpdateTime();
                    if (diff > 0) {
                        return 1;
                    } else if (diff < 0) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public List<DownloadTask> getAllDownloadFromDB() {
        return mDownloadDaoManager.getAllDownloadTasks();

    }

    @Override
    public List<DownloadTask> getAllTask() {

        // Returns the live list, so callers see later additions and removals.
        return mTasks;

    }

    @Override
    public void destroy() {
        mInit = false;
        FSNetMonitor.getInstance().delObserver(fsNetObserver);
        stopUpdateTask();
    }

    private void startUpdateTask() {
        if (mScheduleHandler == null) {
            mScheduleHandler = new ScheduleHandler();
        }
        // Clearing pending ticks first keeps at most one tick queued even if this runs twice.
        mScheduleHandler.removeMessages(SCHEDULE_MSG);
        mScheduleHandler.sendEmptyMessageDelayed(SCHEDULE_MSG, SCHEDULE_DURATION);
    }

    private void stopUpdateTask() {
        mScheduleHandler.removeMessages(SCHEDULE_MSG);
        // Dropping the handler means startUpdateTask must rebuild it before the next tick.
        mScheduleHandler = null;
    }

    @Override
    public void registerObserver(DownloadObserver.DObserver observer) {

        // Only an observer that was newly added gets the initial snapshot: code 1 with a fresh
        // list holding every current task.
        if (mObservers.addObserver(observer)) {
            List<DownloadTask> data = new ArrayList<DownloadTask>();
            for (int i = 0; i < mTasks.size(); i++) {
                try {
                    data.add(mTasks.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            observer.onChange(1, data);
        }

    }

    @Override
    public void unRegisterObserver(DownloadObserver.DObserver observer) {

        mObservers.deleteObserver(observer);

    }

    private void sendCompleteNotification(DownloadTask task) {
    }
    @Override
    public synchronized long addTask(DownloadTask downloadTask) {
        // addToDB returning -1 means the task is neither tracked nor counted, though schedule()
        // still runs below.
        long ret = downloadTask.addToDB();
        if (ret != -1) {
            downloadTask.setId(ret);
            mTasks.add(downloadTask);
            // With no network, or with mobile data but no permission for it, the new task is
            // parked in state -1 with error code 1, the same marking pauseAllDownload(1) applies,
            // so resumeAllDownloads can release it later.
            if (!currentNetAction.isAvailable() || (currentNetAction.isAvailable()&&!currentNetAction.isWifi()&&!mAllow3GDownload))
            {
                downloadTask.setState(-1);
                downloadTask.setErrorCode(1);
            }
            mObservers.notifyObservers(1, downloadTask);
            BasicDataProvider.totalDownloadNums++;
        }

        schedule();
        return ret;
    }

    @Override
    public synchronized void deleteTask(String sId) {

        DownloadTask task = getTask(sId);
        if (task != null) {
            mTasks.remove(task);
            mObservers.notifyObservers(2, task);

            // The removal is announced with code 2 first; a running task (state 3) is then stopped
            // before delete().
            if (task.getState() == 3)
                task.stop(1);

            task.delete();
            BasicDataProvider.totalDownloadNums--;
        }

        // Lets a waiting task take the slot if the deleted task was running.
        schedule();

    }

    @Override
    public void deleteAllTask(boolean isOnlyCompleted) {
        synchronized (this) {
            Log.v(TAG,"vsmart deleteAllTask");
            Iterator<DownloadTask> iterator = mTasks.iterator();
            while (iterator.hasNext()) {
                DownloadTask downloadTask = iterator.next();
                // Video tasks whose attach object has downloadType 0 are kept here whatever their
                // state.
                if ((VideoDownloadTask.class.isInstance(downloadTask) && ((VideoDownloadTask.VideoDownloadTaskAttachObject)downloadTask.getAttachObject()).downloadType == 0)) {
                    continue;
                }
                // true removes only completed tasks (state 2), false removes every task that is
                // not completed; removal goes through the iterator so the loop stays valid, and no
                // observer is notified.
                if (isOnlyCompleted) {
                    if (downloadTask.getState() == 2) {
                        iterator.remove();
                        if (downloadTask.getState() == 3)
                            downloadTask.stop(1);

                        downloadTask.delete();
                        BasicDataProvider.totalDownloadNums--;
                    }
                } else {
                    if (downloadTask.getState() != 2) {
                        iterator.remove();
                        if (downloadTask.getState() == 3)
                            downloadTask.stop(1);

                        downloadTask.delete();
                        BasicDataProvider.totalDownloadNums--;
                    }
                }
            }
        }
    }

    @Override
    public void deletTasks(ArrayList<DownloadTask> tasks) {
        synchronized (this) {
            for (DownloadTask lTask : tasks) {

                // Each entry is matched by sId against mTasks; entries with no match are skipped
                // and not counted.
                DownloadTask task = getTask(lTask.getSId());
                if (task != null) {
                    mTasks.remove(task);
                    mObservers.notifyObservers(2, task);
                    if (lTask.getState() == 3)
                        lTask.stop(1);

                    lTask.delete();
                    BasicDataProvider.totalDownloadNums--;
                }
            }

        }
    }
    @Override
    public synchronized DownloadTask getTask(String sId) {
        return getTaskById(sId);
    }

    @Override
    public DownloadTask getTaskByVideoId(String videoId) {
        // Returns the first VideoDownloadTask whose attach object's videoId matches;
        // TextUtils.equals treats two nulls as equal, and other task types are skipped.
        Iterator<DownloadTask> iterator = mTasks.iterator();
        while (iterator.hasNext()) {
            DownloadTask downloadTask = iterator.next();
            if (VideoDownloadTask.class.isInstance(downloadTask)) {
                if (TextUtils.equals(videoId, ((VideoDownloadTask.VideoDownloadTaskAttachObject) downloadTask.getAttachObject()).videoId)) {
                    return downloadTask;
                }
            } else {
                continue;
            }
        }
        return null;
    }

    @Override
    public synchronized void startTask(String sId) {
        DownloadTask task = getTask(sId);
        if (task != null) {
            // Does nothing unless the network is up and is Wi-Fi or mobile data is allowed; tasks
            // in state 1 or -1 go back to 0 with rate 0, and schedule() starts them if a slot is
            // free.
            if (currentNetAction.isAvailable()&&(currentNetAction.isWifi()||mAllow3GDownload))
            {
                if (task.getState() == 1
                        || task.getState() == -1) {
                    task.setRate(0);
                    task.setState(0);
                    mObservers
                            .notifyObservers(4, task);
                }
                schedule();
            }
        }

    }
    @Override
    public void stopTaskS(ArrayList<DownloadTask> tasks) {

        // Non-completed tasks are stopped with stop(1) and reported with code 4 one by one;
        // schedule() runs once after the whole list.
        for (DownloadTask lTask : tasks) {

            DownloadTask task = getTask(lTask.getSId());
            if (task != null) {
                if (task.getState() != 2) {
                    task.stop(1);
                    mObservers.notifyObservers(4, task);
                }
            }
        }
        schedule();
    }

    @Override
    public synchronized void stopTask(String sId) {
        DownloadTask task = getTask(sId);
        if (task != null) {
            if (task.getState() != 2) {
                task.stop(1);
                mObservers.notifyObservers(4, task);
            }

            schedule();
        }
    }

    @Override
    public synchronized void stopTask(String sId, int errorCode) {
        DownloadTask task = getTask(sId);
        if (task != null) {
            // The single-task form of pauseAllDownload: a running task (state 3) is stopped with
            // stop(-1) and rate 0, a waiting one (state 0) moves to -1, and both record the error
            // code.
            if (task.getState() == 3) {
                task.setErrorCode(errorCode);
                task.stop(-1);
                task.setRate(0);
                mObservers.notifyObservers(4, task);
            } else if (task.getState() == 0) {
                task.setState(-1);
                task.setErrorCode(errorCode);
                mObservers.notifyObservers(4, task);
            }
            schedule();
        }
    }

    @Override
    public void beginTransaction() {
        isInTransactionState = true;
    }

    @Override
    public void finishTransaction() {
        isInTransactionState = false;
        schedule();
    }

    private FSNetObserver fsNetObserver = new FSNetObserver() {
        @Override
        public void notify(FSNetObserver.NetAction action) {
            // Stored first so resumeAllDownloads, addTask and startTask act on the new state.
            currentNetAction = action;
            if (action.isAvailable()) {
                if (action.isWifi()) {
                    String ip = FSDevice.Wifi.getIPAddress(mContext);
                    resumeAllDownloads();
                    Transfer.getInstance().setNetInfo(ip,TransferConstants.NetWorkType.WIFI);
                } else {
                    if (!mAllow3GDownload) {
                        pauseAllDownload(1);
                    } else {
                        resumeAllDownloads();
                    }
                    String ip = FSDevice.Network.getIPAddress();
                    Transfer.getInstance().setNetInfo(ip,TransferConstants.NetWorkType.MOBILE);
                }
            } else {
                pauseAllDownload(1);
                Transfer.getInstance().setNetInfo("0.0.0.0",TransferConstants.NetWorkType.OFF_UNKNOWN);
            }
            schedule();
        }
    };

    @Override
    public synchronized List<DownloadTask> filter(DownloadTaskFilter filter) {
        // A null filter yields null rather than an empty list; otherwise a new list of the tasks
        // for which isEqual is true, in mTasks order.
        if (filter != null) {
            List<DownloadTask> result = new ArrayList<DownloadTask>();

            for (int i = 0; i < mTasks.size(); i++) {

                if (filter.isEqual(mTasks.get(i))) {
                    result.add(mTasks.get(i));
                }

            }
            return result;
        } else
            return null;

    }

    private void schedule() {
        synchronized (this) {
            if (!isInTransactionState) {
                // Tasks that have left state 3, whether finished, stopped or failed, are pruned so
                // their slots count as free.
                Iterator<DownloadTask> iterator = mRunningTasks.iterator();
                while (iterator.hasNext()) {
                    DownloadTask task = iterator.next();
                    if (task.getState() != 3) {
                        iterator.remove();
                    }
                }

                // Example: with a limit of 3 and two counted tasks still running, startNewTask
                // starts waiting tasks in mTasks order until the count reaches 3.
                if (getRunningUserTaskSize() < DownloadConstants.MAX_RUNNING_TASK_COUNT) {
                    startNewTask();

                }

                // If the limit was lowered, e.g. by the service's broadcast, tasks past it are
                // stopped with stop(0), walking back from the end; a later schedule() prunes them
                // from the list.
                if (getRunningUserTaskSize() > DownloadConstants.MAX_RUNNING_TASK_COUNT) {
                    for (int j = getRunningUserTaskSize() - 1; j >= DownloadConstants.MAX_RUNNING_TASK_COUNT;
                         j--) {
                        mRunningTasks.get(j).stop(0);
                    }
                }
            }
        }
    }

    // Periodically polls task progress, reports changes and checks free space.
    class ScheduleHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SCHEDULE_MSG) {

                // Takes the same lock as the public methods, so polling and state changes do not
                // interleave.
                synchronized (FSDownloadImpl.this) {
                    // With no tasks nothing is polled and schedule() is not called, but the tick
                    // is still re-posted below.
                    if (mTasks.size() > 0) {
                        hasUpdate = false;
                        changeTasks.clear();
                        completeTasks.clear();
                        for (DownloadTask downloadTask : mTasks) {

                            // update() returning true marks a change since the last tick; tasks
                            // now in state 2 are reported with code 3 after a re-sort, all others
                            // with code 4.
                            if (downloadTask.update()) {
                                if (downloadTask.getState() == 2) {
                                    completeTasks.add(downloadTask);
                                } else {
                                    changeTasks.add(downloadTask);
                                }
                            }
                        }

                        if (changeTasks.size() != 0) {
                            mObservers.notifyObservers(
                                    4,
                                    changeTasks);
                        }

                        if (completeTasks.size() != 0) {
                            sortDownloadTask(mTasks);
                            mObservers.notifyObservers(
                                    3,
                                    completeTasks);
                            for (DownloadTask downloadTask : completeTasks) {
                                sendCompleteNotification(downloadTask);

                            }
                        }
                        // Free space is checked at most once per 60000 ms. Below 40 by
                        // countFreeMBSize, all tasks pause with error code 2, the next tick comes
                        // after 1600 ms and schedule() is skipped. checkSpaceTime is not updated
                        // on that path, so the check repeats each tick until space recovers.
                        if (CHECK_SPACE_DURATION < System
                                .currentTimeMillis() - checkSpaceTime) {
                            if (DownloadHelper.countFreeMBSize() < 40) {
                                pauseAllDownload(2);
                                sendEmptyMessageDelayed(SCHEDULE_MSG,
                                        SCHEDULE_DURATION * 2);
                                return;
                            } else {
                                checkSpaceTime = System.currentTimeMillis();
                            }
                        }
                        schedule();
                    }
                }
                // Re-posts itself to keep the 800 ms cycle going until stopUpdateTask removes it.
                sendEmptyMessageDelayed(SCHEDULE_MSG, SCHEDULE_DURATION);

            }
        }

    }

    @Override
    public void setAllow3GDownload(boolean allow) {
        mAllow3GDownload = allow;
        // Before init only the flag is stored; after init the current network type decides between
        // resuming and pausing.
        if (!mInit) {
            return;
        }
        // Reads the type from FSDevice rather than from currentNetAction. Mobile data allowed with
        // any known type resumes tasks, Wi-Fi resumes them either way, anything else pauses all
        // with error code 1.
        FSDevice.Network.Type type = FSDevice.Network.getType(mContext);
        if (mAllow3GDownload && type != null
                && type != FSDevice.Network.Type.UNKNOWN)
        {
            resumeAllDownloads();
        }
        else if (!mAllow3GDownload&& type !=null&&type == FSDevice.Network.Type.WIFI) {
            resumeAllDownloads();
        }
        else {
            pauseAllDownload(1);
        }
        schedule();
    }
    /**
     * Moves every task in state -1 back to 0, whatever its error code, and reports them in one
     * code-4 notification; the caller's schedule() does the actual starting.
     */
    private void resumeAllDownloads() {
        synchronized (this) {
            List<DownloadTask> changeTasks = new ArrayList<DownloadTask>();
            for (int i = 0; i < mTasks.size(); i++) {
                DownloadTask task = mTasks.get(i);
                VideoDownloadTask.VideoDownloadTaskAttachObject attachObject = VideoDownloadTask.class.isInstance(task) ? (VideoDownloadTask.VideoDownloadTaskAttachObject)task.getAttachObject() : null;
                // Off Wi-Fi, video tasks with downloadType 0 stay paused.
                if(attachObject != null && !currentNetAction.isWifi() && attachObject.downloadType == 0){
                    continue;
                }
                if (task.getState() == -1) {
                    task.setState(0);
                    changeTasks.add(mTasks.get(i));
                }
            }
            if (changeTasks.size() > 0) {
                mObservers.notifyObservers(
                        4, changeTasks);
            }
        }
    }

    /**
     * Used with error code 1 for network pauses and 2 for low space. Running tasks are stopped
     * with stop(-1) and their rate zeroed, waiting ones are marked -1, and all affected tasks go
     * out in one code-4 notification.
     */
    private void pauseAllDownload(int errorCode) {
        synchronized (this) {
            List<DownloadTask> changeTasks = new ArrayList<DownloadTask>();
            for (int i = 0; i < mTasks.size(); i++) {
                DownloadTask task = mTasks.get(i);
                if (task.getState() == 3) {
                    task.setErrorCode(errorCode);
                    task.stop(-1);
                    task.setRate(0);
                    changeTasks.add(task);
                } else if (task.getState() == 0) {
                    task.setState(-1);
                    task.setErrorCode(errorCode);
                    changeTasks.add(task);
                }
            }
            if (changeTasks.size() > 0) {
                mObservers.notifyObservers(
                        4, changeTasks);
            }
        }
    }

    boolean hasUpdate = false;

    /**
     * Buffers reused on every tick: cleared at its start, then filled with the tasks whose
     * update() reported a change.
     */
    List<DownloadTask> changeTasks = new ArrayList<DownloadTask>();
    List<DownloadTask> completeTasks = new ArrayList<DownloadTask>();

    /**
     * Starts waiting tasks (state 0) in mTasks order: each is set to 3 before start(), added to
     * mRunningTasks and reported with code 4. Free space is checked before each start; below 40,
     * everything pauses with error code 2 and no further task starts.
     */
    private void startNewTask() {

        synchronized (this) {
            for (int i = 0; i < mTasks.size(); i++) {
                DownloadTask task = mTasks.get(i);
                if (task.getState() == 0) {
                    if (DownloadHelper.countFreeMBSize() < 40) {
                        pauseAllDownload(2);
                        return;
                    }
                    task.setState(3);
                    task.start(mContext);
                    mRunningTasks.add(task);
                    mObservers.notifyObservers(
                            4, task);
                    // Stops once the counted tasks reach the limit; video tasks with downloadType
                    // 0 are started but take no slot.
                    if (getRunningUserTaskSize() >= DownloadConstants.MAX_RUNNING_TASK_COUNT)
                        break;
                }
            }

        }
    }

    /**
     * Counts mRunningTasks entries but leaves out VideoDownloadTask entries whose downloadType is
     * 0; e.g. two plain tasks plus one such video task give 2.
     */
    private int getRunningUserTaskSize() {
        int count = 0;
        Iterator<DownloadTask> iterator = mRunningTasks.iterator();
        while (iterator.hasNext()) {
            DownloadTask downloadTask = iterator.next();
            if (VideoDownloadTask.class.isInstance(downloadTask)) {
                if (((VideoDownloadTask.VideoDownloadTaskAttachObject) ((VideoDownloadTask) downloadTask).getAttachObject()).downloadType != 0) {
                    count++;
                }
            } else {
                count++;
            }
        }
        return count;

    }

    /**
     * Linear scan returning the first task whose sId equals the argument, or null when none
     * matches or the list is empty.
     */
    private DownloadTask getTaskById(String sId) {
        DownloadTask downloadTask = null;
        if (mTasks != null && mTasks.size() > 0) {
            for (DownloadTask task : mTasks) {
                if (task.getSId().equals(sId)) {
                    downloadTask = task;
                    break;
                }
            }
        }

        return downloadTask;

    }

}
