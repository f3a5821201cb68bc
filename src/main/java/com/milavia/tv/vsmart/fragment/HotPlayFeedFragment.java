/*
 * Full-screen fragment that loads one self-rendered feed ad for the video given to setmVideoInfo
 * and shows it inside ad_container. onCreateView calls initView, which starts loadFeedAd only when
 * a video is set. The loader's onCreate callback builds the ad layout with initGDTSelfRenderView,
 * stores the ad in feedAD and adds it to the container. A Handler then unmutes the ad after 1200
 * ms and reveals the click overlay after 5000 ms, and startShowAd replays that sequence when the
 * ad is shown again. isPauseState is shared by the media listener, the pause-surface tap handler
 * and the lifecycle methods to decide between play and pause.
 */
package com.milavia.tv.vsmart.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.Utils;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.utils.GlideRoundTransform;
import com.milavia.xm.ad.FSThirdAd;
import com.milavia.xm.ad.adloader.FSSRFeedAdLoader;
import com.milavia.xm.ad.callback.FSFeedAdCallBack;
import com.milavia.xm.ad.fsadview.FSFeedAD;
import com.milavia.xm.ad.listener.FSADMediaListener;
import com.obrilor.http.FSHttpParams;
import com.obrilor.video.fudid.FSUdid;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.ArrayList;
import java.util.List;

public class HotPlayFeedFragment extends Fragment {

    private static final String TAG = "HotPlayFeedFragment";


    private VMISVideoInfo mVideoInfo;
    private FrameLayout adContainer;
    private Context mContext;
    private FSFeedAD feedAD;
    private View clickView;
    /**
     * These two message codes drive the delayed steps: revealing the click overlay and turning ad
     * sound on.
     */
    private static final int MSG_SHOW_CONTENT = 0;
    private static final int OPEN_AUDIO = 1;
    /**
     * The Handler is tied to the looper of the thread that constructs the fragment. Returning
     * false leaves each message to the Handler's own handleMessage as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case MSG_SHOW_CONTENT:
                    // clickView exists only after an ad layout has been built, so an early message
                    // does nothing.
                    if(clickView != null){
                        clickView.setVisibility(View.VISIBLE);
                    }
                    break;
                case OPEN_AUDIO:
                    // The ad, or its native data, may be gone by the time the delayed message
                    // arrives, so both are checked before unmuting.
                    if(feedAD != null && feedAD.getAd() != null) {
                        feedAD.getAd().setVideoMute(false);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * True after the video stops, pauses or completes, and false after it starts or resumes. The
     * pause-surface tap handler uses it to pick start or pause.
     */
    private boolean isPauseState = false;

    public void setmVideoInfo(VMISVideoInfo mVideoInfo) {
        this.mVideoInfo = mVideoInfo;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending overlay and audio messages are dropped so they cannot touch the views or the ad
        // after the view is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView(){
        // Without a video there is nothing to request, so no ad loads. Exceptions thrown while
        // starting the load are printed and swallowed, so onCreateView still returns its view.
        if(mVideoInfo != null){
            try{
                loadFeedAd();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void initGDTSelfRenderView(FSFeedAD ad, final NativeUnifiedADData nativeADDataRef) {
            // The layout is inflated from the activity, so a detached fragment skips building it.
            if(getActivity() == null) return;
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.sr_gdt_full_ad_view, null);
            final FrameLayout pauseSurface = (FrameLayout) view.findViewById(R.id.pause_surface);
            final ImageView poster = (ImageView) view.findViewById(R.id.img_poster);
            final com.qq.e.ads.nativ.MediaView mediaView = (MediaView)view.findViewById(R.id.gdt_media_view);
            Button bu = (Button) view.findViewById(R.id.bu);
            LinearLayout title_container = (LinearLayout)view.findViewById(R.id.title_container);
            TextView feed_ad_title = (TextView) title_container.findViewById(R.id.feed_ad_title);
            TextView feed_ad_describe = (TextView) title_container.findViewById(R.id.feed_ad_describe);
            // clickView is kept in a field so the Handler and the close callback can show or hide
            // it later.
            clickView = view.findViewById(R.id.click_container);
            ImageView ad_iv = (ImageView) clickView.findViewById(R.id.ad_iv);
            TextView tv_close = (TextView) clickView.findViewById(R.id.tv_close);
            TextView tv_title = (TextView) clickView.findViewById(R.id.tv_title);
            TextView tv_describe = (TextView) clickView.findViewById(R.id.tv_describe);
            TextView tv_detail = (TextView) clickView.findViewById(R.id.tv_detail);

            // Only the click container is put in the clickable list passed to the ad.
            List<View> clickViewList = new ArrayList<>();
            clickViewList.add(clickView);

            ad.bindAdToView(view,clickViewList,null,bu,tv_close);

            // The layout was inflated with no root, so any parent here comes from bindAdToView. If
            // that parent sits in a RelativeLayout, its margins are reset to zero.
            ViewParent parent = view.getParent();
            if(parent!=null && parent.getParent() instanceof RelativeLayout){
                if(parent instanceof FrameLayout){
                    FrameLayout parent1 = (FrameLayout) parent;
                    // Because the grandparent is a RelativeLayout, the parent's layout params are
                    // RelativeLayout.LayoutParams, which makes this cast valid.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) parent1.getLayoutParams();
                    params.setMargins(0,0,0,0);
                    parent1.setLayoutParams(params);
                }else{
                    RelativeLayout parent1 = (RelativeLayout) parent;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) parent1.getLayoutParams();
                    params.setMargins(0,0,0,0);
                    parent1.setLayoutParams(params);
                }
            }

            // Patterns 1 and 2 show an image and text, pattern 4 shows text with an empty poster,
            // and pattern 2 also gets the full-height video setup. Any other value leaves the
            // layout's defaults.
            int pattern = nativeADDataRef.getAdPatternType();
            if (pattern == 2) {
                // A view inflated with no root has no layout params, so new MATCH_PARENT params
                // are created in that case; otherwise only the height is stretched.
                ViewGroup.LayoutParams adParams=view.getLayoutParams();
                if (adParams==null) {
                    adParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                } else {
                    adParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                view.setLayoutParams(adParams);
            }

            if (pattern == 1 || pattern == 2) {
                poster.setVisibility(View.VISIBLE);
                Log.v(TAG,"Imgurl:"+nativeADDataRef.getImgUrl());
                // The same image URL goes to the poster through FSImageLoader and to the overlay
                // icon through Glide, center-cropped and then rounded, with the launcher icon as
                // placeholder.
                FSImageLoader.display(mContext,nativeADDataRef.getImgUrl(),poster);
                Glide.with(mContext)
                        .load(nativeADDataRef.getImgUrl())
                        .transform(new CenterCrop(getActivity()),new GlideRoundTransform(mContext))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.mipmap.ic_launcher)
                        .dontAnimate()
                        .crossFade()
                        .into(ad_iv);
                feed_ad_title.setText(nativeADDataRef.getTitle());
                feed_ad_describe.setText(nativeADDataRef.getDesc());
                tv_title.setText(nativeADDataRef.getTitle());
                tv_describe.setText(nativeADDataRef.getDesc());
            } else if (pattern == 4) {
                poster.setImageDrawable(null);
                feed_ad_title.setText(nativeADDataRef.getTitle());
                feed_ad_describe.setText(nativeADDataRef.getDesc());
                tv_title.setText(nativeADDataRef.getTitle());
                tv_describe.setText(nativeADDataRef.getDesc());
            }

            if (nativeADDataRef.getAdPatternType() == 2) {
                // The swap from poster to media view is posted to the ad's message queue, so it
                // runs after the current work on the UI thread rather than immediately.
                ad.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.v(TAG,"showAd type video 2");
                        poster.setVisibility(View.GONE);
                        mediaView.setVisibility(View.VISIBLE);
                    }
                });
                VideoOption.Builder builder = new VideoOption.Builder();
                builder.setAutoPlayPolicy(1);
                builder.setAutoPlayMuted(false); // 自动播放时不静音
                builder.setDetailPageMuted(false); // 视频详情页播放时为开启声音状态
                builder.setNeedCoverImage(true); // 控制是否需要显示视频封面
                builder.setNeedProgressBar(true); // 控制是否需要显示视频底部进度条
                builder.setEnableDetailPage(true); // 控制是否允许视频点击跳转详情页
                builder.setEnableUserControl(false);
                ad.bindGDTMediaView(mediaView, builder.build(), new FSADMediaListener() {
                    @Override
                    public void onVideoInit() {
                        Log.e(TAG, "onVideoInit: ");
                    }

                    @Override
                    public void onVideoLoading() {
                        Log.e(TAG, "onVideoLoading: ");
                    }

                    @Override
                    public void onVideoReady() {
                        Log.e(TAG, "onVideoReady");
                    }

                    @Override
                    public void onVideoLoaded(int i) {
                        Log.e(TAG, "onVideoLoaded: ");
                    }

                    @Override
                    public void onVideoStart() {
                        // Start and resume clear isPauseState, while stop, pause and complete set
                        // it. This keeps the tap handler in step with what the player reports.
                        isPauseState = false;
                        Log.e(TAG, "onVideoStart");
                    }

                    @Override
                    public void onVideoStop() {
                        isPauseState = true;
                        Log.e(TAG, "onVideoStop");
                    }

                    @Override
                    public void onVideoPause() {
                        Log.e(TAG, "onVideoPause: ");
                        isPauseState = true;
                    }

                    @Override
                    public void onVideoResume() {
                        isPauseState = false;
                        Log.e(TAG, "onVideoResume: ");
                    }

                    @Override
                    public void onVideoClicked() {
                        Log.e(TAG, "onVideoClicked");
                    }

                    @Override
                    public void onVideoCompleted() {
                        isPauseState = true;
                        Log.e(TAG, "onVideoCompleted: ");
                    }

                    @Override
                    public void onVideoError(int what,String msg) {
                        Log.e(TAG, "onVideoError: " + msg);
                    }
                });
                // Playback starts as soon as the media view is bound. The sound is turned on later
                // by the OPEN_AUDIO message.
                nativeADDataRef.startVideo();
            }

            pauseSurface.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // feedAD is read when the tap happens, because the field is only set after
                    // this method returns. For example, after onVideoCompleted sets isPauseState,
                    // a tap restarts the video and schedules unmuting 1200 ms later; any other tap
                    // pauses it.
                    if(feedAD != null && isPauseState){
                        feedAD.getAd().startVideo();
                        mHandler.sendEmptyMessageDelayed(OPEN_AUDIO,1200);
                        isPauseState = false;
                    }else if(feedAD != null){
                        feedAD.getAd().pauseVideo();
                        isPauseState = true;
                    }
                }
            });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FSLogcat.d("PlayTimeTest","HotPlayFeedFragment onCreateView");
        // mContext is set before initView because image loading inside the ad callback uses it.
        View view = inflater.inflate(R.layout.full_feed_ad_container, container, false);

        adContainer = (FrameLayout) view.findViewById(R.id.ad_container);
        mContext = getActivity();

        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad's own resume and pause hooks follow the fragment's lifecycle once an ad has
        // loaded.
        if(feedAD != null){
            feedAD.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(feedAD != null){
            feedAD.onPause();
        }
    }


    /**
     * A pattern-2 ad has its video paused directly; other ads go through feedAD.onPause.
     * isPauseState is left to the media listener callbacks.
     */
    public void onPauseAd(){
        if(feedAD != null){
            if (feedAD.getAd().getAdPatternType() == 2) {
                feedAD.getAd().pauseVideo();
            }else{
                feedAD.onPause();
            }
        }
    }

    /**
     * Mirrors onPauseAd: a pattern-2 ad restarts its video, and other ads use feedAD.onResume.
     */
    public void onResumeAd(){
        if(feedAD != null){
            if (feedAD.getAd().getAdPatternType() == 2) {
                feedAD.getAd().startVideo();
            }else{
                feedAD.onResume();
            }
        }
    }

    /**
     * Needs adContainer, so it only works after onCreateView. The ad is removed from any previous
     * parent before being added again, because a view can have only one parent.
     */
    public void startShowAd() {
        adContainer.removeAllViews();
        if(feedAD != null){
            if (feedAD.getParent() != null){
                ((ViewGroup) feedAD.getParent()).removeAllViews();
            }
            if(clickView != null){
                clickView.setVisibility(View.GONE);
            }
            adContainer.addView(feedAD);
            // Only the overlay message is cleared before rescheduling. An audio message that is
            // still pending stays queued, and running it twice only unmutes again.
            mHandler.removeMessages(MSG_SHOW_CONTENT);
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_CONTENT,5000);
            mHandler.sendEmptyMessageDelayed(OPEN_AUDIO,1200);
        }
    }

    private void loadFeedAd() {
        FSSRFeedAdLoader loader = new FSSRFeedAdLoader(getActivity());
        FSHttpParams adp = new FSHttpParams();
        // The request carries a fixed vchannel, the app channel from Utils and isvip "0". The ad
        // slot comes from the video's adp and the device is identified by the shared UDID.
        adp.put("vchannel", "217");
        adp.put("mchannel", Utils.getChannel(getActivity()));
        adp.put("isvip", "0");
        loader.loadAD(mVideoInfo.getAdp(), FSUdid.getInstance().strUDID, adp, new FSFeedAdCallBack() {
            @Override
            public void onCreate(FSFeedAD feedAD2) {
                if(feedAD2 != null){

                    // The layout is built before feedAD is assigned, and clickView is hidden
                    // before the ad is added. The overlay then appears only when MSG_SHOW_CONTENT
                    // fires 5000 ms later.
                    initGDTSelfRenderView(feedAD2,feedAD2.getAd());
                    feedAD = feedAD2;
                    isPauseState = false;
                    if(clickView != null){
                        clickView.setVisibility(View.GONE);
                    }

                    adContainer.addView(feedAD);
                    mHandler.removeMessages(MSG_SHOW_CONTENT);
                    mHandler.sendEmptyMessageDelayed(OPEN_AUDIO,1200);
                    mHandler.sendEmptyMessageDelayed(MSG_SHOW_CONTENT,5000);
                }
            }

            // The third-party list, load failure, click and show callbacks do nothing, so a failed
            // load leaves the container empty.
            @Override
            public void onCreateThirdAD(List<FSThirdAd> list) {

            }

            @Override
            public void onAdLoadedFail(int code, String message) {

            }

            @Override
            public void onClick() {

            }

            @Override
            public void onADShow() {

            }

            @Override
            public void onADCloseClicked() {
                // The close action hides only the overlay; the ad itself stays in the container.
                if(clickView != null){
                    clickView.setVisibility(View.GONE);
                }
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
