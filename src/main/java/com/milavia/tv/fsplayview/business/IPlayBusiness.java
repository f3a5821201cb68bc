/*
 * Declares the business layer behind a play view. Nine setters hand it the bar, loading, error,
 * mobile-network, play-done and center controls. setPlayView and setData give it the view and its
 * data, and processMessage and processMessageEx take integer messages with an object payload.
 */
package com.milavia.tv.fsplayview.business;

import com.milavia.tv.fsplayview.BasePlayView;
import com.milavia.tv.fsplayview.control.BaseViewControl;

/**
 * 播放业务：持有各控制栏，处理播放组件发来的消息
 */
public interface IPlayBusiness {
    void close();

    void setTopBarControl(BaseViewControl control);

    void setFootBarControl(BaseViewControl control);

    void setLoadingControl(BaseViewControl control);

    void setErrorControl(BaseViewControl control);

    void setMobileControl(BaseViewControl control);

    void setPlayDoneControl(BaseViewControl control);

    void setCenterControl(BaseViewControl control);

    void setRightBarControl(BaseViewControl control);

    void setLeftBarControl(BaseViewControl control);

    void processMessage(int message, Object object);

    void initUI();

    void setData(Object data);

    void setPlayView(BasePlayView playView);

    void processMessageEx(int message, Object object);
}
