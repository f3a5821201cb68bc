/*
 * Hosts short-video playback in a HotPlayFragment2. start packs the entry video, the related list,
 * the channel, the page number and the page name into an intent bundle. onCreate passes that same
 * bundle to the fragment as its arguments and adds the fragment to the container. It also posts a
 * stop event on the default EventBus so other playback halts, and reports the page view with the
 * channel saved by start. Activity results are passed on to the fragment.
 */
package com.milavia.tv.vsmart.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.BaseFragmentActivity;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;
import com.milavia.tv.vsmart.fragment.HotPlayFragment2;
import com.milavia.tv.vsmart.utils.FSPageReporter;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HotPlayActivity extends BaseFragmentActivity {

    private final String TAG = "HotPlayActivity";

    /**
     * Kept so onActivityResult can pass results to the fragment added in onCreate.
     */
    private Fragment mHotPlayFragments2;
    private List<VMISVideoInfo> mVideos;
    /**
     * Static, so it is shared by every instance and holds the channel from the most recent start
     * call; onCreate reports with it.
     */
    private static String mChannel;

    @BindView(R.id.hot_fragment_container)
    FrameLayout mFragmentContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot);
        Bundle b = getIntent().getExtras();
        mHotPlayFragments2 = new HotPlayFragment2();
        mHotPlayFragments2.setArguments(b);
        getSupportFragmentManager().beginTransaction().add(R.id.hot_fragment_container, mHotPlayFragments2).commit();
        ButterKnife.bind(this);

        //close main play
        finishMainPlaying();
        FSPageReporter reporter = new FSPageReporter();
        reporter.repotrPage("smallvideo", mChannel, FSVPlusApp.mFSVPlusApp);
    }

    public static void start(Context context, VMISVideoInfo videoInfo, List<VMISVideoInfo> playList, String channel, int pagenumber, String page) {
        FSLogcat.d("PlayTimeTest", "HotPlayActivity create");
        Intent intent = new Intent(context, HotPlayActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("hot_play_enter_info", videoInfo);
        // The list must be a Serializable implementation such as ArrayList, or this cast throws
        // ClassCastException.
        b.putSerializable("hot_play_relate_videos", (Serializable) playList);
        b.putString("hot_play_from_channel", channel);
        b.putInt("hot_play_page_number", pagenumber);
        b.putString("hot_play_page", page);
        intent.putExtras(b);
        // Starting an activity from a non-Activity context, such as an application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!Activity.class.isInstance(context)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        mChannel = channel;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    public void finishMainPlaying() {
        // Any subscriber to FinishPlayEvent on the default bus receives this with type
        // "stop_item_play".
        MediaBaseFragmentActivity.FinishPlayEvent event = new MediaBaseFragmentActivity.FinishPlayEvent();
        event.eventType = "stop_item_play";
        EventBus.getDefault().post(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mHotPlayFragments2 != null) {
            // Every result is passed on, including requests the fragment did not start, so the
            // fragment must ignore request codes it does not own.
            mHotPlayFragments2.onActivityResult(requestCode, resultCode, data);
        }
    }
}
