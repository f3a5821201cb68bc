/*
 * Builds flat key-value parameter sets for playback analytics and hands each one to the shared
 * FSReporter singleton under a report type: start-up, content request, first buffer, event and
 * download start. A separate star-delimited play record is sent through reportXmVv instead. Each
 * method is static and stateless, builds a fresh FSHttpParams and sends it in one call, so callers
 * may invoke them in any order. Most sets carry ReleaseConfig.APP_TYPE, and wherever an app name
 * is given it goes through FSDigest.md5 before sending.
 */
package com.milavia.xm;

import android.content.Context;
import android.text.TextUtils;

import com.obrilor.http.FSHttpParams;
import com.obrilor.video.config.FSApp;
import com.obrilor.video.config.ReleaseConfig;
import com.obrilor.video.fudid.FSUdid;
import com.obrilor.video.report.FSReporter;
import com.obrilor.video.util.FSDigest;

import java.util.Date;
import java.util.Random;

public class FSReport {
    static class ReportKeeper {
        public long adComplTime;
        public long reqTime;

        public ReportKeeper() {}
    }

    /**
     * Takes sid from ReleaseConfig.APICode, unlike the other reports, whose sid comes from the
     * caller.
     */
    public static void sdkStartRep(String pn, String an) {
        FSHttpParams params = new FSHttpParams();
        params.put("sid", ReleaseConfig.APICode);
        params.put("apptype", ReleaseConfig.APP_TYPE);
        params.put("pn", pn);
        params.put("an", FSDigest.md5(an));
        FSReporter.getInstance().report(FSReporter.Type.BOOTSTRAP, params);
    }

    public static void cpRequestRep(String sid, String id, String eid, int vt, String pn, String an) {
        FSHttpParams params = new FSHttpParams();
        params.put("vt", String.valueOf(vt)).put("apptype", ReleaseConfig.APP_TYPE)
                .put("sid", sid)
                .put("pn", pn)
                .put("an", FSDigest.md5(an));
        // vt values 1 and 4 send id as mid plus an optional eid, and any other vt sends id as vid
        // and drops eid; e.g. vt=2, id "v9", eid "e1" sends only vid=v9. A null or empty id is
        // left out rather than sent blank.
        if(vt == 1 || vt == 4) {
            if(!TextUtils.isEmpty(id)) {
                params.put("mid", id);
            }
            if(!TextUtils.isEmpty(eid)) {
                params.put("eid", eid);
            }
        } else {
            if(!TextUtils.isEmpty(id)) {
                params.put("vid", id);
            }
        }
        FSReporter.getInstance().report(FSReporter.Type.CP_REQUEST, params);
    }

    public static void firstBufferRep(String sid, String ih, String cl, int ok, String id, String eid,
                                      long rtm, int vt, String pn, String an, String uid, String copyright, String ecode,
                                      String eextra, String emsg) {
        FSHttpParams params = new FSHttpParams();
        params.put("sid", sid)
                .put("ih", ih)
                .put("cl", cl)
                .put("ok", "" + ok).put("rtm", "" + rtm)
                .put("vt", "" + vt).put("apptype", ReleaseConfig.APP_TYPE)
                .put("lian", "0")
                .put("stype", "2")
                .put("pn", pn).put("an", FSDigest.md5(an))
                .put("uid", uid)
                .put("copyright", "" + copyright)
                .put("ecode", ecode)
                .put("eextra", eextra)
                .put("emsg", emsg);
        // ptnr is added only when FSApp returns a partner, so a null partner leaves the key out.
        if (FSApp.getInstance().getPartner() != null) {
            params.put("ptnr", FSApp.getInstance().getPartner());
        }
        // Uses the same id routing as cpRequestRep, except that vt 5 also falls into the mid/eid
        // case.
        if (vt == 1 || vt == 4 || vt == 5) {
            if (!TextUtils.isEmpty(id)) {
                params.put("mid", id);
            }
            if (!TextUtils.isEmpty(eid)) {
                params.put("eid", eid);
            }
        } else {
            if (!TextUtils.isEmpty(id)) {
                params.put("vid", id);
            }
        }
        FSReporter.getInstance().report(FSReporter.Type.FBUFFER, params);
    }

    public static void eventRep(String parm2, String parm3, int parm1, boolean directRemote) {
        FSHttpParams params = new FSHttpParams();
        params.put("parm1", "" + parm1);
        params.put("event", "vivo_remote")
                .put("apptype", ReleaseConfig.APP_TYPE);
        // Both branches add a non-empty parm2, and only parm1 values 1 and 4 also add parm3.
        if (parm1 == 1 || parm1 == 4) {
            if (!TextUtils.isEmpty(parm2)) {
                params.put("parm2", parm2);
            }
            if (!TextUtils.isEmpty(parm3)) {
                params.put("parm3", parm3);
            }
        } else {
            if (!TextUtils.isEmpty(parm2)) {
                params.put("parm2", parm2);
            }
        }
        // parm4 marks a direct remote event, and false leaves the key absent.
        if (directRemote) {
            params.put("parm4", "DirectRemote");
        }
        FSReporter.getInstance().report(FSReporter.Type.EVENT, params);
    }

    public static void startDownloadRep(String ih, int ok, int cl, String mid, String eid, int vt,
                                        String an, String pn, String sid) {
        FSHttpParams params = new FSHttpParams();
        // mid is put without an emptiness check, while eid is added only when non-empty.
        params.put("sid", sid)
                .put("ih", ih)
                .put("cl", "" + cl)
                .put("mid", mid)
                .put("ok", "" + ok)
                .put("vt", "" + vt)
                .put("apptype", ReleaseConfig.APP_TYPE)
                .put("pn", pn)
                .put("an", FSDigest.md5(an));
        if (!TextUtils.isEmpty(eid)) {
            params.put("eid", eid);
        }
        FSReporter.getInstance().report(FSReporter.Type.DOWNLOAD, params);
    }

    public static void xmPlayReport(Context context, String pId, String channelId, String target, String hashId, String videoLength, String resolution, String format) {
        // seconds timestamp followed by six random digits
        String fck = "" + new Date().getTime() / 1000;

        Random random = new Random();

        // Appends six nextInt(10) digits, each 0 to 9; e.g. seconds 1234 plus digits 042917 gives
        // fck 1234042917.
        for (int i = 0; i < 6; i++) {
            fck += random.nextInt(10);
        }

        // Joins key=value pairs with the *_* separator. userid comes from FSUdid, most other keys
        // are fixed or blank, and pId, resolution and context are not placed in the string.
        String event = "rprotocol=2*_*clientFlag=4*_*fck=" + fck +
                "*_*userid=" + FSUdid.getInstance().get() +
                "*_*fpc=*_*version=1.1.1*_*sid=*_*pvid=*_*config=vplay_*_*url=*_*referurl=*_*channelid=" + channelId +
                "*_*mediatype=||||*_*target=" + target + "*_*hashid=" + hashId +
                "*_*vvid=*_*lian=0*_*platform=xiaomi*_*videolength=" + videoLength +
                "*_*format=" + format +
                "*_*ext=1*_*playstep=*_*playsestep=*_*seidcount=*_*playerversion=*_*avtype=*_*vodtype=*_*viptype=0";

        FSReporter.getInstance().reportXmVv(event);
    }
}
