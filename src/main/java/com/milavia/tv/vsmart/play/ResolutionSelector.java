/*
 * Indexes the MP4 and H265 variants of one media or video entity by quality code and picks the
 * entry to play for a requested code. All entries live in one map keyed by tag plus code, e.g.
 * "mp4hd" or "H265hd". H265 entries are also kept in a list so that a chosen entry can later be
 * recognised as H265. A lookup tries H265 first when allowed, then MP4 at the same code, then
 * steps one level down via getLowerResolutionName until the lowest level misses.
 */
package com.milavia.tv.vsmart.play;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsnet.entity.PV.FSResolution;
import com.milavia.tv.fsnet.entity.PV.PVMediaEntityV5;
import com.milavia.tv.fsnet.entity.PV.PVVideoEntityDetialInfoV5;
import com.milavia.tv.fsnet.entity.PV.PVVideoEntityV5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ResolutionSelector {
    public static final String TAG = "HEVC";
    public static final String MP4_TAG = "mp4";
    public static final String H265_TAG = "H265";

    String mServerDefaultResolution;
    /**
     * Keys join a tag and a code with no separator; two entries with the same tag and code
     * overwrite each other, so the later one in the list wins.
     */
    Map<String, PVVideoEntityDetialInfoV5> mMapOfAllPlay = new HashMap<>();
    /**
     * Unlike the map, this keeps every H265 entry, including several with the same code.
     */
    ArrayList<PVVideoEntityDetialInfoV5> h265List = new ArrayList<>();

    /**
     * Defaults to true, so H265 is preferred until setAllowH265Play(false) is called.
     */
    boolean allowH265Play = true;

    public ResolutionSelector(PVMediaEntityV5 pvMediaEntity) {
        clearData();

        mServerDefaultResolution = pvMediaEntity.getSelected();

        // Null lists are skipped; the MP4 and H265 sets use different key prefixes, so neither
        // overwrites the other.
        if (pvMediaEntity.getMp4() != null) {
            for (PVVideoEntityDetialInfoV5 detailInfo : pvMediaEntity.getMp4()) {
                mMapOfAllPlay.put(MP4_TAG+detailInfo.getCode(), detailInfo);
            }
        }

        if (pvMediaEntity.getH265() != null) {
            for (PVVideoEntityDetialInfoV5 detailInfo : pvMediaEntity.getH265()) {
                mMapOfAllPlay.put(H265_TAG+detailInfo.getCode(), detailInfo);
                h265List.add(detailInfo);
            }
        }
    }

    /**
     * Same indexing as the media-entity constructor, applied to a video entity.
     */
    public ResolutionSelector(PVVideoEntityV5 pvVideoEntity) {
        clearData();

        mServerDefaultResolution = pvVideoEntity.getSelected();

        if (pvVideoEntity.getMp4() != null) {
            for (PVVideoEntityDetialInfoV5 detailInfo : pvVideoEntity.getMp4()) {
                mMapOfAllPlay.put(MP4_TAG+detailInfo.getCode(), detailInfo);
            }
        }

        if (pvVideoEntity.getH265() != null) {
            for (PVVideoEntityDetialInfoV5 detailInfo : pvVideoEntity.getH265()) {
                mMapOfAllPlay.put(H265_TAG+detailInfo.getCode(), detailInfo);
                h265List.add(detailInfo);
            }
        }
    }

    /**
     * This public entry passes justReturnH264 as false, so H265 entries are tried first when allowed.
     */
    public PVVideoEntityDetialInfoV5 getPlayByResolutionCode(String mediaId, String code) {
        return getPlayByResolutionCode(mediaId, code, false);
    }

    private PVVideoEntityDetialInfoV5 getPlayByResolutionCode(String mediaId, String code, boolean justReturnH264) {
        // Forwards the code with reportInfo true so that the H265 attempt can run.
        return getPlayByResolutionCode(code, true, justReturnH264);
    }

    private PVVideoEntityDetialInfoV5 getPlayByResolutionCode(String code, boolean reportInfo, boolean justReturnH264) {
        // The H265 map is tried only when H265 play is allowed, reportInfo is true and
        // justReturnH264 is false. On a miss,
        // the call repeats with reportInfo false, so the same code is looked up as mp4 before
        // stepping down.
        if (allowH265Play && reportInfo && !justReturnH264) {
            PVVideoEntityDetialInfoV5 detailInfo =  mMapOfAllPlay.get(H265_TAG+code);
            if (detailInfo != null) {
                FSLogcat.d(TAG, "找到H265 视频 infoHash   "+detailInfo.getInfohash()+"ResolutionName   " + detailInfo.getName() + " ResolutionCode  " + detailInfo.getCode() +
                        " FileName: " + detailInfo.getFilename());
                return detailInfo;
            } else {
                return getPlayByResolutionCode(code, false, justReturnH264);
            }

        }
        PVVideoEntityDetialInfoV5 detailInfo = mMapOfAllPlay.get(MP4_TAG+code);
        if (detailInfo != null) {
            FSLogcat.d(TAG, "找到H264 视频   infoHash   "+detailInfo.getInfohash()+"ResolutionName   " + detailInfo.getName() + " ResolutionCode  " + detailInfo.getCode() +
                    "  FileName  " + detailInfo.getFilename());
            return detailInfo;
        }
        // Trace with H265 allowed, request "1080p", and only "mp4sdvd" present: H265 1080p misses,
        // MP4 1080p misses, the code steps to "sdvd", H265 sdvd misses, then MP4 sdvd hits.
        String lowerResolutionCode = getLowerResolutionName(code);
        // Only "tv" maps to itself, so the chain ends here; an unknown or null code maps to "tv"
        // and gets one more try at that level.
        if (lowerResolutionCode.equals(code)) {
            return null;
        } else {
            return getPlayByResolutionCode(lowerResolutionCode, true,justReturnH264);
        }
    }


    /**
     * Steps one level down: 4k to 1080p, 1080p to sdvd, sdvd to hd, hd to dvd; "dvd", "tv",
     * unknown codes and null all give "tv".
     */
    public static String getLowerResolutionName(String currentResolution) {
        String resolutionName;
        if (ClarityDef.CODE_4K.equals(currentResolution)) {
            resolutionName = ClarityDef.CODE_1080P;
        } else if (ClarityDef.CODE_1080P.equals(currentResolution)) {
            resolutionName = ClarityDef.CODE_SDVD;
        } else if (ClarityDef.CODE_SDVD.equals(currentResolution)) {
            resolutionName = ClarityDef.CODE_HD;
        } else if (ClarityDef.CODE_HD.equals(currentResolution)) {
            resolutionName = ClarityDef.CODE_DVD;
        } else {
            resolutionName = ClarityDef.CODE_TV;
        }
        return resolutionName;
    }

    /**
     * Lists only MP4 entries, from lowest to highest level, so a code present only as H265 does
     * not appear; each name and code comes from the entry itself.
     */
    public ArrayList<FSResolution> getAllResolutions() {
        ArrayList<FSResolution> resolutionsList = new ArrayList<>();

        PVVideoEntityDetialInfoV5 videoEntityDetialInfoV5;

        videoEntityDetialInfoV5 = getPlayFromAllPlay(ClarityDef.CODE_TV);
        if (videoEntityDetialInfoV5 != null) {
            resolutionsList.add(new FSResolution(videoEntityDetialInfoV5.getName(), videoEntityDetialInfoV5.getCode()));
        }
        videoEntityDetialInfoV5 = getPlayFromAllPlay(ClarityDef.CODE_DVD);
        if (videoEntityDetialInfoV5 != null) {
            resolutionsList.add(new FSResolution(videoEntityDetialInfoV5.getName(), videoEntityDetialInfoV5.getCode()));
        }
        videoEntityDetialInfoV5 = getPlayFromAllPlay(ClarityDef.CODE_HD);
        if (videoEntityDetialInfoV5 != null) {
            resolutionsList.add(new FSResolution(videoEntityDetialInfoV5.getName(), videoEntityDetialInfoV5.getCode()));
        }
        videoEntityDetialInfoV5 = getPlayFromAllPlay(ClarityDef.CODE_SDVD);
        if (videoEntityDetialInfoV5 != null) {
            resolutionsList.add(new FSResolution(videoEntityDetialInfoV5.getName(), videoEntityDetialInfoV5.getCode()));
        }
        videoEntityDetialInfoV5 = getPlayFromAllPlay(ClarityDef.CODE_1080P);
        if (videoEntityDetialInfoV5 != null) {
            resolutionsList.add(new FSResolution(videoEntityDetialInfoV5.getName(), videoEntityDetialInfoV5.getCode()));
        }
        videoEntityDetialInfoV5 = getPlayFromAllPlay(ClarityDef.CODE_4K);
        if (videoEntityDetialInfoV5 != null) {
            resolutionsList.add(new FSResolution(videoEntityDetialInfoV5.getName(), videoEntityDetialInfoV5.getCode()));
        }

        return resolutionsList;
    }

    private PVVideoEntityDetialInfoV5 getPlayFromAllPlay(String code) {
        PVVideoEntityDetialInfoV5 detailInfo =  mMapOfAllPlay.get(MP4_TAG+code);
        if (detailInfo != null) {
            return detailInfo;
        }
        return null;
    }

    private void clearData() {
        mMapOfAllPlay.clear();
        h265List.clear();
    }


    /**
     * Uses List.contains, so entries returned by the H265 branch match, because the map and the
     * list hold the same objects.
     */
    public boolean ifPlayIsH265(PVVideoEntityDetialInfoV5 videoEntityDetialInfoV5) {
        return h265List.contains(videoEntityDetialInfoV5);
    }

    /**
     * Affects only lookups made after this call.
     */
    public void setAllowH265Play(boolean allowH265Play) {
        this.allowH265Play = allowH265Play;
    }
}
