/*
 * Runs the full-screen side bar's lock button: each click flips the lock flag, sends code 15 when
 * locking or 23 when unlocking through the callback, and swaps the icon. The bar is hidden in the
 * FULL, SMALL and LITTLE modes, and show brings it back only in FULL.
 */
package com.milavia.tv.fsplayview.control;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.milavia.tv.fsplayview.BasePlayView;
import com.milavia.tv.fsplayview.R;

public class LeftbarControl extends BaseViewControl implements View.OnClickListener {

    private boolean mIsLock = false;
    private ImageView mLock;
    public LeftbarControl(BasePlayView.ControlCallBack controlCallBack) {
        mControlCallBack = controlCallBack;
    }

    @Override
    public void initView(LayoutInflater inflater, RelativeLayout mainLayout) {
        View parent = inflater.inflate(R.layout.common_leftbar_control_layout, mainLayout);
        mView = parent.findViewById(R.id.player_fs_left_ctrl_layout);
        mLock = (ImageView) parent.findViewById(R.id.player_fs_lock_btn);
        mLock.setOnClickListener(this);
    }

    @Override
    public void onEventMonitor(EventType eventType) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.player_fs_lock_btn) {
            // Flipped before the callback, so the code sent matches the new state.
            mIsLock = !mIsLock;
            // 锁屏 / 解锁
            mControlCallBack.callBack(
                    mIsLock ? 15 : 23, null);
            if (mIsLock) {
                mLock.setBackgroundResource(R.drawable.icon_mp_lock);
            } else {
                mLock.setBackgroundResource(R.drawable.icon_mp_unlock);
            }
        }
    }

    @Override
    public void setScreenMode(ScreenMode screenMode) {
        switch (screenMode) {
            case FULL:
            case SMALL:
            case LITTLE:
                // Other modes keep the bar's current visibility; all modes are still recorded
                // below.
                mView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        mScreenSize = screenMode;
    }

    @Override
    public void show() {
        // show does nothing while openControler is false.
        if (!openControler) {
            return;
        }
        if (mView.getVisibility() != View.VISIBLE) {
            if (mScreenSize == ScreenMode.FULL) {
                mView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets the state and icon with no callback, so the icon can follow a lock changed elsewhere.
     */
    public void setmIsLock(boolean mIsLock) {
        this.mIsLock = mIsLock;
        if (mIsLock) {
            mLock.setBackgroundResource(R.drawable.icon_mp_lock);
        } else {
            mLock.setBackgroundResource(R.drawable.icon_mp_unlock);
        }
    }

}
