/*
 * Provides static helpers that download screens use to classify tasks by state code, count and
 * find tasks, and format rates, sizes and paths for display. Tasks are read through getState,
 * getSId and their attach object, where state 2 means complete and 3 means downloading. The only
 * shared state is the current display mode. setDownloadMode sets it and isMode compares it against
 * the SHOW_MODE constants, and it starts as SHOW_MODE_DOWNLOADED.
 */
package com.milavia.tv.download.utils;

import android.content.Context;
import android.net.Uri;

import com.milavia.tv.download.DownloadTask;
import com.milavia.tv.download.tasks.VideoDownloadTask;
import com.milavia.tv.download.tasks.VideoDownloadTask.VideoDownloadTaskAttachObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Pattern;

public class DownloadUtils {

  private static int downloadMode = DownloadUtils.SHOW_MODE_DOWNLOADED;

  public static void setDownloadMode(int mode) {
    downloadMode = mode;
  }

  public static boolean isMode(int mode) {
    return downloadMode == mode;
  }

  public static final int SHOW_MODE_UNKOWN = -1;
  public static final int SHOW_MODE_DOWNLOADING = 0;
  public static final int SHOW_MODE_DOWNLOADING_GRIDVIEW = 1;
  public static final int SHOW_MODE_DOWNLOADED = 2;

  public static boolean isUncompletedTask(DownloadTask task) {
    return !(task.getState() == 2);
  }

  public static boolean isCompletedTask(DownloadTask task) {
    return task.getState() == 2;
  }
  /**
   * 是否是正在下载的任务
   */
  public static boolean isDownloadingTask(DownloadTask task) {
    return task.getState() == 3;
  }
  /**
   * 得到正在下载的任务数
   */
  public static int getDownloadingTaskNum(List<DownloadTask> tasks) {
    int count = 0;
    if (tasks != null) {
      for (DownloadTask task : tasks) {
        if (isDownloadingTask(task)) {
          count++;
        }
      }
    }
    return count;
  }

  /**
   * Matches by getSId and calls equals on the probe's value, so that value must not be null. The
   * loop stops at the first match.
   */
  public static boolean isTaskExist(DownloadTask detect,
                                    List<DownloadTask> tasks) {
    for (DownloadTask task : tasks) {
      if (detect.getSId().equals(task.getSId())) {
        return true;
      }
    }

    return false;
  }

  /**
   * Returns true only when both strings parse as ints and the second is one greater. For example,
   * "3","4" gives true, while "4","3" and "3","x" give false.
   */
  public static boolean isContinuouslyEpisodeNum(String num1, String num2) {
    boolean result = false;

    try {
      final int n1 = Integer.parseInt(num1);
      final int n2 = Integer.parseInt(num2);

      if (n1 + 1 == n2) {
        result = true;
      }
    } catch (NumberFormatException nfe) {
      // Ignored.
    }

    return result;
  }


  /**
   * Returns "" for a null task and null for a task that is not a VideoDownloadTask.
   */
  public static String getTaskStill(DownloadTask task) {
    if (task == null) {
      return "";
    }
    String still = null;
    if (task instanceof VideoDownloadTask) {
      VideoDownloadTaskAttachObject videoAttachObject =
          (VideoDownloadTaskAttachObject) task.getAttachObject();

      still = videoAttachObject.still;
    }
    return still;
  }

  /**
   * Uses 1000 per unit and integer division. So 999 gives "999B/S", 1500 gives "1KB/S", and 0 or a
   * negative value falls through, with 0 giving "0KB/S".
   */
  public static String getRate(int len) {
    if (len > 0 && len < 1000) {
      return len + "B/S";
    }
    return len / 1000 + "KB/S";
  }

  /**
   * initSizeFormat creates both formatters lazily, and both size methods then reuse them.
   */
  private static DecimalFormat mSmallSizeFormat = null;
  private static DecimalFormat mMediumSizeFormat = null;

  private static void initSizeFormat() {
    if (mSmallSizeFormat == null) {
      mSmallSizeFormat = new DecimalFormat("0.##");
    }
    if (mMediumSizeFormat == null) {
      mMediumSizeFormat = new DecimalFormat("0.#");
    }
  }

  private static final long DOWNLOAD_SMALL_MEDIA_BOUNDARY = 10 * 1024 * 1024;
  private static final long DOWNLOAD_MEDIUM_MEDIA_BOUNDARY = 100 * 1024 * 1024;
  private static final String INIT_DWONLOAD_SIZE = "0";
  public static String getDownloadedSize(long size) {
    initSizeFormat();

    // Below 0.01 MB the text is "0MB", and otherwise it keeps up to two decimals. For example,
    // 1,572,864 bytes is 1.5 MB and gives "1.5MB".
    float sizeMb = (float) size / 1024 / 1024;
    String result =
        Math.abs(sizeMb - 0) < 0.01 ? INIT_DWONLOAD_SIZE : String
            .valueOf(mSmallSizeFormat.format(sizeMb));
    return result + "MB";
  }

  /**
   * 将字节数转换为以 MB 为单位的显示文本
   */
  public static String getTotalSize(long size) {
    // Zero bytes shows "-". Below 10 MB it keeps two decimals, below 100 MB one decimal, and above
    // that it shows whole MB truncated, so 157,286,400 bytes gives "150MB".
    if (size == 0) {
      return "-";
    }
    initSizeFormat();

    float sizeMb = (float) size / 1024 / 1024;
    String result =
        Math.abs(sizeMb - 0) < 0.01 ? INIT_DWONLOAD_SIZE
            : size < DOWNLOAD_SMALL_MEDIA_BOUNDARY ? String.valueOf(mSmallSizeFormat
            .format(sizeMb)) : size < DOWNLOAD_MEDIUM_MEDIA_BOUNDARY ? String.valueOf(mMediumSizeFormat
            .format(sizeMb)) : String.valueOf(size / 1024 / 1024);
    return result + "MB";
  }

  /**
   * @param a
   * @param b
   * @return boolean
   */
  public static boolean isEqual(String a, String b) {

    if (a == null && b == null) {
      return true;
    } else if (a == null || b == null) {
      return false;
    } else {
      return a.equals(b);
    }

  }

  private static final String PREFIX = "file://";

  public static String getFilePathByUri(Context context, Uri uri) {
    if (uri == null) {
      return null;
    }

    String path = null;
    try {
      path = URLDecoder.decode(uri.toString(), "utf-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    if (path != null && path.contains(PREFIX)) {
      // Drops the first seven characters, the length of PREFIX, once the decoded string is known
      // to contain it.
      return path.substring(7);
    } else {
      return path;
    }
  }

  public static String getFileNameFormPath(String path) {
    if (path != null) {
      File file = new File(path.trim());
      String fileNameTem = file.getName();
      // Cuts at the last ".mp4". A name without it makes lastIndexOf return -1, and substring
      // rejects that with an exception.
      return fileNameTem.substring(0, fileNameTem.lastIndexOf(".mp4"));
    }
    return null;
  }

  public static boolean checkInfoHashString(String info) {

    // The whole string must be exactly 40 digits or uppercase ASCII letters, so any lowercase
    // character fails.
    Pattern p = Pattern.compile("[0-9A-Z]{40}");
    return p.matcher(info).matches();
  }

}
