/*
 * Base FrameLayout for native ad views. It records where the user touched and wires a caller-built
 * creative to click, close and exposure handling. dispatchTouchEvent stores the down and up points
 * in macroEntity before children see the event. bindAd's click handler passes those points to
 * FSAdCommon.reportClicks for first-party ads, while third-party ads go to FSThirdAd instead.
 */
package com.milavia.xm.ad;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.baidu.mobads.component.XNativeView;
import com.milavia.ad.FSAdCommon;
import com.milavia.xm.FSOpen;
import com.milavia.xm.ad.listener.FSADMediaListener;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.qq.e.ads.cfg.VideoOption;
import com.obrilor.video.entity.FSADAdEntity;
import com.qq.e.ads.nativ.MediaView;

import java.util.List;

/**
 * 封装Manis，MediaView的接口
 */
public abstract class FSADView  extends FrameLayout {
	/**
	 * Created in every constructor, and again by the setters if it is null, so dispatchTouchEvent
	 * can write to it without a check. MotionEvent getX and getY give coordinates relative to this
	 * view.
	 */
	public FSAdCommon.MacroEntity macroEntity;

	public FSADView(@NonNull Context context) {
		super(context);
		ensureMacroEntity();
	}

	public FSADView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		ensureMacroEntity();
	}

	public FSADView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		ensureMacroEntity();
	}

	public void render() {
	}

	private void ensureMacroEntity() {
		if (macroEntity == null) {
			macroEntity = new FSAdCommon.MacroEntity();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only DOWN and UP are recorded, so a click report carries the first and last touch points
		// of a gesture, truncated to int.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			macroEntity.downX = (int) ev.getX();
			macroEntity.downY = (int) ev.getY();
		}else if (ev.getAction() == MotionEvent.ACTION_UP){
			macroEntity.upX = (int) ev.getX();
			macroEntity.upY = (int) ev.getY();
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 设置ACTION_DOWN的坐标
	 * @param x x
	 * @param y y
	 */
	public void setMacroEntityDown(int x, int y) {
		// Lets a caller supply coordinates for a click that did not pass through this view's touch
		// dispatch. The next real DOWN replaces them.
		ensureMacroEntity();
		macroEntity.downX = x;
		macroEntity.downY = y;
	}

	/**
	 * 设置ACTION_UP的坐标
	 * @param x x
	 * @param y y
	 */
	public void setMacroEntityUp(int x, int y) {
		// As with the down point, the next real UP event overwrites these values.
		ensureMacroEntity();
		macroEntity.upX = x;
		macroEntity.upY = y;
	}

    /**
     * 将广告结果呈现到FunshionAdView.
     *
     * @param view 需要绑定的View
     * @param clickViews 可点击的View
     * @param closeBtn 自定义创意关闭按钮
     */
    public void bindAdToView(View view, List<View> clickViews, Button closeBtn) {

    }


    /**
     * 将广告结果呈现到FunshionAdView.
     *
     * @param view 需要绑定的View
     * @param clickViews 可点击的View
     * @param frameLayoutParams FrameLayout的参数，用于设置创意View参数
     * @param closeBtn 自定义创意关闭按钮
     */
    public void bindAdToView(View view, List<View> clickViews, FrameLayout.LayoutParams frameLayoutParams, Button closeBtn) {

    }

    /**
     * 将广告结果呈现到FunshionAdView.
     *
     * @param view 需要绑定的View
     * @param clickViews 可点击的View
     * @param frameLayoutParamse FrameLayout的参数，用于设置创意View参数
     * @param closeBtn 自定义创意关闭按钮
     * @param clOguidView 自定义跳转按钮
     */
    public void bindAdToView(View view, List<View> clickViews, FrameLayout.LayoutParams frameLayoutParamse, Button closeBtn,
                      View clOguidView) {

    }

	/**
	 * 把调用方渲染的视图放进本视图, 点击视图打开广告(三方广告交给联盟)再onClick, 关闭视图onClose, 随即上报曝光
	 */
	protected void bindAd(final FSADAdEntity.AD fsAd, final FSThirdAd thirdAd, View view, List<View> clickViews,
	                      FrameLayout.LayoutParams params, final Runnable onClick, final Runnable onClose, View... closeViews) {
		// Drops any previous creative, so one bound view is shown at a time.
		removeAllViews();
		// addView throws on a view that already has a parent, so the view is detached from its old
		// parent first.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		// Without params, the creative fills the width and takes its own height.
		addView(view, params != null ? params : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// One listener is shared by all click views. Third-party ads report through FSThirdAd,
		// while first-party ads report the click with macroEntity's touch points and are opened.
		// onClick runs afterwards in both cases, so it must not be null once a click can happen.
		OnClickListener click = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (thirdAd != null) {
					thirdAd.onADClick();
				} else if (fsAd != null) {
					FSAdCommon.reportClicks(fsAd, macroEntity);
					FSOpen.OpenAd.getInstance().open(getContext(), fsAd);
				}
				onClick.run();
			}
		};
		if (clickViews != null) {
			for (View clickView : clickViews) {
				clickView.setOnClickListener(click);
			}
		}
		OnClickListener close = new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClose.run();
			}
		};
		// Null entries are skipped, but onClose itself must be non-null once a close view is
		// clicked.
		for (View closeView : closeViews) {
			if (closeView != null) {
				closeView.setOnClickListener(close);
			}
		}
		// Exposure is reported as soon as the ad is bound, not when it becomes visible. A
		// third-party ad is told it has started before its exposure is reported.
		if (thirdAd != null) {
			thirdAd.onADStart(this);
			thirdAd.onADExposuer(this);
		} else if (fsAd != null) {
			FSAdCommon.reportExposes(fsAd, this);
		}
	}

	public abstract void onResume();

	public abstract void onPause();

	public abstract void destroy();

	public abstract String getSkExtParam();

	public abstract void setADNoticeTextColor(@ColorInt int color);

	public abstract void setADTitleTextColor(@ColorInt int color);

	public abstract void setADDescTextColor(@ColorInt int color);

	/**
	 * 绑定百度视频广告View
	 * @param xNativeView 百度的广告原生View
	 */
	public void bindBDMediaView(XNativeView xNativeView, FSADMediaListener adMediaListener) {
	}

	/**
	 * 绑定广点通的视频播放View，并设置参数
	 * @param mediaView 广点通播放器
	 * @param option 播放配置选项
	 * @param mediaListener 接口回调
	 */
	public void bindGDTMediaView(MediaView mediaView, VideoOption option, FSADMediaListener mediaListener) {

	}

	/**
	 * 绑定快手播放器
	 * @param ksMediaView 快手播放器
	 * @param videoPlayConfig 播放配置
	 * @param mediaListener 播放的监听
	 */
	public void bindKSMediaView(ViewGroup ksMediaView, KsAdVideoPlayConfig videoPlayConfig,
	                            FSADMediaListener mediaListener) {
	}

	public void bindMediaView(FSADMediaListener mediaListener) {

	}
}
