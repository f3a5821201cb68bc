/*
 * Holds the single update state shared by UpdateManager and one observer, which is notified on
 * each change.
 */
package com.milavia.tv.fupdater;

/**
 * The state of the update as the about screen shows it.
 */
public class UpdateState {

    public enum UpdateStateType {
        INIT, PRECHECK, CHECKING, CHECKED, NOUPDATE, DOWNLOADING, DOWNLOADED, INSTALLFAILLED
    }

    public interface UpdateObserver {
        void updateView();
    }

    private static final UpdateState sInstance = new UpdateState();
    /**
     * Volatile, so getCurState reads the latest value without taking the lock.
     */
    private volatile UpdateStateType mCurState = UpdateStateType.INIT;
    private UpdateObserver mObserver;

    public static UpdateState getInstance() {
        return sInstance;
    }

    public UpdateStateType getCurState() {
        return mCurState;
    }

    public synchronized void setCurState(UpdateStateType state) {
        mCurState = state;
        if (mObserver != null) {
            // The observer runs on the setting thread while the lock is held.
            mObserver.updateView();
        }
    }

    public synchronized void registerObserver(UpdateObserver observer) {
        // Only one observer exists, and registering replaces the previous one.
        mObserver = observer;
    }

    public synchronized void unregisterObserver() {
        mObserver = null;
    }
}
