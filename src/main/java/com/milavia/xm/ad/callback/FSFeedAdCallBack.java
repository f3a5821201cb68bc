package com.milavia.xm.ad.callback;

import com.milavia.xm.ad.fsadview.FSFeedAD;
import com.milavia.xm.ad.listener.FSBaseADListener;

/**
 * Single feed ad: the view to render, its show, click and close.
 */
public interface FSFeedAdCallBack extends FSBaseADListener {

    void onCreate(FSFeedAD feedAD);

    void onClick();

    void onADShow();

    void onADCloseClicked();
}
