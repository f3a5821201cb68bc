/*
 * Opens an ad's target according to its open-type string. OpenAd.open looks the type up through
 * Template, whose name-to-constant map is filled on the first lookup. It then starts the in-app
 * web activity, the system browser, a deep link or an APK download. The deep-link and APK types
 * try the deep link first and report the monitor's deep track when it starts. On failure they fall
 * back to the browser or to the download.
 */
package com.milavia.xm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.milavia.ad.FSADWebActivity;
import com.obrilor.video.ad.FSAd;
import com.obrilor.video.ad.FSApkInstallResultWather;
import com.obrilor.video.entity.FSADAdEntity;
import com.obrilor.video.report.FSAdReport;

import java.util.HashMap;
import java.util.List;

public class FSOpen {

  /**
   * The VIEW intent starts only if some activity resolves it, so a URL that nothing handles is
   * ignored instead of throwing. NEW_TASK allows starting from a non-Activity context.
   */
  public static void openBrowser(Context context, String url) {
    Intent intent = new Intent();
    intent.setAction("android.intent.action.VIEW");
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setData(Uri.parse(url));
    List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
    if (null == list || list.isEmpty()) {
      return;
    }
    context.startActivity(intent);
  }

  public static class OpenAd {
    public static OpenAd instance;

    /**
     * Creates the shared instance on the first call and returns it afterwards.
     */
    public static OpenAd getInstance() {
      if (null == instance) {
        instance = new OpenAd();
      }
      return instance;
    }

    public boolean open(Context context, Object object) {
      boolean ret = false;
      do {
        // Anything that is not an AD, null included, returns false without opening anything.
        if (!FSADAdEntity.AD.class.isInstance(object)) {
          break;
        }
        if (null == object) {
          break;
        }
        FSADAdEntity.AD ad = ((FSADAdEntity.AD) object);
        ret = open(context, ad);
      } while (false);
      return ret;
    }

    public boolean open(Context context, FSADAdEntity.AD ad) {
      boolean ret = false;
      do {
        if (null == ad) {
          break;
        }
        // Unlisted strings map to UNKNOWN. PLAYER, APP, PAY and UNKNOWN fall to default and return
        // false. NONE counts as handled and returns true without doing anything.
        switch (Template.getTemplate(ad.getOpenType())) {
          case WEBVIEW: {
            try {
              Intent intent = new Intent(context, FSADWebActivity.class);
              intent.putExtra("fs_ad_link", ad.getLink());
              intent.putExtra("fs_ad_link_ua", ad.getLinkUa());
              // NEW_TASK is needed only when starting the activity from a non-Activity context.
              if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              }
              context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
              e.printStackTrace();
            }
            break;
          }
          case BROWSER: {
            openBrowser(context, ad.getLink());
            break;
          }
          case DEEP_LINK: {
            // Opens the deep link only when it is non-empty and checkApkExist accepts it;
            // otherwise the ad's link opens in the browser.
            if (!TextUtils.isEmpty(ad.getDeepLink())
                && FSApkInstallResultWather.checkApkExist(context, ad.getDeepLink())) {
              Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getDeepLink()));
              intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              context.startActivity(intent);
              if (null != ad.getMonitor()) {
                FSAdReport.getInstance().reportCommonTasks(ad, ad.getMonitor().getDeepTrack());
              }
            } else {
              openBrowser(context, ad.getLink());
            }
            break;
          }
          case APK: {
            if (!TextUtils.isEmpty(ad.getDeepLink())
                && FSApkInstallResultWather.checkApkExist(context, ad.getDeepLink())) {
              Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getDeepLink()));
              intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              context.startActivity(intent);
              if (null != ad.getMonitor()) {
                FSAdReport.getInstance().reportCommonTasks(ad, ad.getMonitor().getDeepTrack());
              }
            } else {
              // Without a usable deep link, the ad's APK is downloaded through FSAd instead.
              FSAd.getInstance().loadApk(ad, false);
            }
            break;
          }
          case NONE: {
            break;
          }
          default: {
            // 其余打开方式不处理
            return false;
          }
        }
        // Reached by every case that breaks out of the switch. That includes a missing web
        // activity (whose exception is caught) and a browser URL that nothing resolved.
        ret = true;
      } while (false);
      return ret;
    }

    public enum Template {
      WEBVIEW("inner_web", "webview打开"), BROWSER("outer_web", "浏览器打开"), PLAYER("player",
          "打开播放器"), APP("capp", "打开游戏频道"), APK("apk", "下载apk"), DEEP_LINK("deepLink",
          "下载apk增加特殊的上报，支持DeepLink拉起"), NONE("none", "不做操作"), PAY("pay",
          "支付"), UNKNOWN("unknown", "未知");

      /**
       * Keyed by the open-type string, so "deepLink" maps to DEEP_LINK. The map stays empty until
       * initTemplateMap runs.
       */
      public static HashMap<String, Template> templateMap = new HashMap<String, Template>();
      public String name = null;
      public String desc = null;

      Template(String name, String desc) {
        this.name = name;
        this.desc = desc;
      }

      public static void initTemplateMap() {
        // A non-empty map means it has already been filled, so repeated lookups skip the loop.
        if (0 < templateMap.size()) {
          return;
        }
        Template[] values = Template.values();
        for (Template template : values) {
          templateMap.put(template.name, template);
        }
      }

      /**
       * "outer_web" returns BROWSER. Null or any unlisted string returns UNKNOWN, because HashMap
       * allows null in lookups.
       */
      public static Template getTemplate(final String name) {
        initTemplateMap();
        Template template = null;
        if (templateMap.containsKey(name)) {
          template = templateMap.get(name);
        } else {
          template = UNKNOWN;
        }
        return template;
      }

    }

  }
}
