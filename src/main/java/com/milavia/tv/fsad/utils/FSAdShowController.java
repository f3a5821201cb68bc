/*
 * Tracks a queue of ads waiting to be shown and the ad currently showing. The queue advances only
 * when a finished download matches the ad at its head. setTasks stores the list by reference, so
 * shouldShow and clear change the caller's list.
 */
package com.milavia.tv.fsad.utils;

import android.text.TextUtils;

import com.milavia.tv.fsad.net.entity.FSAdDownloadEntity;
import com.milavia.tv.fsnet.entity.ad.FSAdEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责处理如何显示下载结果
 */
@SuppressWarnings("FieldCanBeLocal")
public class FSAdShowController {

    private List<FSAdEntity.AD> mRemainTasks = new ArrayList<>();

    private FSAdEntity.AD mShowingTask;

    public List<FSAdEntity.AD> getRemainTask() {
        return mRemainTasks;
    }

    public void setTasks(List<FSAdEntity.AD> tasks) {
        mRemainTasks = tasks;
    }

    /**
     * 只与剩余列表中的第一个ad比较素材url，匹配则将其取出作为正在显示的ad
     */
    public boolean shouldShow(FSAdDownloadEntity downloadResult) {
        // Only the first remaining ad is compared. A download matching a later ad returns false
        // and leaves the queue unchanged, so ads are shown in list order.
        if (mRemainTasks == null || mRemainTasks.isEmpty())
            return false;
        FSAdEntity.AD ad = mRemainTasks.get(0);
        if (TextUtils.equals(downloadResult.getUrl(), ad.getMaterial())) {
            mShowingTask = mRemainTasks.remove(0);
        } else
            return false;
        return true;
    }

    public void clear() {
        // This empties the list object itself, including one passed in through setTasks.
        mRemainTasks.clear();
        mShowingTask = null;
    }

    public FSAdEntity.AD getShowingAd() {
        return mShowingTask;
    }

}
