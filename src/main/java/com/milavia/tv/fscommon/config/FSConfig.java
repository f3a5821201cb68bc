/*
 * Holds the app's key/value settings in one Properties object and returns them typed, falling back
 * to each ConfigID default when a key is absent or cannot be parsed. init loads config.ini from
 * the app assets first and then from the CONFIG work directory, so keys in the downloaded copy
 * override the bundled ones. update, rate-limited by a timestamp kept in FSPreference, downloads a
 * fresh copy to config.ini.tmp. ConfigUpdateHandler's success callback then validates that copy
 * and renames it over config.ini, so new values reach the getters only after a later init. The
 * CONFIG path comes from FSDirManager, which returns an empty string until it has been
 * initialised.
 */
package com.milavia.tv.fscommon.config;

import android.content.Context;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.log.FSLogger;
import com.milavia.tv.fscommon.util.FSString;
import com.obrilor.http.FSHttp;
import com.obrilor.http.FSHttpHandler;
import com.obrilor.http.FSHttpParams;
import com.obrilor.http.FSHttpRequest;
import com.obrilor.http.FSHttpResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * @ClassName: FSConfig
 * @Desc: 全局配置管理器
 */
public class FSConfig {

  private static final String TAG =  "FSConfig";

  /**
   * Each constant pairs the property key looked up in the file with a string default; the getters
   * without a default argument parse that string with Integer, Long, Float or Boolean valueOf, so
   * a constant read through them needs a default of that type.
   */
  public static enum ConfigID {
	  CHANNEL_ID("SID", "2"),
	  APP_REPORT_MAX_RETRY_COUNT("app_report_max_retry_count", "3"),
	  DUMP_FILE_EXPIRE_TIME("dump_file_expire_time", "259200000"),
	  URL_UPDATE_CONFIG("url_update_config", "http://po.vendor.example/v5/config/general"),
	  URL_UPDATE_CACHE_RULES("url_udpate_cache_rules", "http://po.vendor.example/v5/config/cache"),
	  URL_POST_DUMP_FILE("url_post_dump_file", "http://service-log.vendor.example/app/index.php?type=crash"),
	  URL_POST_LOG_FILE("url_post_log_file", "http://service-log.vendor.example/app/index.php?type=log"),
	  /**
	   * Compared in update with the milliseconds since the last stamp: 259200000 ms is 72 hours,
	   * so the config is fetched at most once every three days.
	   */
	  CONFIG_UPDATE_TIME_LIMIT("config_update_time_limit", "259200000"),
	  CACHE_RULE_UPDATE_TIME_LIMIT("cache_rule_update_time_limit", "259200000"),
	  APK_OBRILOR_VIDEO_PAD_URL("apk_obrilor_video_pad_url", "http://update.vendor.example/partner/download.php?pn=apad"),
	  APK_OBRILOR_VIDEO_PHONE_URL("apk_obrilor_video_phone_url", "http://update.vendor.example/partner/download.php?pn=aphone"),
	  AD_CONFIG_UPDATE_TIME_LIMIT("ad_config_update_time_limit", "86400000"), // 广告配置更新间隔
	  AD_LAUNCH_WAIT_TIMEOUT("ad_launch_wait_timeout", "1000"), // 启动广告等待时长,如果超过这个时长,就不再显示启动广告, 单位: 毫秒
	  AD_LAUNCH_MAXTIME("ad_launch_maxtime", "3"), // 显示每条启动广告的时长, 单位: 秒
	  AD_CLEAN_APK_TIME_LIMIT("ad_clean_apk_time_limit", "86400000"), // 每夭清理一次过期广告安装包的时间间隔
	  AD_REPORT_MAX_RETRY_COUNT("ad_report_max_retry_count", "3"), // 广告报告, 或各种统计URL的重试次数
	  AD_EXIT_WAIT_TIMEOUT("ad_exit_wait_timeout", "1500"), // 应用退出广告等待时长,如果超过这个时长,就不再显示退出广告, 单位: 毫秒
	  EXIT_KEY_BACK_INTERVAL_TIME("exit_key_back_interval_time", "5000"), // 两次按返回键退出的间隔时间
	  LOCALIZE_SYNC_DELAY_SECONDS("localize_sync_delay_seconds", "10"), // 本地化保存历史记录时等待的秒时长
	  LOCALIZE_SYNC_STEP_SECONDS("localize_sync_step_seconds", "2"), // 本地化保存历史记录时等待的步长, 影响精度
	  LOCALIZE_HISTORY_COMPLETE_TIME_RANGE_SECONDS("localize_history_complete_time_range_seconds", "5"), // 本地化记录在客户端可以同步的时间范围,如果左右小于该值,认为历史记录看完了,可以删除了
	  PLAYER_ONLINE_PREROLL_TIMEOUT("player_online_preroll_timeout", "5000"),
	  PLAYER_LOCAL_PREROLL_TIMEOUT("player_local_preroll_timeout", "3000"),
	  APP_PACK_TIMESTAMP("app_pack_timestamp", "0"),
	  APP_REVIEW_STRATEGY_TIME_LIMIT("app_review_strategy_time_limit", "0"),
	  WIDGET_AFINAL_LOAD_CORE_THREAD_SIZE("widget_afinal_load_core_thread_size", "6"),
	  WIDGET_AFINAL_LOAD_THREAD_SIZE("widget_afinal_load_thread_size", "16"),
	  WIDGET_IAMGELOADER_MEMORY_CACHE_SIZE("widget_imageloader_memory_cache_size", "6"), // M
	  WIDGET_IAMGELOADER_DISK_CACHE_SIZE("widget_imageloader_disk_cache_size", "16"), // M
	  WIDGET_IAMGELOADER_LOAD_THREAD_SIZE("widget_afinal_load_thread_size", "5"),    // 5 个
      P2P_CALLBACK_TIMEOUT("p2p_callbck_timeout", "60000");

	  private String key;
	  private String defaultValue;

	  ConfigID(String key, String defaultValue) {
		  this.key = key;
		  this.defaultValue = defaultValue;
	  }

	  public String getKey() {
		  return key;
	  }

	  public String getDefaultValue() {
		  return defaultValue;
	  }
  }

  private static FSConfig instance = null;

  /**
   * Lazily creates the shared instance on the first call and returns the same object afterwards;
   * the constructor is public too, so separate instances with their own Properties can exist.
   */
  public static FSConfig getInstance() {
    if (instance == null) {
      instance = new FSConfig();
    }

    return instance;
  }

  public FSConfig() {
    properties = new Properties();
  }

  /**
   * Order matters: Properties.load overwrites existing keys, so loading the assets file first and
   * the work-directory file second lets downloaded values win. A failed load is silent and keeps
   * whatever was loaded before.
   */
  public void init(Context context) {
	  initWithInner(context);
	  initWithOuter();
  }

  public void update() {
    try {
    	// 检查是否超过更新时间间隔
    	long lastUpdateTime = FSPreference.instance().getLong(FSPreference.PrefID.PREF_CONFIG_LAST_UPDATE_TIME);
    	long currentTime = System.currentTimeMillis();
    	
    	// Example: last stamp 1,000,000, now 200,000,000, difference 199,000,000 is below
    	// 259,200,000, so no request is made.
    	if (currentTime - lastUpdateTime < getLong(ConfigID.CONFIG_UPDATE_TIME_LIMIT)) {
    		return;
    	}

    	// The stamp is written before the request is sent, so a failed or still-running download
    	// also blocks further attempts until the limit elapses.
    	FSPreference.instance().putLong(FSPreference.PrefID.PREF_CONFIG_LAST_UPDATE_TIME, System.currentTimeMillis());
    	
    	// The query string carries the app type as cl and the version as ve, encoded by
    	// FSHttpParams.
    	String url = getString(ConfigID.URL_UPDATE_CONFIG) +
    			"?" + FSHttpParams.newParams()
    			.put("cl", FSApp.getInstance().getType())
                .put("ve", FSApp.getInstance().getVersion())
                .encode();
    	// The response is saved under a .tmp name, so a partial download lands there instead of on
    	// config.ini; replaceLocalConfigFile promotes it later.
    	String fileName = CONFIG_FILE_NAME + ".tmp";

    	FSHttp.defaultHttpClient().get(url,
                FSDirManager.instance().getPath(FSDirManager.WorkDir.CONFIG),
                fileName, false,
                new ConfigUpdateHandler(this));
    } catch (Exception e) {
    	// Exceptions while building or sending the request are only logged, and the timestamp may
    	// already be advanced by this point.
    	FSLogcat.e(TAG, e.getMessage());
    }
  }

  /**
   * A missing asset or a malformed file is swallowed, leaving any keys read so far and the getters
   * on their defaults.
   */
  private void initWithInner(Context context) {
    InputStream fis = null;

    try {
      fis = context.getAssets().open(CONFIG_FILE_NAME);
      properties.load(fis);
    } catch (Exception e) {
    } finally {
      try {
    	  if (fis != null) {
    		  fis.close();
    	  }
      } catch (IOException e) {
      }
    }
  }

  /**
   * Reads the copy in the CONFIG work directory; before the first successful update the file does
   * not exist, and the ignored exception leaves the bundled values in effect.
   */
  private void initWithOuter() {
    InputStream fis = null;

    try {
      String filename = FSDirManager.instance().getPath(FSDirManager.WorkDir.CONFIG) +
        "/" +
        this.CONFIG_FILE_NAME;

      fis = new FileInputStream(filename);
      properties.load(fis);
    } catch (Exception e) {
    } finally {
      try {
        if (fis != null) {
          fis.close();
        }
      } catch (IOException e) {
      }
    }
  }

  /**
   * Promotes the downloaded file to config.ini only if it exists, is non-empty and parses to at
   * least one property; otherwise the temp file is deleted and the live file kept. The in-memory
   * properties are not reloaded here.
   */
  private void replaceLocalConfigFile(String localFile) {    
    File tempFile = new File(localFile);
    Properties tempProperties;
    
    try {
      if (!tempFile.exists() || tempFile.length() == 0) {
        tempFile.delete();
        return;
      }
      
      // 格式验证
      tempProperties = new Properties();
      FileInputStream tempIn = new FileInputStream(tempFile);
      try {
        tempProperties.load(tempIn);
      } finally {
        tempIn.close();
      }
      
      // Rejects a body that parses to zero entries, such as one holding only blank or comment
      // lines.
      if (tempProperties.isEmpty()) {
        tempFile.delete();
        return;
      }
    
      // 替换
      String outFile = FSDirManager.instance().getPath(FSDirManager.WorkDir.CONFIG) +
        "/" +
        this.CONFIG_FILE_NAME;
      
      File outerFile = new File(outFile);
        
      if (outerFile.exists()) {
        outerFile.delete();
      }
      
      tempFile.renameTo(outerFile);
    } catch (Exception e) {
      try {
        if (tempFile.exists()) {
          tempFile.delete();
        }
      } catch (Exception ex) {
        // ignore
      }
      
      FSLogcat.e(TAG, e.getMessage());
    }
  }
  
  /**
   * Delegates with the enum default parsed as int; e.g. APP_REPORT_MAX_RETRY_COUNT yields 3 unless
   * the file holds a parsable value.
   */
  public int getInt(ConfigID key) {
	  return getInt(key, Integer.valueOf(key.getDefaultValue()));
  }

  public long getLong(ConfigID key) {
	  return getLong(key, Long.valueOf(key.getDefaultValue()));
  }

  public float getFloat(ConfigID key) {
	  return getFloat(key, Float.valueOf(key.getDefaultValue()));
  }

  /**
   * No parsing happens here, so an empty value in the file is returned as an empty string rather
   * than the default.
   */
  public String getString(ConfigID key) {
	  return properties.getProperty(key.getKey(), key.getDefaultValue());
  }

  public boolean getBoolean(ConfigID key) {
	  return getBoolean(key, Boolean.valueOf(key.getDefaultValue()));
  }

  /**
   * A present but unparsable value such as "3x" returns defaultValue instead of throwing; "3 "
   * also fails, because Properties keeps trailing whitespace in values.
   */
  public int getInt(ConfigID key, int defaultValue) {
    String value = properties.getProperty(key.getKey(), null);

    if (value != null) {
      try {
        return Integer.valueOf(value);
      } catch (Exception e) {
        return defaultValue;
      }
    } else {
      return defaultValue;
    }
  }
  
  /**
   * Same fallback rules as getInt; values past the int range, such as 259200000000, parse fine
   * here.
   */
  public long getLong(ConfigID key, long defaultValue) {
    String value = properties.getProperty(key.getKey(), null);

    if (value != null) {
      try {
        return Long.valueOf(value);
      } catch (Exception e) {
        return defaultValue;
      }
    } else {
      return defaultValue;
    }
  }

  public float getFloat(ConfigID key, float defaultValue) {
    String value = properties.getProperty(key.getKey(), null);

    if (value != null) {
      try {
        return Float.valueOf(value);
      } catch (Exception e) {
        return defaultValue;
      }
    } else {
      return defaultValue;
    }
  }

  public String getString(ConfigID key, String defaultValue) {
    return properties.getProperty(key.getKey(), defaultValue);
  }
  
  /**
   * Only a case-insensitive "true" or "false" is recognised; "1", "yes" or "on" return
   * defaultValue.
   */
  public boolean getBoolean(ConfigID key, boolean defaultValue) {
    String value = properties.getProperty(key.getKey(), null);

    if (value != null) {
      if (value.compareToIgnoreCase("true") == 0) {
        return true;
      } else if (value.compareToIgnoreCase("false") == 0) {
        return false;
      } else {
        return defaultValue;
      }
    } else {
      return defaultValue;
    }
  }

  /**
   * Receives the HTTP client callbacks for the download started in update; only onSuccess acts,
   * and the others just log at different levels.
   */
  public static class ConfigUpdateHandler extends FSHttpHandler {
    private FSConfig config = null;

    public ConfigUpdateHandler(FSConfig config) {
      super();

      this.config = config;
    }

    @Override
    public void onError(FSHttpRequest request, String msg) {
      FSLogger.instance().loge(FSLogger.LT.CONFIG_UPDATE, "configure update: " +
        request.getUrlString() +
        " failed, error: " +
        FSString.wrap(msg));
    }

    @Override
    public void onFailed(FSHttpRequest request, FSHttpResponse response) {
      FSLogger.instance().logf(FSLogger.LT.CONFIG_UPDATE, "configure update: " +
        request.getUrlString() +
        " failed, time used: " +
        response.getTimeUsed() +
        "ms, error: " +
        FSString.wrap(response.getMsg()));
    }

    @Override
    public void onRetry(FSHttpRequest request, String msg) {
      FSLogger.instance().logi(FSLogger.LT.CONFIG_UPDATE, "configure update: " +
        request.getUrlString() +
        " retry, reason: " +
        FSString.wrap(msg));
    }

    @Override
    public void onSuccess(FSHttpRequest request, FSHttpResponse response) {
      try {
        // The downloaded local file is validated and moved into place; a rejected file is deleted
        // and the old config kept.
        this.config.replaceLocalConfigFile(response.getLocalFile());
        FSLogger.instance().logs(FSLogger.LT.CONFIG_UPDATE, "configure update: " +
          request.getUrlString() +
          " success, time used: " +
          response.getTimeUsed() +
          "ms");
      } catch (Exception e) {
        // Reached only if something other than replaceLocalConfigFile throws, since that method
        // catches its own exceptions; the log still reports success with the error appended.
        FSLogger.instance().logs(FSLogger.LT.CONFIG_UPDATE, "configure update: " +
          request.getUrlString() +
          " success, time used: " +
          response.getTimeUsed() +
          "ms, error: " +
          FSString.wrap(e.getMessage()));
      }
    }
  }

  /**
   * Declared after the methods, but instance field initialisers run before the constructor body,
   * so every method sees the value.
   */
  private final String CONFIG_FILE_NAME = "config.ini";

  /**
   * Single store merged from both config sources and read by every getter.
   */
  private Properties properties;
}
