/*
 * Requests ads for one ad spot and either hands them to a listener or shows them in an attached
 * ViewGroup. request reads the delivery URL stored in FSPreference under the spot's prefId, builds
 * a fresh subscriber and calls FSAdDas.deliver with the params from setHttpParams. On success the
 * first entity's ad list is sorted, passed through FSAdUtils.getRealAds and stored; without an
 * attached view the listener gets onDeliver, otherwise a view of the spot's FSAdView class is
 * created by reflection, added and given this request. The state field tracks progress and decides
 * what stop reports.
 */
package com.milavia.tv.fsad.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.tv.fsad.net.FSAdSubscriber;
import com.milavia.tv.fsad.net.das.FSAdDas;
import com.milavia.tv.fsad.net.dasimpl.FSAdDasImpl;
import com.milavia.tv.fsad.net.entity.FSAdSpot;
import com.milavia.tv.fsad.utils.FSAdOxeyeReport;
import com.milavia.tv.fsad.utils.FSAdUtils;
import com.milavia.tv.fsad.views.FSAdView;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsnet.entity.ad.FSAdEntity;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;

public class FSAdRequestImpl implements FSAdRequest {

	private static final String TAG = "FSAd";
	
	private FSAdSpot mFSAdSpot;
	private FSAdLoadListener mListener;
	private ViewGroup mAttachedView;
	private List<FSAdEntity.AD> mAds;
	private FSAdDas mFsAdDas;
	private FSAdSubscriber<List<FSAdEntity>> mSubscriber;
	private FSAdEntity mFsAdEntity;
	private long requestTime;
	private Map mParams;
	private FSAdView mFsAdView;
	/**
	 * 0 after clear, 1 while a delivery is pending, 2 once a result arrives; other values come
	 * only from setState, and stop treats 5 as completed.
	 */
	private int state;

	public FSAdRequestImpl(FSAdSpot fsAdSpot, FSAdLoadListener listener) {
		this(fsAdSpot, listener, null);
	}

	public FSAdRequestImpl(FSAdSpot fsAdSpot, FSAdLoadListener listener, ViewGroup attachedView) {
		this.mFSAdSpot = fsAdSpot;
		this.mAttachedView = attachedView;
		this.mListener = listener;
		mFsAdDas = new FSAdDasImpl();
	}

	@Override
	public FSAdSpot getAdSpot() {
		return mFSAdSpot;
	}
	
	@Override
	public List<FSAdEntity.AD> getAds() {
		return mAds;
	}
	
	@Override
	public void request() {
		request(0);
	}

	@Override
	public void request(int defaultAdIndex) {
		// Both early returns are silent: the listener gets no callback and state is unchanged.
		if (null == mFSAdSpot) {
			FSLogcat.i(TAG, "adspot is null");
			return;
		}
		if (null == mFSAdSpot.getPrefId() 
				|| TextUtils.isEmpty(FSPreference.instance().getString(mFSAdSpot.getPrefId()))) {
			FSLogcat.i(TAG, "request url is null");
			return;
		}
		FSLogcat.i(TAG, "request " + mFSAdSpot + System.currentTimeMillis());
		state = 1;
		// Start point for the elapsed times sent to FSAdOxeyeReport for this delivery.
		requestTime = System.currentTimeMillis();
		// 获取广告dsp地址
		String deliverUrl = FSPreference.instance().getString(mFSAdSpot.getPrefId());
		// 获取广告信息
		initDeliverSubscriber(defaultAdIndex);
		mFsAdDas.deliver(deliverUrl, mParams, mSubscriber);
	}
	
	/**
	 * 初始化广告请求监听
	 */
	private void initDeliverSubscriber(final int defaultAdIndex) {
		// Only the newest request's result is handled; a still-subscribed earlier delivery is
		// reported as a failed DELIVER with reason "8" before being unsubscribed.
		if (null != mSubscriber) {
			FSLogcat.i(TAG, "unsubscribe last deliver");
			if (!mSubscriber.isUnsubscribed() && state == 1) {
				FSAdOxeyeReport.report(FSAdOxeyeReport.Code.DELIVER, 
        				mFSAdSpot.getAdSpotName(), "0", System.currentTimeMillis() - requestTime, false, "8");
			}
			mSubscriber.unsubscribe();
		}
		mSubscriber = new FSAdSubscriber<List<FSAdEntity>>() {
			@Override
			public void onSuccess(List<FSAdEntity> fsAdEntities) {
				FSLogcat.i(TAG, "request deliver success " + System.currentTimeMillis());
				// With neither target the result is dropped and state stays 1.
				if (null == mAttachedView && null == mListener) {
					FSLogcat.e(TAG, "mAttachedView == null && mListener == null");
					return;
				}
				// Set before the emptiness checks, so an empty result makes stop report onError(2,
				// 1001).
				state = 2;
				if (null == fsAdEntities || fsAdEntities.isEmpty()) {
					FSLogcat.e(TAG, "ad list is empty");
					stop(1001);
					return;
				}
				// Only the first entity is used; any further entities are ignored.
				if (null == fsAdEntities.get(0).getAd_list() || fsAdEntities.get(0).getAd_list().isEmpty()) {
					FSLogcat.e(TAG, "ad list is empty");
					FSAdOxeyeReport.report(FSAdOxeyeReport.Code.DELIVER, 
            				mFSAdSpot.getAdSpotName(), "0", System.currentTimeMillis() - requestTime, false, "entity is null");
					stop(1001);
					return;
				}
				// 处理广告信息
				FSAdEntity entity = fsAdEntities.get(0);
				List<FSAdEntity.AD> ads = entity.getAd_list();
				FSLogcat.i(TAG, mFSAdSpot + " deliver return success before:" + ads.toString());
				FSAdOxeyeReport.report(FSAdOxeyeReport.Code.DELIVER,
        				mFSAdSpot.getAdSpotName(), "0", System.currentTimeMillis() - requestTime, true, "0");
				// 广告排序
				FSAdUtils.sortAdList(ads);
				// 获取真实要显示的ad
				FSAdUtils.getRealAds(mFSAdSpot, entity.getAp(), ads, defaultAdIndex);
				// mAds and the listener get the same list object that sortAdList and getRealAds
				// were given.
				mAds = ads;
				FSLogcat.i(TAG, mFSAdSpot + " deliver return success after:" + ads.toString());
				// With a listener and no view, the ads are delivered and nothing is shown; with a
				// view, the listener is not told of the delivery.
				if (null == mAttachedView && null != mListener) {
					mListener.onDeliver(ads);
					return;
				}
				if (null != mAttachedView) {
					show(ads);
				}
			}

			@Override
			public void onFailed(Throwable throwable) {
				FSLogcat.e(TAG, mFSAdSpot + " request deliver fail", throwable);
				// Failures after a result arrived (state 2) or after clear (state 0) are only
				// logged.
				if (state != 1) {
					FSLogcat.i(TAG, "fail:state:" + state);
					return;
				}
				FSAdOxeyeReport.report(FSAdOxeyeReport.Code.DELIVER,
        				mFSAdSpot.getAdSpotName(), "0", System.currentTimeMillis() - requestTime, false, throwable.getMessage());
				// Reported as onError(1, 1002) because state is still 1.
				stop(1002);
			}
		};
	}

	@Override
	public void pause() {
		// mFsAdView exists only after show has created and attached a view.
		if (null != mFsAdView && null != mFSAdSpot) {
			FSLogcat.i(TAG, mFSAdSpot + " pause");
			mFsAdView.pause();
		}
	}

	@Override
	public void resume() {
		if (null != mFsAdView && null != mFSAdSpot) {
			FSLogcat.i(TAG, mFSAdSpot + " resume");
			mFsAdView.resume();
		}
	}

	/**
	 * 显示ad
	 */
	private void show(List<FSAdEntity.AD> ads) {
		// 初始化广告
		FSLogcat.i(TAG, mFSAdSpot + "show begin:" + System.currentTimeMillis());
		View view = getAdView();
		if (null != view) {
			// The view is added before setAdRequest, so it is already in mAttachedView when it
			// receives this request.
			mAttachedView.addView(view);
			mFsAdView = (FSAdView) view;
			mFsAdView.setAdRequest(this);
		}
		FSLogcat.i(TAG, mFSAdSpot + "show finish" + System.currentTimeMillis());
	}

	private View getAdView() {
		Class adViewClass = mFSAdSpot.getAdView();
		if (null == adViewClass) {
			FSLogcat.e(TAG, "FSAdSpot must have FSAdView constructor param");
			return null;
		}
		// getInterfaces lists only interfaces the class itself declares, so a view that gets
		// FSAdView from a superclass or a subinterface fails this check.
		Class<?> intfs[] = adViewClass.getInterfaces();
		boolean inter = false;
		for (Class intf : intfs) {
			if (intf.getName().equals(FSAdView.class.getName())) {
				inter = true;
				break;
			}
		}
		if (!inter) {
			FSLogcat.e(TAG, "FSAdSpot 's view must implements FSAdView interface!");
			return null;
		}
		View view = null;
		try {
			// The class must declare a (Context, AttributeSet) constructor; it is called with null
			// attributes, and any failure returns null so nothing is added.
			Constructor constructor = adViewClass.getDeclaredConstructor(new Class[] { Context.class, AttributeSet.class });
			view = (View) constructor.newInstance(mAttachedView.getContext(), null);
		} catch (Throwable e) {
			FSLogcat.e(TAG, "view create fail" + e.getMessage());
			return null;
		}
		FSLogcat.i(TAG, mFSAdSpot + "create view finish:" + view.getClass().getSimpleName());
		return view;
	}

	@Override
	public void stop(int state) {
		if (null != mListener) {
        	// this.state is the request's progress and the parameter is the reason: state 5 or
        	// reason 1003 gives onComplete, anything else onError(progress, reason), such as
        	// stop(1001) after delivery giving onError(2, 1001).
        	if (5 == this.state || 1003 == state) {
        		mListener.onComplete();
        	} else {
        		mListener.onError(this.state, state);
        	}
        }
		// Runs after the listener, which therefore still sees the old state; clear then resets it
		// to 0.
		clear();
	}

	@Override
	public void setState(int state) {
        this.state = state;
    }
	
	@Override
	public void onShow() {
		if (null != mListener) {
			mListener.onShow();
		}
	}

	@Override
	public void destroy() {
		// Dropping the spot afterwards makes any later request return at its null check.
		clear();
		mListener = null;
		mAttachedView = null;
		mFSAdSpot = null;
	}

	private void clear() {
		// 释放广告
		if (null != mAttachedView) {
            // Removes every child of the attached view, not just the ad view added by show.
            mAttachedView.removeAllViews();
        }
        mFsAdView = null;
		mFsAdEntity = null;
		if (null != mAds) {
			mAds.clear();
			mAds = null;
		}
		if (null != mSubscriber && !mSubscriber.isUnsubscribed()) {
			mSubscriber.unsubscribe();
		}
		// Back to idle, so a late onFailed is ignored.
		state = 0;
	}

	@Override
	public void setHttpParams(Map params) {
		// Kept by reference and sent with each later deliver call.
		mParams = params;
	}
}
