/*
 * Plays an ad video on a SurfaceView inside this FrameLayout and reports its lifecycle to an
 * FSAdPlayerListener. Player callbacks and surface callbacks post message codes to mHandler, whose
 * handleMessage calls the listener; the prepared message also starts playback. A broadcast
 * receiver registered at construction watches music-stream volume changes and keeps lastVolume as
 * the last nonzero previous volume, so resumeVolume can undo mute. Callers construct the view,
 * call play with a URL and listener, and finish with destroy, which restores volume, unregisters
 * the receiver, stops the player and drops the handler.
 */
package com.milavia.tv.fsad.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.milavia.tv.fsad.R;
import com.milavia.tv.fsbaseplayer.FSPlayerCallback;
import com.milavia.tv.fsbaseplayer.FSPlayerFactory;
import com.milavia.tv.fsbaseplayer.IFSPlayer;
import com.milavia.tv.fscommon.log.FSLogcat;

public class FSAdPlayer extends FrameLayout {
	public static final String TAG = "FSAdPlayer";

	// 获取当前声音是否改变的广播 参见常量
	public static final String ACTION_VOLUMN_CHANGED = "android.media.VOLUME_CHANGED_ACTION";
	/**
	 * Message codes for mHandler; MSG_PLAYER_ERROR carries the player's what and extra in arg1 and
	 * arg2, MSG_PLAYER_SOUND carries the current volume in arg1.
	 */
	private static final int MSG_PLAYER_PREPARED = 1001; // 正在准备播放
	private static final int MSG_PLAYER_ERROR = 1002; // 出现错误
	private static final int MSG_PLAYER_COMPLETE = 1003; // 播放完成
	private static final int MSG_PLAYER_PAUSE = 1004; // 暂停播放
	private static final int MSG_PLAYER_SOUND = 1005; // 声音变化

	private SurfaceView mSurfaceView;
	private AudioManager mAudioManager;
	private VolumeReceiver mVolumeReceiver; // 广播接收
	private IFSPlayer mPlayer;
	private FSAdPlayerListener mAdPlayerListener; // 广告播放监听
	/**
	 * Music-stream volume that resumeVolume restores; seeded in initData and replaced by each
	 * nonzero previous volume a volume broadcast reports, so muting from 7 to 0 leaves it at 7.
	 */
	private int lastVolume;
	/**
	 * Set on the first prepared message and never cleared in this class; it gates pause and makes
	 * onPrepared reach the listener only once.
	 */
	private boolean isPrepared;

	/**
	 * Only prepared, error and completion are forwarded, as messages to mHandler; the other
	 * callbacks do nothing and getDisplay returns null.
	 */
	private FSPlayerCallback mPlayerCallback = new FSPlayerCallback() {

		@Override
		public void onVideoSizeChanged(IFSPlayer player, int width, int height) {
			FSLogcat.d(TAG, "onVideoSizeChanged--width=" + width + "height=" + height);
		}

		@Override
		public void onSeekComplete(IFSPlayer player) {

		}

		@Override
		public void onPrepared(IFSPlayer player) {
			FSLogcat.d(TAG, "onPrepared");
			if (null != mHandler) {
				mHandler.sendEmptyMessage(MSG_PLAYER_PREPARED);
			}
		}

		@Override
		public void onHevcBlock(IFSPlayer player, int h265blockTime, int h265canLoadSpeed, int h265hasPlayedBytes) {

		}

		@Override
		public boolean onInfo(IFSPlayer player, int info, int extra) {
			FSLogcat.d(TAG, "onInfo");
			return false;
		}

		@Override
		public boolean onError(IFSPlayer player, int what, int extra) {
			FSLogcat.d(TAG, "onError");
			// The codes ride in arg1 and arg2 so handleMessage can build the listener's error
			// text.
			Message msg = new Message();
			msg.what = MSG_PLAYER_ERROR;
			msg.arg1 = what;
			msg.arg2 = extra;
			// mHandler is null after destroy, so callbacks arriving later are dropped here.
			if (null != mHandler) {
				mHandler.sendMessage(msg);
			}
			return true;
		}

		@Override
		public void onCompletion(IFSPlayer player) {
			FSLogcat.d(TAG, "onCompletion");
			if (null != mHandler) {
				mHandler.sendEmptyMessage(MSG_PLAYER_COMPLETE);
			}
		}

		@Override
		public void seekData(int type) {

		}

		@Override
		public void onBufferingUpdate(IFSPlayer player, int percent) {

		}

		@Override
		public SurfaceHolder getDisplay() {
			return null;
		}

		@Override
		public void notifySwitchSurfaceTypeForSoftPlayer(IFSPlayer player) {

		}

		@Override
		public boolean onCached(IFSPlayer player, int cacheMode, String cachePath,
				String url) {
			return true;
		}
	};

	// 监听
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			FSLogcat.d(TAG, "handMessage--msg=" + msg.what);
			switch (msg.what) {
			case MSG_PLAYER_PREPARED:
				if (null == mPlayer) {
					return;
				}
				// Only the first prepare notifies the listener; later prepares, such as after
				// another play call, just start the player again.
				if (!isPrepared) {
					isPrepared = true;
					mPlayer.start();
					if (null != mAdPlayerListener) {
						mAdPlayerListener.onPrepared();
					}
				} else {
					mPlayer.start();
				}
				break;
			case MSG_PLAYER_ERROR:
				if (null != mAdPlayerListener) {
					// For arg1 1 and arg2 -1004 the listener receives "what=1.extra=-1004".
					mAdPlayerListener.onError("what=" + msg.arg1 + "." + "extra=" + msg.arg2);
				}
				break;
			case MSG_PLAYER_COMPLETE:
				if (null != mAdPlayerListener) {
					mAdPlayerListener.onComplete();
				}
				break;
			case MSG_PLAYER_PAUSE:
				if (null != mAdPlayerListener) {
					mAdPlayerListener.onPause();
				}
				break;
			case MSG_PLAYER_SOUND:
				if (null != mAdPlayerListener) {
					mAdPlayerListener.onSound(msg.arg1);
				}
				break;
			}
		}
	};

	public FSAdPlayer(@NonNull Context context) {
		this(context, null);
	}

	public FSAdPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FSAdPlayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * Views come first so mSurfaceView and its callback exist before play can run; the callback's
	 * null checks on mPlayer cover surface events that arrive before initData creates the player.
	 */
	private void init(Context context) {
		initViews();
		initListener();
		initData(context);
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_ad_player, this, true);
		mSurfaceView = (SurfaceView) findViewById(R.id.player_surfaceview);
		mSurfaceView.getHolder().addCallback(mSHCallback);
		// Draws this surface above other media surfaces in the window while staying below the
		// window itself.
		mSurfaceView.setZOrderMediaOverlay(true);
		startAnim();
	}

	// 动画
	private void startAnim() {
	}

	private void initListener() {
		registerVolumnReceiver();
	}

	// 注册广播接收器
	private void registerVolumnReceiver() {
		mVolumeReceiver = new VolumeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_VOLUMN_CHANGED);
		// Registered on the view's context; destroy must run to unregister it.
		getContext().registerReceiver(mVolumeReceiver, filter);
	}

	private void initData(Context context) {
		// 声音
		mAudioManager = (AudioManager) getContext().getSystemService(
				Context.AUDIO_SERVICE);
		// 初始化播放器
		mPlayer = FSPlayerFactory.create(mPlayerCallback);
		// Needs mAudioManager from the lines above; this is the volume restored if no broadcast
		// arrives before resumeVolume.
		lastVolume = getVolume();
	}

	// 初始化音量状态
	private void initVolumeState() {
		FSLogcat.i(TAG, "initVolumeState lastVolume" + lastVolume);

		Message msg = new Message();
		msg.what = MSG_PLAYER_SOUND;

		msg.arg1 = getVolume();
		if (null != mHandler) {
			mHandler.sendMessage(msg);
		}

	}

	/**
	 * 播放
	 */
	public void play(String url, FSAdPlayerListener listener) {
		mAdPlayerListener = listener;
		// Stops whatever was playing before the new URL is handed to the player with this view's
		// surface holder.
		mPlayer.stop();
		mPlayer.playAD(url, mSurfaceView.getHolder(), 0, null);
	}

	public void pause() {
		FSLogcat.d(TAG, "onPause");
		if (null != mPlayer) {
			// Has no effect until the first prepare; unlike surfaceDestroyed it does not post
			// MSG_PLAYER_PAUSE, so the listener hears nothing.
			if (isPrepared) {
				mPlayer.pause();
			}
		}
	}

	/**
	 * Only logs; playback restarts when the surface is recreated and surfaceCreated calls start.
	 */
	public void resume() {
		FSLogcat.d(TAG, "onResume");
	}

	/**
	 * 静音
	 */
	public void mute() {
		FSLogcat.i(TAG, "mute");
		// Flags 0 set the music stream to 0 without showing UI; lastVolume is not touched here,
		// and the receiver then records the pre-mute level.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
	}

	/**
	 * 恢复音量
	 */
	public void resumeVolume() {
		FSLogcat.i(TAG, "resumeVolume" + lastVolume);

		// 调节当前系统音量,设置提示音为可听见
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, lastVolume,
				AudioManager.FLAG_PLAY_SOUND);
	}

	/**
	 * 获得当前流的音量值
	 */
	public int getVolume() {
		return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public void destroy() {
		// Runs first, while mAudioManager is still set, so the stream returns to lastVolume even
		// if the ad left it muted.
		resumeVolume();
		unregisterReceiver();
		if (null != mPlayer) {
			mPlayer.stop();
			mPlayer = null;
		}
		if (null != mHandler) {
			// Pending messages are removed before the handler is dropped so queued events never
			// reach the listener after destroy.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}

	// 取消广播的注册
	private void unregisterReceiver() {
		getContext().unregisterReceiver(mVolumeReceiver);
		mVolumeReceiver = null;
	}

	private class VolumeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			FSLogcat.d(TAG, "onReceive--activon=" + intent.getAction());
			if (null != intent && !TextUtils.isEmpty(intent.getAction())) {
				if (ACTION_VOLUMN_CHANGED.equals(intent.getAction())) {

					// A missing extra reads as 1, which passes the check below and sets lastVolume
					// to 1.
					int preVolume = intent.getIntExtra(
							"android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", 1);
					int nowVolume = intent.getIntExtra(
							"android.media.EXTRA_VOLUME_STREAM_VALUE", 1);

					initVolumeState();
					// A previous volume of 0 is ignored: unmuting from 0 to 7 keeps the 7 recorded
					// when muting.
					if (preVolume > 0) {
						lastVolume = preVolume;
					}

					FSLogcat.e(TAG, "preVolume=" + preVolume + " nowVolume "
							+ nowVolume + " lastVolume " + lastVolume);
				}
			}
		}
	}

	/**
	 * Ties playback to the surface lifecycle: start on creation, resize on change, pause on
	 * destruction.
	 */
	private SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			FSLogcat.d(TAG, "surfaceCreated");
			if (null == mPlayer) {
				return;
			}
			// The newly created holder must be bound before start, since the old surface is gone.
			mPlayer.setDisplay(holder);
			mPlayer.start();
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			FSLogcat.d(TAG, "surfaceChanged");
			if (null == mPlayer) {
				return;
			}
			mPlayer.changeVideoSize(width, height);
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			FSLogcat.d(TAG, "surfaceDestroyed");
			if (null == mPlayer) {
				return;
			}
			// Pauses and notifies the listener only if the player reports it is playing.
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
				if (null != mHandler) {
					mHandler.sendEmptyMessage(MSG_PLAYER_PAUSE);
				}
			}
		}
	};

}
