/*
 * Tracks the timing of one playback session and turns it into three kinds of statistics reports,
 * each built by STAT and sent through TranfsferReporter: first-buffer, drag buffer and played
 * time. A session starts with initForEveryPlay, gets its identifiers in videoUrlBack, reaches
 * setPrepareState when playback is first ready, and ends in finishPlaying, exit or playCompletion.
 * Stall, drag and pause/resume calls in between update counters kept in shared fields. Most public
 * methods are synchronized on the instance, and every send is dropped unless the session began
 * with reporting on.
 */
package com.milavia.tv.fsplayview.tools;

import android.content.Context;
import android.text.TextUtils;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsnet.rest.STAT;
import com.obrilor.video.mobile.utils.TranfsferReporter;

public class PlayReportKeeper {
    private final String TAG = "PlayReportKeeper";
    private long bufferStartTime;
    private int beforeDrag;
    private int stkpos;
    private String infoHash = "";
    private String eid = "";
    private String vid = "";
    private String isLian = "0";
    private String stype = "2";
    private String tid = "";
    private int startPlayPos;
    private boolean isAutoPlay = true;
    private String cl = "0";
    private boolean isNeed2Report = false;//严苛条件
    private boolean isError = false;//SDK无论出什么异常，都视为异常
    private boolean isPrepared = false;//用于区分是否是M端的起播缓冲
    private boolean isPlayUrlKnown = false;
    private Context mContext;
    private long dragEnd;
    private long dragStart;
    private long requestTime;
    /**
     * Milliseconds spent in the foreground this session, summed over each span from foreground to
     * the next onPause.
     */
    private long remainTime;
    private int stuckCount;
    private int stuckTotalTime;
    /**
     * Start time of the current foreground span; resetMember sets it to the request time, so a
     * session counts as foreground from its start.
     */
    private long foreground = 0;
    private boolean isPaused = false;

    private long stuckStartTime = 0;
    private String pageType = "";
    private String stp = "";
    private String paramsid = "";
    private String duration = "";
    private String ratio = "";

    public PlayReportKeeper(Context context) {
        mContext = context;
        resetMember();
    }

    public synchronized void playCompletion(int pos) {
        // Adds the still-open foreground span without marking the session paused.
        remainTime += System.currentTimeMillis() - foreground;
        sendPlayedTime(infoHash, "" + startPlayPos, "" + pos, "" + remainTime, "" + stuckCount, "" + stuckTotalTime, cl, eid, vid, stype, pageType, stp, paramsid, isLian, duration, ratio);
    }

    public synchronized void onResume() {
        foreground = System.currentTimeMillis();
        isPaused = false;
        FSLogcat.d(TAG, "onResume foreground = " + foreground);
    }

    public synchronized void onPause() {
        // The isPaused flag stops a second pause from counting the same span twice. A resume at
        // 1000 ms and a pause at 4000 ms add 3000; a repeated pause adds nothing until onResume
        // opens a new span.
        if (isPaused) return;
        isPaused = true;
        remainTime += System.currentTimeMillis() - foreground;
        FSLogcat.d(TAG, "onPause foreground = " + foreground);
        FSLogcat.d(TAG, "onPause System.currentTimeMillis() = " + System.currentTimeMillis());
        FSLogcat.d(TAG, "onPause System.currentTimeMillis() - foreground = " + (System.currentTimeMillis() - foreground));
        FSLogcat.d(TAG, "onPause remainTime = " + remainTime);
    }

    public synchronized void startDrag(int pos) {
        beforeDrag = pos;
        dragStart = System.currentTimeMillis();
    }

    public synchronized void setDragTarget(int pos) {
        dragEnd = pos;
    }

    private String getDefinitionNumber(String defi) {
        switch (defi) {
            case "tv":
                return "1";
            case "dvd":
                return "2";
            case "hd":
                return "3";
            case "sdvd":
                return "4";
            case "1080P":
                return "5";
            default:
                return "0";
        }
    }

    public synchronized void endDrag(int pos) {//在seek生效的时候开始标记另一个起点
        // A drag needs both startDrag values, and zero marks them as unset, so a drag that began
        // at position 0 is never reported.
        if (0 == beforeDrag || 0L == dragStart) return;
        sendDragBuffer(infoHash, "" + pos, "" + beforeDrag, "" + dragEnd, "" + (System.currentTimeMillis() - dragStart), cl, stype);
        beforeDrag = 0;
        dragStart = 0L;
        dragEnd = 0L;
    }

    public synchronized void startStuck(int pos) {
        // Only the first startStuck of a stall counts; further calls are ignored until endStuck
        // clears the start time.
        if (0L != stuckStartTime) return;
        stkpos = pos;
        ++stuckCount;
        stuckStartTime = System.currentTimeMillis();
    }


    public synchronized void endStuck(int pos) {
        if (0L == stuckStartTime) return;
        long stuckTime = System.currentTimeMillis() - stuckStartTime;
        // A stall from 10000 ms to 12500 ms adds 2500 to the total; the compound assignment
        // narrows the long result back into the int field.
        stuckTotalTime += stuckTime;
        stuckStartTime = 0L;
    }

    public synchronized void initForEveryPlay(boolean needReport, boolean isAutoPlay, boolean finishPrevious, int prePlayPos, String pageType, String stp, String paramId, String duration, String ratio) {
        // With reporting off, only the flag is cleared, and the rest of the previous session's
        // state is left as it was.
        if (!needReport) {
            isNeed2Report = false;
            return;
        }
        if (finishPrevious) {
            // The previous session must be closed and reported before resetMember wipes its data.
            // Pausing first ends its foreground span, so the played time is complete.
            onPause();
            finishPlaying(prePlayPos);
        }
        resetMember();
        // resetMember clears the report flag, so it has to be set again here.
        isNeed2Report = needReport;
        isLian = isAutoPlay ? "1" : "0";
        this.isAutoPlay = isAutoPlay;
        this.pageType = pageType;
        this.stp = stp;
        this.paramsid = paramId;
        this.duration = duration;
        this.ratio = ratio;
    }

    public void setDefinition(String defi) {
        cl = getDefinitionNumber(defi);
    }

    public void setLian(String lian) {
        isLian = lian;
    }

    public synchronized void switchDefinition(int prePlayPos, String defi) {
        // Reports the old stream at its last position, then restarts the session with the same
        // report flag and isLian value. resetMember clears infoHash, eid and vid, so a
        // first-buffer report for the new stream goes out only after videoUrlBack supplies a hash
        // again. Page type, stp and the other page fields are not reset and carry over.
        finishPlaying(prePlayPos);
        String lian = isLian;
        boolean needReport = isNeed2Report;
        resetMember();
        isNeed2Report = needReport;
        isLian = lian;
        // Buffering time for the new definition is measured from the switch itself.
        bufferStartTime = System.currentTimeMillis();
        cl = getDefinitionNumber(defi);
    }

    public synchronized void videoUrlBack(String hash, String eid, String vid, String tid, boolean isMedia, boolean userSdkPlay) {
        bufferStartTime = System.currentTimeMillis();
        isPlayUrlKnown = true;
        infoHash = hash;
        this.eid = eid;
        this.vid = vid;
        this.tid = tid;
        // For non-SDK playback, playReport only logs the start, and only when reporting is on.
        if (!userSdkPlay)//非sdk播放
            playReport(hash, isMedia, eid, vid, tid, isAutoPlay, "");
    }

    public synchronized void setPrepareState(int startPos) {
        // Runs once per session; later calls do nothing until resetMember, so a rebuffer after the
        // start is not reported as a first buffer.
        if (isPrepared) return;
        isPrepared = true;
        startPlayPos = startPos;
        FSLogcat.d(TAG, "setPrepareState " + "System.currentTimeMillis():" + System.currentTimeMillis());
        // If videoUrlBack never ran, bufferStartTime is still 0 and this value is plain wall-clock
        // time. In that case infoHash is empty too, and sendFBuffer drops the report.
        String tm = "" + (System.currentTimeMillis() - bufferStartTime);
        String rt = "" + (System.currentTimeMillis() - requestTime);
        FSLogcat.d(TAG, "setPrepareState " + "btm:" + tm);
        rt = "" + (System.currentTimeMillis() - requestTime);
        sendFBuffer(infoHash, stp, "0", tm, cl, eid, vid, isLian, stype, tid, pageType, paramsid, duration, ratio);
    }

    public synchronized void errorSendReport(int errorPos) {
        FSLogcat.d(TAG, "errorSendReport " + "errorPos:" + errorPos);
        // The error flag makes finishPlaying skip its reports for the rest of the session. This
        // holds even when the error comes after playback was prepared and nothing is sent here.
        isError = true;
        String btm = "" + (System.currentTimeMillis() - bufferStartTime);
        if (!isPlayUrlKnown) {
            // bufferStartTime is not yet set at this point, so the time sent runs from the request
            // time that resetMember recorded.
            sendFBuffer(infoHash, stp, "-100", "" + (System.currentTimeMillis() - requestTime), cl, eid, vid, isLian, stype, tid, pageType, paramsid, duration, ratio);//这里的btm是请求地址到网络失败的时间
            return;
        }
        if (!isPrepared) {
            // isSendError limits the "-1" report to one per session.
            if (!isSendError) {
                sendFBuffer(infoHash, stp, "-1", btm, cl, eid, vid, isLian, stype, tid, pageType, paramsid, duration, ratio);
                isSendError = true;
            }
            return;
        }
    }


    /**
     * Cleared by resetMember, so each session may send at most one "-1" report.
     */
    private boolean isSendError = false;

    public synchronized void exit(int pos) {
        onPause();
        finishPlaying(pos);
    }

    public void reportPlayTm(int pos) {
        // Sends the totals so far without closing the current foreground span or an open stall. It
        // also skips the error and prepared checks that finishPlaying applies.
        sendPlayedTime(infoHash, "" + startPlayPos, "" + pos, "" + remainTime, "" + stuckCount, "" + stuckTotalTime, cl, eid, vid, stype, pageType, stp, paramsid, isLian, duration, ratio);
    }

    public void finishPlaying(int pos) {
        if (!isNeed2Report) {
            return;
        }

        if (isError) {
            return;
        }


        // A session that ends before playback was ready is reported as a failed first buffer with
        // "-3" and the wait so far, instead of a played-time report.
        if (!isPrepared) {
            String btm = "" + (System.currentTimeMillis() - bufferStartTime);
            sendFBuffer(infoHash, stp, "-3", btm, cl, eid, vid, isLian, stype, tid, pageType, paramsid, duration, ratio);
            return;
        }

        // Closing any open stall first makes its duration count in the totals sent just below.
        endStuck(-1);
        sendPlayedTime(infoHash, "" + startPlayPos, "" + pos, "" + remainTime, "" + stuckCount, "" + stuckTotalTime, cl, eid, vid, stype, pageType, stp, paramsid, isLian, duration, ratio);
    }

    private void resetMember() {
        isPlayUrlKnown = false;
        isNeed2Report = false;
        isPrepared = false;
        // One timestamp starts both the request clock and the first foreground span.
        requestTime = System.currentTimeMillis();
        bufferStartTime = 0L;
        foreground = requestTime;
        remainTime = 0L;
        stuckStartTime = 0;
        startPlayPos = 0;
        stuckCount = 0;
        stuckTotalTime = 0;
        stuckStartTime = 0L;


        infoHash = "";
        beforeDrag = 0;
        eid = "";
        vid = "";
        isError = false;
        isSendError = false;
        isPaused = false;
        FSLogcat.d(TAG, "resetMember foreground = " + foreground);
        FSLogcat.d(TAG, "resetMember remainTime = " + remainTime);
    }

    private void sendFBuffer(String hash, String stp, String ok, String btm, String cl, String eid, String vid, String isLian, String stype, String tid, String pageType, String paramsid, String duration, String ratio) {
        // Requires an info hash, so no first-buffer report goes out before videoUrlBack sets one,
        // except "-100", which reports that the play address itself could not be had.
        if (!isNeed2Report || (TextUtils.isEmpty(hash) && !"-100".equals(ok))) {
            return;
        }

        String report = STAT.instance().reportFBuffer(hash, stp, ok, btm, cl, eid, vid, isLian, stype, tid, pageType, paramsid, mContext, duration, ratio);
        FSLogcat.d(TAG, "sendFBuffer->infohash: " + hash + "-ok:" + ok + "-btm:" + btm + "-cl:" + cl + "-lian:" + isLian + "-eid:" + eid + "-vid:" + vid + "-pageType:" + pageType);
        TranfsferReporter.reportFBuffer(report);
    }

    private void sendDragBuffer(String hash, String end, String beforeDrag, String dragEnd, String btm, String cl, String stype) {
        if (!isNeed2Report) {
            return;
        }

        String report = STAT.instance().reportDbuffer(hash, end, btm, cl, beforeDrag, dragEnd, stype, mContext);
        FSLogcat.d(TAG, "sendDragBuffer->infohash: " + hash + "-ok:" + end + "-spos:" + beforeDrag + "-bpos:" + dragEnd + "-btm:" + btm + "-cl:" + cl + "stype" + stype);
        TranfsferReporter.reportDBuffer(report);
    }

    private void sendPlayedTime(String hash, String spos, String epos, String tm, String pn, String tu, String cl, String eid, String vid, String stype, String pageType, String stp, String paramsid, String lian, String duration, String ratio) {
        if (!isNeed2Report) {
            return;
        }

        String report = STAT.instance().reportPlaytm(hash, spos, epos, tm, eid, vid, pn, tu, cl, stype, pageType, mContext, stp, paramsid, lian, duration, ratio);
        FSLogcat.d(TAG, "sendPlayedTime->infohash: " + hash + "-spos:" + spos + "-epos:" + epos + "-vtm:" + tm + "-pn:" + pn + "-tu:" + tu + "-cl:" + cl + "-eid:" + eid + "-vid:" + vid + "-stype" + stype + "-pageType:" + pageType);
        TranfsferReporter.reportPlayTM(report);
    }

    public void playReport(String hash, boolean isMedia, String eid, String vid, String tid, boolean isLian, String ref) {
        if (!isNeed2Report) {
            return;
        }

        FSLogcat.d(TAG, "playReport->infohash: " + hash + "-isMedia:" + isMedia + "-eid:" + eid + "-vid:" + vid + "-action:" + (isLian ? "lian" : "click") + "-tid:" + tid);
    }

}
