/*
 * Connects the ad loader and the ad player for preroll ads. createLoadStrategy turns a loader
 * result into RequestDeliverCallBack calls and treats a null entity or an empty list as failure.
 * requestMaterial downloads one ad's material and stores the local path on that ad. Preroll holds
 * the player and the host callback. When ads arrive, its deliver callback resets the player and
 * wires state, click and timer listeners, which forward events to the host and report clicks and
 * exposures. It then queues the ads with their summed duration. Errors, closes and failed requests
 * end in onDestroy, which resets and hides the player and drops both references.
 */
package com.milavia.xm;

import android.text.TextUtils;
import android.view.View;

import com.milavia.ad.FSAdCommon;
import com.milavia.ad.FSAdPlayer;
import com.milavia.ad.FSDownload;
import com.milavia.ad.FSOnClickListener;
import com.milavia.ad.FSOnStateChangeListener;
import com.milavia.ad.FSOnTimerListener;
import com.obrilor.video.ad.FSAdCallBack;
import com.obrilor.video.entity.FSADAdEntity;
import com.obrilor.video.logger.FSLogcat;
import com.obrilor.video.util.FSString;

import java.util.HashMap;
import java.util.List;

public class FSPhoneAd {
	public static final String LOG_TAG = "FSAd";

	public interface OnPrerollCallBack {
		void onADShow(FSADAdEntity.AD ad);

		void ononAdsTimeUpdate(int time);

		void onReady();

		void onClose();

		void onClick(FSADAdEntity.AD ad);

		/**
		 * Called once per successful request with the sum of getTime over all ads, before the ads
		 * are queued.
		 */
		void duration(int duration);
	}

	public enum AdType {
		OBRILOR("obrilor"),
		TENCENT("tencent"),
		OBRILOR_VIDEO("obrilor_video"),
		OBRILOR_IMG("obrilor_img"),
		UNKNOWN("unknown");

		public String name;

		AdType(String name) {
			this.name = name;
		}

		/**
		 * Matches the exact, case-sensitive name, so "Tencent" or null gives UNKNOWN.
		 */
		public static AdType getAdType(String name) {
			AdType type = UNKNOWN;
			AdType[] values = AdType.values();
			for (AdType item : values) {
				if (item.name.equals(name)) {
					type = item;
					break;
				}
			}
			return type;
		}
	}

	/**
	 * Request parameter map in which mid and vid start as empty strings.
	 */
	public static class PlayerAdParams extends HashMap<String, String> {

		public static final long serialVersionUID = 2192833011549819221L;

		public PlayerAdParams() {
			initDefaults();
		}

		// 设置默认参数值
		private void initDefaults() {
			put("mid", "");
			put("vid", "");
		}

		public PlayerAdParams setMid(String mid) {
			put("mid", mid);
			return this;
		}

		public PlayerAdParams setVid(String vid) {
			put("vid", vid);
			return this;
		}

		@Override
		public String put(String key, String value) {
			if (TextUtils.isEmpty(value)) {
				value = "";
			}
			return super.put(key, value);
		}

	}

	public interface RequestDeliverCallBack {
		public void onFailed(String id, String errMsg);

		public void onSuccess(String id, List<FSADAdEntity.AD> ads);
	}

	public interface RequestMaterialCallBack {
		public void onFailed();

		public void onSuccess(FSADAdEntity.AD ad);
	}

	public static FSAdCallBack.OnLoadStrategy createLoadStrategy(final
			RequestDeliverCallBack callBack) {
		FSAdCallBack.OnLoadStrategy loadStrategy = new FSAdCallBack
				.OnLoadStrategy() {
			@Override
			public void onFailed(String errStr) {
				FSLogcat.e(LOG_TAG, "getAdDeliverhandler.onFailed" + errStr);
				callBack.onFailed("", errStr);
			}

			@Override
			public void onSuccess(FSADAdEntity adEntity) {
				// 若获取成功，ad_list为广告内容列表
				if (adEntity == null) {
					callBack.onFailed("", "FSAdEntity is null");
					return;
				}
				List<FSADAdEntity.AD> adList = adEntity.getAd_list();
				// An empty or missing list still fails with the entity's id, so the caller can
				// tell which request came back empty.
				if (adList == null || adList.size() <= 0) {
					callBack.onFailed(adEntity.getId(), "ad list is empty");
					return;
				}

				callBack.onSuccess(adEntity.getId(), adList);
			}
		};
		return loadStrategy;
	}

	/**
	 * On success the callback gets the same ad object, with admUrl set to the downloaded file's
	 * local path.
	 */
	public static void requestMaterial(final FSADAdEntity.AD ad, final
	RequestMaterialCallBack callBack) {
		// 下载广告物料
		FSDownload.getInstance().loadMaterial(FSDownload.getAdType(ad.getFormat()), ad
				.getMaterial(), createMaterialCallBack(ad, callBack));
	}

	public static com.milavia.ad.FSAdCallBack.OnLoadMaterial createMaterialCallBack(final
	FSADAdEntity.AD ad, final RequestMaterialCallBack callBack) {
		com.milavia.ad.FSAdCallBack.OnLoadMaterial materialHandler = new com.milavia.ad.FSAdCallBack
				.OnLoadMaterial() {

			@Override
			public void onSuccess(SLMResp resp) {
				ad.setAdmUrl(resp.getLocalPath());
				callBack.onSuccess(ad);
			}

			@Override
			public void onFailed(ELMResp resp) {
				FSLogcat.e(LOG_TAG, "getMaterialHandler.onFailed" + FSString
						.wrap(resp.getErrMsg()));
				callBack.onFailed();
			}

		};
		return materialHandler;
	}

	public static class Preroll {

		public FSAdPlayer player;
		public FSPhoneAd.OnPrerollCallBack callBack;

		/**
		 * Shared instance returned by defaultInstance.
		 */
		public static Preroll instance;

		public static Preroll defaultInstance() {
			if (null == instance) {
				instance = newInstance();
			}
			return instance;
		}

		/**
		 * Replaces the shared instance on every call without destroying the previous one, so
		 * defaultInstance returns the latest.
		 */
		public static Preroll newInstance() {
			instance = new Preroll();
			return instance;
		}

		/**
		 * Can be called repeatedly. After it runs, callBack is null, so later player events are
		 * dropped by the listeners' null checks.
		 */
		public void onDestroy() {
			if (null != player) {
				player.reset();
				player.setVisibility(View.GONE);
				player = null;
			}
			this.callBack = null;
		}

		private RequestDeliverCallBack createDeliverCallBack() {
			RequestDeliverCallBack callBack = new RequestDeliverCallBack() {
				// Sums getTime over the ads, so 15 and 30 give 45, and an empty list gives 0.
				private int totalDuration(List<FSADAdEntity.AD> ads) {
					int duration = 0;
					for (FSADAdEntity.AD ad : ads) {
						duration += ad.getTime();
					}
					return duration;
				}

				@Override
				public void onFailed(String id, String errMsg) {
					FSLogcat.d(LOG_TAG, "onFailed() request ad faield:" +
							errMsg);
					// A failed request still sends onClose to the host so it can move on, then
					// tears the preroll down.
					if (null != getCallBack(Preroll.this)) {
						getCallBack(Preroll.this).onClose();
					}
					Preroll.this.onDestroy();
				}

				@Override
				public void onSuccess(String id, List<FSADAdEntity.AD> ads) {
					FSLogcat.d(LOG_TAG, "onSuccess() request ad from remote " +
							"successfully");
					// 拿到广告就开始广告播放流程
					if (null == getPlayer(Preroll.this) || null == getCallBack
							(Preroll.this)) {
						return;
					}
					getPlayer(Preroll.this).setVisibility(View.VISIBLE);
					/**
					 * player reset before playing new ad
					 */
					getPlayer(Preroll.this).reset();
					/**
					 * listener of the ad state.
					 */
					getPlayer(Preroll.this).setOnStateChangeListener(new
							FSOnStateChangeListener<FSADAdEntity.AD>() {
						@Override
						public void onStateChanged(FSADAdEntity.AD ad, State
								state) {
							// callBack is checked on every event because a close or error may
							// already have cleared it through onDestroy.
							if (null == getCallBack(Preroll.this)) {
								return;
							}

							// 回调播放器状态给监听者
							switch (state) {
							// 加载完成
								case READY:
									getCallBack(Preroll.this).onReady();
									break;
								// 错误并且关闭都可以按照关闭来处理
								case ERROR:
								case CLOSE:
									getCallBack(Preroll.this).onClose();
									Preroll.this.onDestroy();
									break;
								default:
									break;
							}
						}

						@Override
						public void onTimerUpdate(FSADAdEntity.AD ad, int
								duration) {
							if (null == getCallBack(Preroll.this)) {
								return;
							}

							// 回调广告播放计数给监听者
							getCallBack(Preroll.this).ononAdsTimeUpdate
									(duration);
						}

						@Override
						public void onADShow(FSADAdEntity.AD ad) {
							if (null == getCallBack(Preroll.this))
								return;
							getCallBack(Preroll.this).onADShow(ad);
						}

					});
					/**
					 * ads' onclick listener.
					 */
					getPlayer(Preroll.this).setOnClickListener(new
							FSOnClickListener<FSADAdEntity.AD>() {
						@Override
						public void onClick(FSADAdEntity.AD ad) {
							if (null == getCallBack(Preroll.this)) {
								return;
							}

							FSAdCommon.reportClicks(ad);
							getCallBack(Preroll.this).onClick(ad);
						}
					});
					/**
					 * listener of the accumative time.
					 */
					getPlayer(Preroll.this).setOnTimerListener(new
							FSOnTimerListener<FSADAdEntity.AD>() {
						@Override
						public void onEnd(FSADAdEntity.AD ad, int duration) {
							// onStart and onEnd skip null ads, but onTime reports exposure for
							// whatever ad it receives.
							if (null == ad) {
								return;
							}
							FSAdCommon.reportExposes(ad, duration, null);
						}

						@Override
						public void onTime(FSADAdEntity.AD ad, int duration) {
							FSAdCommon.reportExposes(ad, duration, null);
						}

						@Override
						public void onStart(FSADAdEntity.AD ad) {
							if (null == ad) {
								return;
							}
							FSAdCommon.reportExposes(ad, 0, null);
						}
					});
					// 播放新的视频广告
					int totalDuration = totalDuration(ads);
					getCallBack(Preroll.this).duration(totalDuration);
					getPlayer(Preroll.this).setTimeTotal(totalDuration);
					getPlayer(Preroll.this).addTasks(ads);
				}
			};
			return callBack;
		}

		/**
		 * Static accessors used from the anonymous listeners with Preroll.this; they read the
		 * fields of the given instance at the time of each call.
		 */
		public static FSAdPlayer getPlayer(Preroll instance) {
			return instance.player;
		}

		public static OnPrerollCallBack getCallBack(Preroll instance) {
			return instance.callBack;
		}

	}

}
