/*
 * A FrameLayout base that plays a queue of ads one after another under a shared time budget, with
 * a per-second countdown. Tasks from addTask or addTasks wait in taskQueue; loadNextMaterial
 * downloads one at a time through FSDownload, and the callback moves each loaded ad, now pointing
 * at its local path, into adQueue and starts the next download. showNextAd takes the head of
 * adQueue, subtracts its time from remainingTime, lets the subclass show it with prepareMaterial
 * and starts timerHandler ticks, which redraw the countdown and move on when the ad's time is used
 * up. onPause, onResume and a screen broadcast receiver stop and restart the ticks, and reset, run
 * by every constructor, creates the material callback that loading depends on.
 */
package com.milavia.ad;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.tv.fscommon.util.FSScreen;
import com.obrilor.video.entity.FSADAdEntity;
import com.obrilor.video.logger.FSLogcat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 广告基类<br/>
 * 实现广告切换,计时,切换时间通知,素材显示,素材处理,素材加载
 */
public abstract class FSTimerLayoutBase extends FrameLayout
    implements FSAdUnifiedInterface<FSADAdEntity.AD> {
    
    /**
     * 缺省转化跳过格式
     */
    public static final String defaultSkipFormat = "点击跳过 %d";
    
    public ImageView imageView;
    
    /**
     * 日志TAG
     */
    public final String tag = "TimerLayout";
    
    /**
     * 计时handle消息 免得跟其他消息ID 冲突
     */
    public final int timerMessage = 101;
    
    /**
     * 广告队列
     */
    public List<FSADAdEntity.AD> taskQueue = new ArrayList<FSADAdEntity.AD>();
    
    /**
     * 广告素材
     */
    public FSADAdEntity.AD materialAd = null;
    
    /**
     * 播放队列
     */
    public List<FSADAdEntity.AD> adQueue = new ArrayList<FSADAdEntity.AD>();
    
    /**
     * 最后显示的广告
     */
    public FSADAdEntity.AD lastShownAd = null;
    
    /**
     * 当前正在打点的广告
     */
    public FSADAdEntity.AD currentAd = null;
    
    /**
     * 广告类型
     */
    public FSDownload.Type adType = FSDownload.Type.OTHER;
    
    /**
     * 第一条广告准备显示时置为true
     */
    public boolean readyNotified = false;
    
    /**
     * 跳过的view
     */
    public TextView skipView = null;
    
    /**
     * skipView动画的视图
     */
    public View maskView = null;
    
    /**
     * 计时的layout
     */
    public RelativeLayout timerContainer = null;
    
    /**
     * 广告可用的总时长，每显示一条广告减去其时长
     */
    public int remainingTime = 0;
    
    /**
     * 当前广告的时长
     */
    public int adDuration = 0;
    
    /**
     * 当前广告已经计时时长
     */
    public int elapsedTime = 0;
    
    /**
     * 界面不可见时更新为true,可见时更新为false
     */
    public boolean paused = false;
    
    /**
     * onResume时为true，onPause时为false
     */
    public boolean resumed = false;
    
    /**
     * 广告播放结束时置为true
     */
    public boolean finished = false;

    /**
     * OnLoadMeterial回调
     */
    public FSAdCallBack.OnLoadMaterial materialCallback = null;
    
    /**
     * 广告计时状态改变监听器
     */
    public FSOnStateChangeListener<FSADAdEntity.AD> stateListener = null;
    
    /**
     * 广告时间改变监听器
     */
    public FSOnTimerListener<FSADAdEntity.AD> timerListener = null;
    
    /**
     * 点击事件监听器
     */
    public FSOnClickListener<FSADAdEntity.AD> clickListener = null;
    
    /**
     * Created on the first added task and registered for screen on, screen off and user-present
     * broadcasts; reset unregisters it but keeps the object, destroy drops it.
     */
    public ScreenReceiver screenReceiver = null;
    
    /**
     * 全局广告计时UI是否显示
     */
    public static boolean adUiVisible;
    
    /**
     * 是否是自定义的跳过文字，自定义的文字一旦设置将不会被skipFormat覆盖
     */
    public boolean customSkipText = false;
    
    /**
     * Runs the delayed reveal of the timer views for speedup ads; destroy removes any reveal still
     * pending.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    
    /**
     * While true, setTimer leaves the timer container's visibility alone so the delayed reveal is
     * not undone by a tick.
     */
    public boolean speedingUp = false; // 是否正在加速
    
    /**
     * 跳过时“点击跳过” 格式
     */
    public String skipFormat = "";

    /**
     * 打点事件具体实现
     */
    @SuppressLint("HandlerLeak")
    public Handler timerHandler = new Handler() {
        /**
         * 每秒打点一次;
         * 
         * @param msg 广告消息
         */
        @Override
        public void handleMessage(Message msg) {
            // The next tick is posted first, a second ahead, so ticking continues by default; if
            // handleTick ends the ad, showNextAd cancels it and posts an immediate tick for the
            // next ad, or leaves ticking stopped when nothing is queued.
            if (msg.what == timerMessage) {
                
                // 打下一个点
                scheduleTick(false);
                
                // 重置计时器时长
                refreshTimer();
                
                // 正常计时时，增加elapsedTime
                if (!handleTick()) {
                    // elapsedTime does not advance on the tick that ends an ad, since showNextAd
                    // has just reset it to 0. For adDuration 5, ticks see 0 (start), 1 to 4 (time)
                    // and 5 (end).
                    elapsedTime++;
                }
            }
        }
    };
    
    /**
     * Each constructor runs reset, which creates the callback that loadNextMaterial and destroy
     * use.
     */
    public FSTimerLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public FSTimerLayoutBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    public FSTimerLayoutBase(Context context) {
        super(context);
        init();
    }
    
    /**
     * 获取素材回调
     */
    private void initMaterialCallback() {
        // A new callback per reset; reset cancels the previous one, so results still arriving for
        // older downloads are dropped through isCancel.
        materialCallback = new FSAdCallBack.OnLoadMaterial() {
            @Override
            public void onFailed(FSAdCallBack.OnLoadMaterial.ELMResp errResp) {
                FSLogcat.e(tag, errResp.getErrMsg());
                // On failure the chain of loads goes on to the next task, as in onSuccess.
                materialAd = null;
                // A cancelled callback ends the load chain here, after materialAd is cleared.
                if (isCancel()) {
                    return;
                }
                // ERROR is reported only while an ad is playing; either way the chain moves on to
                // the next task.
                if (currentAd != null) {
                    // 广告素材加载失败，通知错误状态
                    notifyState(FSOnStateChangeListener.State.ERROR);
                }
                
                // 加载下一个广告素材
                loadNextMaterial();
            }
            
            @Override
            public void onSuccess(FSAdCallBack.OnLoadMaterial.SLMResp e) {
                if (isCancel()) {
                    return;
                }
                
                // 状态回调该广告素材已经准备好
                notifyState(FSOnStateChangeListener.State.MATERIAL_PREPARED);
                
                // 更新路径
                materialAd.setAdmUrl(e.getLocalPath());
                
                // 加入播放队列
                enqueueAd(materialAd);
                // Clearing materialAd is what lets loadNextMaterial start the next download, since
                // it refuses while one is pending.
                materialAd = null;
                
                // 加载下一个广告素材
                loadNextMaterial();
            }
        };
    }
    
    private void init() {
        reset();
    }
    
    /**
     * 停止打点
     */
    public void cancelScheduledTick() {
        // timerHandler is null after destroy.
        if (timerHandler == null) {
            return;
        }
        timerHandler.removeMessages(timerMessage);
    }
    
    /**
     * 开启打点事件 <br/>
     * true: 立即<br/>
     * false：一秒钟后
     */
    private void scheduleTick(boolean imm) {
        // 打点之前清除之前的打点
        cancelScheduledTick();
        
        // 0 ms gives a new ad its first tick at once; 1000 ms is the regular spacing.
        int duration = imm ? 0 : 1000;
        // Nothing is posted until showNextAd sets readyNotified for the first ad, so onResume
        // before any ad is shown does not start the clock.
        if (readyNotified && (timerHandler != null)) {
            timerHandler.sendEmptyMessageDelayed(timerMessage, duration);
        }
    }
    
    /**
     * 重置计时
     */
    private void refreshTimer() {
        // 处理当前时间
        int remaining = (adDuration - elapsedTime) + remainingTime;
        // The shown value is the time left in this ad plus the budget left for later ads: with a
        // budget of 15 and a 5 second first ad, remainingTime becomes 10, and at elapsedTime 2 the
        // countdown shows 5 - 2 + 10 = 13.
        if (remaining <= 0) {
            setTimerVisibility(View.INVISIBLE);
        } else {
            setTimer(remaining);
        }
    }
    
    /**
     * 注册屏幕广播接收器
     */
    private void registerScreenReceiver() {
        if (screenReceiver == null) {
            screenReceiver = new ScreenReceiver();
        }
        
        // The flag prevents registering the same receiver again when more tasks are added.
        if (screenReceiver.isReginster()) {
            return;
        }
        
        screenReceiver.reginster();
        
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        getContext().registerReceiver(screenReceiver, intentFilter);
    }
    
    /**
     * 销毁
     */
    @Override
    public void destroy() {
        // After destroy the queues, timerHandler and materialCallback are null, and addTask,
        // loadNextMaterial and reset use them.
        resumed = false;
        
        taskQueue.clear();
        taskQueue = null;
        
        adQueue.clear();
        adQueue = null;
        
        cancelScheduledTick();
        lastShownAd = null;
        currentAd = null;
        
        clickListener = null;
        // Passing null clears the stored click listener.
        setOnClickListener(clickListener);
        
        setOnStateChangeListener(null);
        setOnTimerListener(null);
        // true also drops the receiver object, unlike reset.
        unregisterScreenReceiver(true);
        
        timerHandler = null;
        
        // Cancelling turns any download still in flight into a no-op through isCancel.
        materialCallback.cancel();
        materialCallback = null;
        
        speedingUp = false;
        mainHandler.removeCallbacksAndMessages(null);
    }
    
    @Override
    public boolean addTask(FSADAdEntity.AD task) {
        // The task waits in the load queue; if a download is already pending it is fetched after
        // that one.
        boolean ret = taskQueue.add(task);
        registerScreenReceiver();
        loadNextMaterial();
        return ret;
    }
    
    @Override
    public boolean addTasks(List<FSADAdEntity.AD> tasks) {
        boolean ret = taskQueue.addAll(tasks);
        registerScreenReceiver();
        loadNextMaterial();
        return ret;
    }
    
    private boolean enqueueAd(FSADAdEntity.AD task) {
        // Each loaded ad is offered for display at once; showNextAd returns early while another ad
        // is playing, and the queued one is taken when that ad ends.
        boolean ret = adQueue.add(task);
        showNextAd();
        return ret;
    }
    
    public boolean loadNextMaterial() {
        // Downloads run one at a time: a pending materialAd blocks new ones, and onSuccess and
        // onFailed clear it and call back here.
        if (materialCallback.isCancel()) {
            return false;
        }
        
        // 前一个未取到素材
        if (materialAd != null) {
            return true;
        }
        
        // 没有素材
        if (FSADUtils.isEmpty(taskQueue)) {
            return false;
        }
        
        // 获取下一个素材
        materialAd = taskQueue.remove(0);
        
        // The ad's format picks the download type and its material string is the source to fetch.
        FSDownload.Type adtype = FSDownload.getAdType(materialAd.getFormat());
        String admurl = materialAd.getMaterial();
        
        if (materialCallback == null) {
            return false;
        }
        
        // 加载素材，并给定素材加载时间
        FSDownload.getInstance()
        .loadMaterial(adtype, admurl, materialCallback.setLastTime(System.currentTimeMillis()));
        return true;
    }
    
    /**
     * Only the clock stops; currentAd and elapsedTime are kept, so onResume continues the same
     * countdown. With paused set, showNextAd will not take a queued ad.
     */
    public void onPause() {
        paused = true;
        resumed = false;
        cancelScheduledTick();
        // 切换后台，禁止自动播放下一条。等resume后再看是否能自动播放
        notifyState(FSOnStateChangeListener.State.STOP);
    }
    
    /**
     * 统一处理所有来自广告的暂停和回复暂停
     */
    public void onResume() {
        // resumed is set before the screen check, so the screen receiver can call onResume again
        // once the screen is on and unlocked.
        resumed = true;
        boolean isScreenOn = ScreenUtils.isScreenOn(getContext());
        
        if (!isScreenOn || ScreenUtils.isScreenLocked(getContext())) { // 屏幕关闭或锁屏时不恢复
            return;
        }
        
        // The subclass decides whether playback may restart.
        if (isResumable()) {
            // 切换前台，恢复计时并显示下一条
            paused = false;
            notifyState(FSOnStateChangeListener.State.RESTART);
            // Restarts the one-second tick; showNextAd only takes a new ad if none is current.
            scheduleTick(false);
            showNextAd();
        }
    }
    
    /**
     * 把自己的计时状态、时间复位
     */
    public void reset() {
        // Cancelling the old callback and creating a new one makes downloads started before reset
        // ignored. Listeners and the time budget are cleared too, so callers set them again after
        // reset.
        adType = FSDownload.Type.OTHER;
        cancelScheduledTick();
        setOnStateChangeListener(null);
        setOnTimerListener(null);
        setTimeTotal(0);
        if (materialCallback != null) {
            materialCallback.cancel();
        }
        initMaterialCallback();
        
        if (!FSADUtils.isEmpty(taskQueue)) {
            taskQueue.clear();
        }
        materialAd = null;
        
        if (!FSADUtils.isEmpty(adQueue)) {
            adQueue.clear();
        }
        lastShownAd = null;
        currentAd = null;
        
        readyNotified = false;
        
        // Listeners are already null here, so this only updates the timer views.
        setTimer(0);
        adDuration = 0;
        elapsedTime = 0;
        paused = false;
        resumed = false;
        finished = false;
        
        speedingUp = false;
        
        // false keeps the receiver object for later registration.
        unregisterScreenReceiver(false);
    }
    
    /**
     * 获取素材路径,播放动作由子类扩展方法实现
     * 
     * @param url 素材url
     */
    public abstract boolean prepareMaterial(final String url);
    
    /**
     * 打点处理
     * 
     * @return finished 返回true表示当前广告播放结束;
     */
    private boolean handleTick() {
        // elapsedTime 0 sends onStart, elapsedTime equal to adDuration sends onEnd and moves on,
        // any other value sends onTime.
        boolean finished = false;
        
        if (elapsedTime == 0) { // 第一个打点事件
            notifyStart();
        } else if (elapsedTime == adDuration) { // 播放结束通知：播放界面|接口
            // 设置播放完成
            this.finished = true;
            
            // onEnd is sent before currentAd is cleared so the listener receives the finished ad.
            notifyEnd();
            // With no current ad, showNextAd may take the next queued one.
            currentAd = null;
            // 播放结束，显示下一个广告
            showNextAd();
            // Tells the tick handler not to increment elapsedTime, which now belongs to the next
            // ad.
            finished = true;
        } else {
            // 打点通知：播放界面|接口|加减的时间|下一条打出去的时间
            notifyTime();
        }
        
        return finished;
    }
    
    /**
     * 通知状态改变接口
     */
    public final void notifyState(FSOnStateChangeListener.State playState) {
        if (stateListener == null) {
            return;
        }
        // When no ad is playing, the state is reported against the last shown ad, which stays
        // unchanged.
        FSADAdEntity.AD ad = currentAd;
        if (ad == null) {
            // The last shown ad is reported without changing currentAd.
            ad = lastShownAd;
        }
        stateListener.onStateChanged(ad, playState);
    }
    
    /**
     * 显示下一个快出投放广告
     * 
     * @return true: 广告打点成功; false: 打点失败
     */
    private boolean showNextAd() {
        // While an ad is playing this returns true and changes nothing; the next ad is taken when
        // handleTick clears currentAd.
        if (currentAd != null) {
            return true;
        }
        
        // Cleared before any early return, so with nothing to show the countdown stops.
        cancelScheduledTick();
        
        // adQueue为空,也就是准备播放的广告是否为空
        // 为空则说明无可播放的广告;
        if (FSADUtils.isEmpty(adQueue)) {
            // CLOSE on an empty queue only after some ad has finished; before that, ads may still
            // be downloading and enqueueAd calls here again.
            if (finished) {
                notifyState(FSOnStateChangeListener.State.CLOSE);
            }
            
            return false;
        }
        
        //如果现在是暂停状态，不可以弄下一条
        if (paused) {
            // The ad stays queued; onResume calls here again.
            return false;
        }
        
        // 取出广告元素
        currentAd = adQueue.remove(0);
        
        // 处理是否有素材
        if (!hasMaterial()) {
            // The removed ad is not re-queued, and CLOSE ends the sequence.
            notifyState(FSOnStateChangeListener.State.CLOSE);
            return false;
        }
        
        // 处理广告时间是否符合 
        if (!initAdTime()) {
            // initAdTime has already taken this ad's time from the budget; a negative remainder
            // means it does not fit.
            notifyState(FSOnStateChangeListener.State.CLOSE);
            return false;//结束
        }
        
        // 如果当前显示的是第一条广告,且广告已经准备好,则通知可播放;如果已经准备好,则跳过;
        if (!readyNotified) {
            // READY is sent only for the first ad shown; readyNotified also gates scheduleTick.
            readyNotified = true;
            notifyState(FSOnStateChangeListener.State.READY);
        }
        
        // 处理素材，失败则关闭
        try {
            // The subclass displays the material; false or any throwable closes the sequence.
            if (!prepareMaterial(currentAd.getMaterial())) {
                notifyState(FSOnStateChangeListener.State.CLOSE);
                return false;
            }
        } catch (Throwable e) {
            notifyState(FSOnStateChangeListener.State.CLOSE);
            return false;
        }

        // 设置跳出文字
        if (currentAd != null) {
            // An empty value keeps the previous skipFormat, which reset does not clear.
            String tmp = currentAd.getSkOeent();
            if (!TextUtils.isEmpty(tmp)) {
                // The server text becomes a String.format pattern. Any '%' in it is escaped so it
                // is shown as written.
                skipFormat = tmp.replace("%", "%%") + " %d";
            }
        }

        // 立即开始打点
        scheduleTick(true);
        // Remembered so notifyState still names an ad after currentAd is cleared.
        lastShownAd = currentAd;
        if (stateListener != null) {
            stateListener.onADShow(lastShownAd);
        }
        
        // 加速时延迟显示计时view
        if (currentAd != null) {
            String speedup = currentAd.getSpeedup();
            
            Log.d("TimerLayout", "speedup=" + speedup);
            // With speedup "1" the timer views stay hidden for getSkLateLong() milliseconds;
            // speedingUp stops ticks from showing them early.
            if ("1".equals(speedup)) {
                speedingUp = true;
                setTimerVisibility(View.INVISIBLE);
                mainHandler.postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        setTimerVisibility(View.VISIBLE);
                        speedingUp = false;
                    }
                }, currentAd.getSkLateLong());
            } else {
                setTimerVisibility(View.VISIBLE);
            }
        }
        
        return true;
    }
    
    /**
     * 对接下来播放的广告元素执行初始化操作,并计算所有广告元素的总播放时间
     * 
     * @return true: 时间都选择的下来;false:时间超过的播放的总时间
     */
    private boolean initAdTime() {
        // Example: a budget of 12 with ads of 5 and 8 leaves 7 after the first and -1 after the
        // second, so the second is not played.
        adDuration = currentAd.getTime();
        remainingTime -= adDuration;
        elapsedTime = 0;
        // 需要已经用过的时间超出允许时长 
        // 则不播
        return (remainingTime >= 0);
    }
    
    /**
     * 判断当前广告是否有素材
     * 
     * @return boolean 素材判断
     */
    private boolean hasMaterial() {
        if (currentAd == null) {
            return false;
        }
        // A null or empty material means the ad has nothing to show.
        return (!TextUtils.isEmpty(currentAd.getMaterial()));
    }
    
    /**
     * 通知广告开始播放
     */
    private void notifyStart() {
        if (timerListener == null) {
            return;
        }
        
        timerListener.onStart(currentAd);
    }
    
    /**
     * 通知当前广告播放结束
     */
    public void notifyEnd() {
        if (timerListener == null) {
            return;
        }
        
        // elapsedTime equals adDuration here, as handleTick only calls this at that point.
        timerListener.onEnd(currentAd, elapsedTime);
    }
    
    /**
     * 通知每一秒的广告
     */
    private void notifyTime() {
        if (timerListener == null) {
            return;
        }
        
        timerListener.onTime(currentAd, elapsedTime);
    }
    
    /**
     * 设置全局广告计时UI是否显示
     */
    public void setADUIVisibility(boolean visible) {
        // Static, so the flag applies to every instance; setTimer hides the timer views when it is
        // false.
        adUiVisible = visible;
    }
    
    /**
     * 设置点击事件监听器
     * 
     * @param listener 侦听器
     */
    @Override
    public void setOnClickListener(FSOnClickListener<FSADAdEntity.AD> listener) {
        // Only stores the listener; the shown code does not register it with the view.
        clickListener = listener;
    }
    
    /**
     * 设置广告状态监听器
     * 
     * @param listener 侦听器
     */
    @Override
    public void setOnStateChangeListener(FSOnStateChangeListener<FSADAdEntity.AD> listener) {
        stateListener = listener;
    }
    
    /**
     * 设置广告时间间隔监听器
     * 
     * @param listener 侦听器
     */
    public void setOnTimerListener(FSOnTimerListener<FSADAdEntity.AD> listener) {
        timerListener = listener;
    }
    
    /**
     * 设置广告可用的总时长,给定的时长单位为秒(s)
     * 
     * @param time 给定的时长
     */
    public final void setTimeTotal(int time) {
        // The budget in seconds for all ads together; each ad shown subtracts its time, and
        // refreshTimer adds what is left.
        remainingTime = time;
    }
    
    /**
     * onResume restarts ticking and playback only when this returns true.
     */
    public abstract boolean isResumable();
    
    /**
     * 设置计时view的可见性,包括skipview和timerview等
     */
    public void setTimerVisibility(int vis) {
        if (timerContainer == null) {
            return;
        }
        
        timerContainer.setVisibility(vis);
    }
    
    /**
     * 设置计时时间
     * 
     * @param time 时间
     */
    private void setTimer(int time) {
        // 回调打点状态监听器
        if (stateListener != null) {
            // The listener receives the value even when the timer views are hidden.
            stateListener.onTimerUpdate(currentAd, time);
        }
        
        // 计时view空判断
        if (skipView == null || !adUiVisible) {
            // Without a skip view, or with the global UI flag off, the timer views are hidden and
            // no text is set.
            setTimerVisibility(View.GONE);
            return;
        } else if (!speedingUp) {
            // 显示跳过view并设置跳过view的文字
            setTimerVisibility(time > 0 ? View.VISIBLE : View.GONE);
        }
        
        // 设置跳框显示时间
        updateSkipText(time);
    }
    
    /**
     * 更新跳过文字，当点击跳过时的广告显示文字跟着此状态发生变化
     * 
     * @param time 时间文字
     */
    public void updateSkipText(int time) {
        // Set by setSkipViewContent, this keeps fixed text from being overwritten on each tick.
        if (this.customSkipText) {
            return;
        }
        
        //格式化改变
        if (!TextUtils.isEmpty(skipFormat)) {
            // skipFormat is the ad's text with " %d" appended, so "Skip" with time 3 shows "Skip
            // 3".
            skipView.setText(
            String.format(Locale.getDefault(), skipFormat,
            Integer.valueOf(time)));
        } else {
            skipView.setText(String.format(Locale.getDefault(), defaultSkipFormat,
            Integer.valueOf(time)));
        }
      
        if (currentAd == null) {
            return;
        }
        String speedup = currentAd.getSpeedup();
        // For speedup ads the mask bar is resized to the newly set text on every update.
        if ("1".equals(speedup)) {
            applyProgressSize();
        }
    }
    
    /**
     * 取消注册broadcast
     */
    private void unregisterScreenReceiver(boolean destory) {
        try {
            if (screenReceiver != null) {
                if (!screenReceiver.isReginster()) {
                    return;
                }
                // The flag is cleared first, so it reads unregistered even if unregisterReceiver
                // throws, and the exception is swallowed.
                screenReceiver.registered = false;
                getContext().unregisterReceiver(screenReceiver);
                screenReceiver = destory ? null : screenReceiver;
            }
        } catch (Exception e) {
            // 早返回
            return;
        }
    }
    
    /**
     * 直接设置跳过按键文字，设置后不再按skipFormat更新<br>
     * 如果有其他需求，此方法可以和updateSkipText(int time)配合使用
     * 
     * @param content 更新的跳过按键文字
     */
    public void setSkipViewContent(String content) {
        // After this, updateSkipText leaves the text alone until customSkipText is reset.
        if (skipView != null) {
            skipView.setText(content);
            customSkipText = true;
        }
    }
    
    /**
     * 设置跳过视图大小
     * 
     * @param skipViewSize 文字大小
     */
    public void setSkipViewSize(int skipViewSize) {
        if (skipView != null) {
            skipView.setTextSize(skipViewSize);
        }
    }
    
    /**
     * 初始化 padding 按照百分比
     * 
     * @param parent 设置padding的视图
     * @param target 用于测量尺寸的视图
     */
    public void applyPadding(View parent, View target) {
        
        // Padding is only applied while an ad is playing.
        if (this.currentAd == null) {
            return;
        }
        
        // 范例 快出广告 content ： 0.2,0.7,0.2,0.3
        ArrayList<String> contents = FSADUtils.string2ArrayList("", ",，");
        float rLeftP = 0, rTopP = 0, rRightP = 0, rBottomP = 0;
        
        // Fewer than four values leaves every ratio at 0.
        if (!FSADUtils.isEmpty(contents) && contents.size() >= 4) {
            rLeftP = Float.parseFloat(contents.get(0));
            rTopP = Float.parseFloat(contents.get(1));
            rRightP = Float.parseFloat(contents.get(2));
            rBottomP = Float.parseFloat(contents.get(3));
        }
        
        // logo layout
        int parentWidth = 0;
        int parentHeight = 0;
        
        // The measured size is used first, then the laid-out size, and a nonpositive result
        // becomes 0.
        FSADUtils.measureView(target);
        parentWidth = target.getMeasuredWidth();
        parentHeight = target.getMeasuredHeight();
        
        // 判断是否获取到 目标
        parentWidth = parentWidth > 0 ? parentWidth : target.getWidth();
        parentHeight = parentHeight > 0 ? parentHeight : target.getHeight();
        parentWidth = parentWidth > 0 ? parentWidth : 0;
        parentHeight = parentHeight > 0 ? parentHeight : 0;
        
        // 获得padding 大小 
        int paddingLeft = (int) (parentWidth * rLeftP);
        int paddingTop = (int) (parentHeight * rTopP);
        int paddingRight = (int) (parentWidth * (1.0 - rRightP));
        int paddingBottom = (int) (parentHeight * (1.0 - rBottomP));
        
        // Left and top are fractions of the size, right and bottom are one minus the fraction: on
        // 1000 by 500 with 0.2, 0.7, 0.2, 0.3 this gives 200, 350, 800 and 350.
        parent.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }
    
    /**
     * 进度条尺寸
     */
    private void applyProgressSize() {
        
        // 文字长宽计算
        int width = skipView.getMeasuredWidth();
        int height = skipView.getMeasuredHeight();
        
        // 比例获取
        float skOpacity = 0.0f;
        // The value is read as a percentage, so "40" gives 0.4; empty, the text "null" or
        // unparsable input leaves 0.
        if (TextUtils.isEmpty(currentAd.getSkOpacity()) || "null".equals(currentAd.getSkOpacity())) {
            skOpacity = 0.0f;
        } else {
            try {
                skOpacity = Float.parseFloat(currentAd.getSkOpacity()) / 100f;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        // Results above 1, from values over 100, become 0.9.
        skOpacity = skOpacity > 1 ? 0.9f : skOpacity;
        
        // 获取
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) maskView.getLayoutParams();
        params.height = Math.max(FSScreen.dip2px(getContext(), 5), height);
        // The mask takes the text height and the text width times the ratio, each at least 5 dp:
        // width 200 with "40" gives 80 px.
        params.width = Math.max(FSScreen.dip2px(getContext(), 5), (int) (width * skOpacity));
        
        // 日志
        FSLogcat.d(tag, " MeasuredWidth = " + width + " ; MeasuredHeight = " + height
        + " ; skOpacity = " + skOpacity);
        
        // 设置
        maskView.setLayoutParams(params);
    }
    
    /**
     * 上报曝光
     */
    public void tryReportExposureEnd() {
        // Reports the current ad with its elapsed seconds and full duration.
        FSAdCommon.reportExposesEnd(currentAd,elapsedTime,adDuration);
    }
    
    /**
     * 锁屏解锁广播
     */
    public class ScreenReceiver extends BroadcastReceiver {
        
        /**
         * Set by reginster just before registration and cleared when unregistering, so it tracks
         * the registration made by this view.
         */
        public boolean registered;
        
        public boolean isReginster() {
            return registered;
        }
        
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            
            // Unlock and screen-on both re-run onResume only while resumed; onResume itself
            // returns early while the screen is off or locked, so screen-on with the lock screen
            // up waits for the unlock broadcast.
            FSLogcat.d(tag, "onReceive=" + intent.getAction());
            // 解锁或亮屏时，若处于resume状态则恢复广告
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                FSLogcat.d(tag, "onReceive=" + intent.getAction() + "**isResume=" + resumed);
                if (resumed) {
                    onResume();
                    return;
                }
            }
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                FSLogcat.d(tag, "onReceive=" + intent.getAction() + "**isResume=" + resumed);
                if (resumed) {
                    onResume();
                    return;
                }
            }
            
            return;
        }
        
        public void reginster() {
            registered = true;
        }
    }
}
