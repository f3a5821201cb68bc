/*
 * Settings screen fragment: it binds its views, sets three toggles from stored preferences, and
 * routes clicks either to other activities or to confirmation dialogs. Toggle changes are written
 * back to FSPreference or to a private SharedPreferences file, and some also send a broadcast or
 * post an EventBus event so download and notification code can react. In onCreateView the order
 * matters: views must be bound and mContext set before initView and updateUI use them, and
 * updateUI creates the editor the notify toggle writes through. onResume rereads the two text
 * summaries each time the fragment becomes active.
 */
package com.milavia.tv.vsmart.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.log.FSLogger;
import com.milavia.tv.fscommon.util.FSPlayUtil;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.AboutActivity;
import com.milavia.tv.vsmart.activity.FeedbackActivity;
import com.milavia.tv.vsmart.activity.SettingCacheActivity;
import com.milavia.tv.vsmart.activity.SettingNubActivity;
import com.milavia.tv.vsmart.autodownload.AutoDownloadCtl;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.utils.DataCleanManager;
import com.milavia.tv.vsmart.utils.FSPageReporter;
import com.milavia.tv.vsmart.widget.SlideToggleButton;

import org.greenrobot.eventbus.EventBus;

public class SettingsFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = "SettingsFragment";
	/**
	 * Set from getActivity() in onCreateView; dialogs, broadcasts and activity starts all depend
	 * on it being non-null by then.
	 */
	private Context mContext;

	/**
	 * Boolean key inside the SharedPreferences file named by PREF_FS_PUSH_APHONE, not an
	 * FSPreference entry.
	 */
	public static final String RECEIVE_PUSH_MESSAGE_APHONE = "receive_push_message_aphone";
	public static final String PREF_FS_PUSH_APHONE = "fs_pref_push_aphone";
	@BindView(R.id.setting_notify)
	SlideToggleButton mSettingNotify;
	@BindView(R.id.setting_cache)
	SlideToggleButton mSettingCache;

	@BindView(R.id.allow_auto_download)
	SlideToggleButton mAllowDownload;

	@BindView(R.id.setting_about)
	RelativeLayout mSettingAbout;
	@BindView(R.id.setting_feedback)
	RelativeLayout mSettingFeedback;

	@BindView(R.id.cache_choice_text)
	TextView mCacheChoiceText;

	@BindView(R.id.setting_clear)
	RelativeLayout mSettingClear;

	@BindView(R.id.cache_choice_container)
	RelativeLayout mCacheChoiceContainer;

	@BindView(R.id.setting_download_count)
	RelativeLayout mSettingDownloadCount;

	@BindView(R.id.cache_download_nub)
	TextView mCacheDownloadNub;

    @BindView(R.id.logout)
    TextView logoutText;

    @BindView(R.id.left_img)
    ImageView leftImg;

	/**
	 * Null until updateUI runs; the notify toggle listener writes through it, so updateUI must run
	 * before the user can flip that toggle.
	 */
	private SharedPreferences.Editor mPushMessageEditor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View root = inflater.inflate(R.layout.settings_fragment, container, false);
        // Must come before initView and updateUI, which dereference the bound fields right away.
        ButterKnife.bind(this, root);
		this.mContext = getActivity();
		initView();
		updateUI();
		initDownloadPath();
		return root;
	}

	private void initView() {
		// The toggle shows the inverse of the wifi-only preference: turning it on needs
		// confirmation in a dialog, while turning it off stores wifi-only as true at once, e.g.
		// on=false stores !false = true, and disables 3G download.
		mSettingCache.setOnToggleChanged(new SlideToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if(on) {
					showContinueDownloadDialog(on);
				}
				else {
					//更新FSPreference
					FSPreference.instance().putBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_UNDER_WIFI, !on);
					//更新下载
					FSVPlusApp.mFSVPlusApp.getFSDownloadImpl().setAllow3GDownload(false);
				}
			}
		});

		mSettingNotify.setOnToggleChanged(new SlideToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				// commit() writes synchronously, so the stored value is in place before the
				// broadcast below goes out.
				mPushMessageEditor.putBoolean(RECEIVE_PUSH_MESSAGE_APHONE, on);
				mPushMessageEditor.commit();
				updateReceiveNotifition(on);

				String state = on ? "on" : "off" ;
				STAT.instance().reportEvent("switch", state, "", "", "", mContext);
			}
		});

		mAllowDownload.setOnToggleChanged(new SlideToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean b) {
				// The switch state is stored first; when enabled, the concurrent-download count is
				// read as a string and parsed, so a stored value that is not an integer would make
				// Integer.valueOf throw NumberFormatException.
				FSPreference.instance().putBoolean(FSPreference.PrefID.PREF_AUTO_DOWNLOAD_SWITCH,b);
				if(b) {
					EventBus.getDefault().post(new AutoDownloadCtl.DownloadNumMeanwhileUpdate(Integer.valueOf(FSPreference.instance().getString(FSPreference.PrefID.PREF_NUM_OF_DOWNLOAD_MEANWHILE))));
				}
			}
		});

		mSettingAbout.setOnClickListener(this);

		mSettingFeedback.setOnClickListener(this);

		mCacheChoiceContainer.setOnClickListener(this);

		mSettingClear.setOnClickListener(this);
		mSettingDownloadCount.setOnClickListener(this);

		logoutText.setOnClickListener(this);

		// The logout link is shown only for a logged-in user; otherwise it keeps the visibility
		// given in the layout.
		if (FSUser.getInstance().isLogin()) {
			logoutText.setVisibility(View.VISIBLE);
		}
		leftImg.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Read on every resume rather than once at creation, so both labels match the stored
		// values whenever the fragment comes back into view; the stored definition code is turned
		// into a display name first.
		mCacheChoiceText.setText(FSPlayUtil.getNameByCode(FSPreference.instance().getString(FSPreference.PrefID.PREF_DOWNLOAD_DEFAULT_DEFINITION)));
		mCacheDownloadNub.setText(FSPreference.instance().getString(FSPreference.PrefID.PREF_NUM_OF_DOWNLOAD_MEANWHILE));
		new FSPageReporter().repotrPage("set", "", FSVPlusApp.mFSVPlusApp);

	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	/**
	 * 更新UI
	 */
	private void updateUI() {
		// A missing key defaults to true, so notifications count as enabled until the user turns
		// them off.
		SharedPreferences pref = mContext.getSharedPreferences(PREF_FS_PUSH_APHONE, Context.MODE_PRIVATE);
		mPushMessageEditor = pref.edit();

		boolean notification = pref.getBoolean(RECEIVE_PUSH_MESSAGE_APHONE, true);

		if (notification) {
			mSettingNotify.setToggleOn(false);
		} else {
			mSettingNotify.setToggleOff();
		}

		// Inverted mapping: wifi-only false shows the mobile-download toggle as on, wifi-only true
		// shows it as off.
		boolean bDownLoadOnlyWifi = FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_UNDER_WIFI);
		if(!bDownLoadOnlyWifi) {
			mSettingCache.setToggleOn(false);
		} else {
			mSettingCache.setToggleOff();
		}

		if (FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_AUTO_DOWNLOAD_SWITCH)) {
			mAllowDownload.setToggleOn(false);
		}else {
			mAllowDownload.setToggleOff();
		}

	}

	private void initDownloadPath() {
	}


	/**
	 * Broadcasts the new wifi-only setting under this action with a boolean extra; called from the
	 * positive button of the continue-download dialog.
	 */
	private void updateDownloadNetType(boolean isDownloadOnlyWifi) {
		Intent intent = new Intent();
		intent.setAction("com.obrilor.video.DOWNLOADONLYWIFI");
		intent.putExtra("isDownloadOnlyWifi", isDownloadOnlyWifi);
		mContext.sendBroadcast(intent);
	}

	private void updateDownloadNum(int num) {
		Intent intent = new Intent();
		intent.setAction("action.download.num.update");
		intent.putExtra("downloadNum", num);
		mContext.sendBroadcast(intent);
	}


	/**
	 * Tells listeners for this action whether notifications should show, after the notify toggle
	 * has stored the choice.
	 */
	private void updateReceiveNotifition(boolean show) {
		Intent intent = new Intent();
		intent.setAction("action.receive.notification.update");
		intent.putExtra("showNotification", show);
		mContext.sendBroadcast(intent);
	}

	private void showDownloadSelectDialog() {

	}


	/**
	 * Confirms enabling downloads over mobile networks. Only the positive button stores anything:
	 * wifi-only becomes !isChecked and 3G download is allowed. The negative button and the back
	 * key only flip the toggle back off without writing a preference, so the stored value keeps
	 * its old state.
	 */
	private void showContinueDownloadDialog(final boolean isChecked) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle(R.string.tip).setMessage(R.string.wireless_tip)
				.setPositiveButton(R.string.continue_download, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//更新下载select
						updateDownloadNetType(!isChecked);
						//更新FSPreference
						FSPreference.instance().putBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_UNDER_WIFI, !isChecked);
						//更新下载
						FSVPlusApp.mFSVPlusApp.getFSDownloadImpl().setAllow3GDownload(true);
						dialog.dismiss();

					}
				}).setNegativeButton(R.string.pause_download, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mSettingCache.setToggleOff();
			}
		}).setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
				// getRepeatCount() == 0 limits this to a first back press rather than auto-repeats
				// from a held key; returning false lets the dialog's own key handling still run.
				if (keyCode == KeyEvent.KEYCODE_BACK && arg2.getRepeatCount() == 0) {
					arg0.dismiss();
					mSettingCache.setToggleOff();
				}

				return false;
			}
		});

		dialog.create().show();
	}

	/**
	 * On confirm, clears cached data through DataCleanManager, shows a toast and logs the action
	 * path; cancel only logs.
	 */
	private void showClearCacheDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle(getString(R.string.tip)).setMessage(getText(R.string.download_clean_confirm))
				.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						DataCleanManager.clearAllCache(mContext);
						Toast.makeText(mContext,R.string.clean_cache_success, Toast.LENGTH_SHORT).show();
						FSLogger.instance().logi(FSLogger.LT.ACTION, "设置->" + getString(R.string.clean_cache) +"->"+ getString(R.string.clean_cache) +"->" + getString(R.string.ok));
					}
				}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				FSLogger.instance().logi(FSLogger.LT.ACTION, "设置->->" + getString(R.string.clean_cache) +"->"+ getString(R.string.clean_cache) +"->" + getString(R.string.cancel));
			}
		});

		dialog.create().show();
	}

	private void showDownloadNumSelectDialog() {


	}

	/**
	 * On confirm, logs the user out and hides the logout link at once, so the screen no longer
	 * offers logout until it is shown again by initView.
	 */
	private void showLogoutDialog() {

		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle(getString(R.string.tip)).setMessage(getText(R.string.person_logout_confirm))
				.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						FSUser.getInstance().logout();
						logoutText.setVisibility(View.GONE);
						Toast.makeText(mContext,R.string.tip_logout, Toast.LENGTH_SHORT).show();
					}
				}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		dialog.create().show();
	}

	/**
	 * Dispatches on the clicked view's id; screens opened from here use the same slide-in
	 * animation, and left_img closes the host activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.setting_about:
				AboutActivity.start(this.getActivity());
				this.getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
				break;
			case R.id.setting_feedback:
				FeedbackActivity.start(this.getActivity());
				this.getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
				break;
			case R.id.cache_choice_container:
				SettingCacheActivity.start(mContext);
				this.getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
				break;
			case R.id.setting_clear:
				showClearCacheDialog();
				break;
			case R.id.setting_download_count:
				SettingNubActivity.start(mContext);
				this.getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
				break;
			case R.id.logout:
				showLogoutDialog();
				break;
			case R.id.left_img:
				getActivity().finish();
				break;
			default:
				break;
		}
	}
}
