package com.milavia.tv.download;

import java.util.ArrayList;
import java.util.List;

/**
 * The observers of the download list. Events as FSDownloadImpl sends them: 1 listed or added,
 * 2 deleted, 3 completed, 4 changed.
 */
public class DownloadObserver {

    public interface DObserver {
        void onChange(int event, List<DownloadTask> changedList);
    }

    private final List<DObserver> mObservers = new ArrayList<DObserver>();

    /** @return false when the observer was already registered */
    public synchronized boolean addObserver(DObserver observer) {
        if (observer == null || mObservers.contains(observer)) {
            return false;
        }
        return mObservers.add(observer);
    }

    public synchronized void deleteObserver(DObserver observer) {
        mObservers.remove(observer);
    }

    public void notifyObservers(int event, DownloadTask task) {
        List<DownloadTask> list = new ArrayList<DownloadTask>();
        list.add(task);
        notifyObservers(event, list);
    }

    public void notifyObservers(int event, List<DownloadTask> tasks) {
        List<DObserver> observers;
        synchronized (this) {
            observers = new ArrayList<DObserver>(mObservers);
        }
        for (DObserver observer : observers) {
            observer.onChange(event, tasks);
        }
    }
}
