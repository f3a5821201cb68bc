/*
 * Decides where the app keeps its working files and media, and hands out those paths. init first
 * picks the root folder name from the app type. It then restores each base directory from
 * FSPreference, or selects a storage volume and saves the choice when the saved one is unusable.
 * Finally it creates every WorkDir and MediaDir subfolder. getPath builds a subfolder path from
 * the chosen base, creating folders on each call, and returns an empty string before a base is
 * set; saveMediaDir replaces the media base at run time.
 */
package com.milavia.tv.fscommon.config;

import android.content.Context;
import android.text.TextUtils;

import com.milavia.tv.fscommon.appinfo.FSAppType;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.log.FSLogger;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fscommon.util.FSDir;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: FSDirManager
 * @Desc: 文件存储路径管理
 * app默认目录位置: /sdcard/vsmart/
 * app应用目录位置: /sdcard/vsmart/cache/[das/img/cookie]/			# 缓存目录
 * app应用目录位置: /sdcard/vsmart/dump/[app/p2p/ffmpeg]/			# 崩溃转储目录
 * app应用目录位置: /sdcard/vsmart/log/								# 日志目录
 * app应用目录位置: /sdcard/vsmart/update/							# 应用更新
 * app应用目录位置: /sdcard/vsmart/local/thumbnails/				# 本地视频文件的截帧缩略图存放目录
 * app应用目录位置: /sdcard/vsmart/subtitles/						# 字幕目录
 * app应用目录位置: ...												# 其它目录
 * app资源目录位置: /sdcard/vsmart/media/
 */
public class FSDirManager {
  /**
   * 私有构造函数
   * */
  private FSDirManager() {
  }
  /**
   * 私有静态实例
   * */
  private static FSDirManager _instance = null;
  /**
   * 获取实例对象
   * */
  public static FSDirManager instance() {
    // Checks once without the lock and again inside it, so the common path takes no lock and
    // creation happens under the lock.
    if (_instance == null) {
      synchronized (FSDirManager.class) {
    	  if (_instance == null) {
    		  _instance = new FSDirManager();    		  
    	  }
      }
    }
    
    return _instance;
  }
  
  /**
   * 初始化外部存储区域目录
   * */
  public boolean init(Context context) {
	  // Order matters: initRootDir runs before the selectors because a newly chosen base gets
	  // ROOT_DIR appended, and createWorkDirs runs before createMediaDirs so its fallback of
	  // mediaDir to workDir is in place before the media folders are made.
	  FSLogcat.i(TAG, "init ROOT_DIR " + ROOT_DIR);
	  // 调整根目录
	  initRootDir();

	// 初始化工作目录
	boolean workRet = initWorkDir(context);
    // 初始化资源目录
    boolean mediaRet = initMediaDir(context);
    // 创建工作目录
    createWorkDirs();
    // 创建资源目录
    createMediaDirs();

    // One failed base makes the result false, while the other base is still set up and created.
    return workRet && mediaRet;
  }

  /**
   * 初始化根目录
   * */
	private void initRootDir() {
		// Only the app type name aphone_v_smart keeps the default "/vsmart"; any other name
		// replaces ROOT_DIR with "/v" plus FSAppType.getVmis_app(). A null name would make the
		// string switch throw NullPointerException.
		String name = FSAppType.getName();
		int nameNum = -1;
		switch (name) {
			case "aphone_v_smart":
				nameNum = 0;
				break;
		}
		switch (nameNum) {
			case 0:
				break;
			default:
				ROOT_DIR = "/v"+ FSAppType.getVmis_app();
				break;
		}

	}
  
  /**
   * 返回路径
   * */
  public String getPath(WorkDir dir) {
	// Returns an empty string while no work base is set.
	String workDir = "";	
    if (this.workDir != null) {
      if (!FSDir.createDirs(this.workDir)) {
    	  FSLogcat.e(TAG, "create work directory: " +
    	    this.workDir +
    	    " failed!");
      }
      
      // Example: base <volume>/vsmart with CONFIG gives <volume>/vsmart/config, and ROOT's empty
      // suffix returns the base itself. A failed folder creation is only logged, and the path is
      // still returned.
      workDir = this.workDir + dir.getPath();
      
      if (!FSDir.createDirs(workDir)) {
    	  FSLogcat.e(TAG, "create directory: " +
    	      workDir +
    	      " failed!");
      }
    }

    return workDir;
  }
  
  /**
   * 返回路径
   * */
  public String getPath(MediaDir dir) {
	String mediaDir = "";	
    if (this.mediaDir != null) {
      if (!FSDir.createDirs(this.mediaDir)) {
    	  FSLogcat.e(TAG, "create media directory: " +
    		      this.mediaDir +
    		      " failed!");
      }
      
      // Same scheme as the WorkDir overload, applied to the media base.
      mediaDir = this.mediaDir + dir.getPath();
      
      if (!FSDir.createDirs(mediaDir)) {
    	  FSLogcat.e(TAG, "create media directory: " +
    		  mediaDir +    		      
    		  " failed!");
      }
    }
    
    return mediaDir;
  }
  
	/**
   * 初始化工作目录
   * */
  private boolean initWorkDir(Context context) {
	  // 检查上次记录
	workDir = getWorkDir();
	// A saved base is reused only if non-empty and still writable; it already contains its root
	// folder, so a later change to ROOT_DIR does not alter a saved path.
	if (!TextUtils.isEmpty(workDir) && FSDevice.FileSystem.isWritable(workDir)) {
		FSLogcat.i("sdcard", "init with last selected work dir: " + workDir);
		FSLogger.instance().logd(FSLogger.LT.NORMAL, "init with last selected work dir: " + workDir);
	} else {
		// 重新选择
		String dir = selectWorkDir(context);
		if (dir == null) {
			FSLogcat.i("sdcard", "fatal: init with new selected work dir failed");
			FSLogger.instance().logd(FSLogger.LT.NORMAL, "fatal: init with new selected work dir failed");
			return false;
		}
		// The root folder is appended to the volume path only here; e.g. a volume at <path>
		// becomes <path>/vsmart with the default root.
		workDir = dir + ROOT_DIR;
		
	    // 保存
		saveWorkDir(workDir);
		FSLogcat.i("sdcard", "init with new selected work dir: " + workDir);
		FSLogger.instance().logd(FSLogger.LT.NORMAL, "init with new selected work dir: " + workDir);
	}

    return true;
  }
  
  /**
   * 初始化资源目录
   * */
  private boolean initMediaDir(Context context) {  
  	// 检查上次记录
	mediaDir = getMediaDir();
	boolean needSelectMediaDir = false;
	if (TextUtils.isEmpty(mediaDir)) {
		needSelectMediaDir = true;
		FSLogcat.i("sdcard", "selectDir media dir because dir is null");
		FSLogger.instance().logd(FSLogger.LT.NORMAL, "selectDir media dir because dir is null");
	}else {
		File file = new File(mediaDir);
		// File.getTotalSpace() returns 0 when the path names no partition, e.g. an unmounted card,
		// which forces a new choice; writability is not tested here.
		if(file.getTotalSpace() == 0){
			needSelectMediaDir = true;
			FSLogcat.i("sdcard", "selectDir media dir total size is 0 " + mediaDir);
			FSLogger.instance().logd(FSLogger.LT.NORMAL, "selectDir media dir total size is 0 " + mediaDir);
		}
	}

	if(needSelectMediaDir){
		// 重新选择
		String dir = selectMediaDir(context);
		if (dir == null) {
			FSLogcat.i("sdcard", "fatal: init with new selected media dir failed");
			FSLogger.instance().logd(FSLogger.LT.NORMAL, "fatal: init with new selected media dir failed");
			return false;
		}
		mediaDir = dir + ROOT_DIR;

		// 保存	
		saveMediaDir1(mediaDir);
		FSLogcat.i("sdcard", "init with new selected media dir: " + mediaDir);
		FSLogger.instance().logd(FSLogger.LT.NORMAL, "init with new selected media dir: " + mediaDir);
	} else {
		FSLogcat.i("sdcard", "init with last selected media dir: " + mediaDir);
		FSLogger.instance().logd(FSLogger.LT.NORMAL, "init with last selected media dir: " + mediaDir);
	}

    return true;
  }
  
  /**
   * 自动选择工作目录
   * */
  private String selectWorkDir(Context context) {
    // 如果SD卡可用，选择SD卡，默认选择可用空间最大的外部存储区域，否则选择内部存储区域
    String rootPath = FSDevice.FileSystem.getExternalStorageDir();
    
    // Primary external storage wins whenever it is writable, even if another volume has more free
    // space.
    if (rootPath != null && FSDevice.FileSystem.isWritable(rootPath)) {
      return rootPath;
    }
    
    // 选择可用空间最大的有效外部存储区域
    FSDevice.FileSystem.Volume largestVolume = null;
    FSDevice.FileSystem.Volume[] volumes = FSDevice.FileSystem.getValidVolumes(context);

    if (volumes != null) {
      for (FSDevice.FileSystem.Volume volume : volumes) {
          if (!FSDevice.FileSystem.isWritable(volume.getPath())) {
            continue;
          }

          // Keeps the writable volume with the most available space; the strict > keeps the
          // earlier volume on a tie.
          if (largestVolume == null) {
            largestVolume = volume;
          } else {
            if (volume.getState().getAvailable() > largestVolume.getState().getAvailable()) {
              largestVolume = volume;
            }
          }
      }
      
      if (largestVolume != null) {
        return largestVolume.getPath();
      }
    }
    
    // Used only when no listed volume is writable or none are reported.
    return FSDevice.FileSystem.getAppFilesDir(context);
  }
  
  /**
   * 获取工作目录
   * */
  private String getWorkDir() {
	return FSPreference.instance().getString(FSPreference.PrefID.PREF_WORK_DIR);
  }
  
  /**
   * 保存工作目录配置
   * */
  private void saveWorkDir(String workDir) {
	  FSPreference.instance().putString(FSPreference.PrefID.PREF_WORK_DIR, workDir);
  }
  
  /**
   * 获取资源目录
   * */
  private String getMediaDir() {
	return FSPreference.instance().getString(FSPreference.PrefID.PREF_MEDIA_DIR);
  }
  
  /**
   * 保存资源目录配置
   * */
  private void saveMediaDir1(String mediaDir) {
	  FSPreference.instance().putString(FSPreference.PrefID.PREF_MEDIA_DIR, mediaDir);
  }
  /**
   * Public way to change the media base at run time: it appends ROOT_DIR, creates and verifies the
   * folder, updates mediaDir and its subfolders, then stores the path and sets
   * PREF_CHECK_DOWNLOAD_PATH. If the folder cannot be created, it returns false and leaves the
   * current base unchanged.
   */
  public boolean saveMediaDir(String mediaDir) {
  	FSLogcat.d("PathSelected", "save media dir " + mediaDir);
  	String fullDir = mediaDir + ROOT_DIR;
  	FSDir.createDirs(fullDir);
  	if (!FSDir.exist(fullDir)) {
  		FSLogcat.e("PathSelected", "save media dir false " + mediaDir);
  		return false;
	}
  	this.mediaDir = fullDir;
  	createMediaDirs();
	FSPreference.instance().putString(FSPreference.PrefID.PREF_MEDIA_DIR, this.mediaDir);
	FSPreference.instance().putBoolean(FSPreference.PrefID.PREF_CHECK_DOWNLOAD_PATH, true);

	FSLogcat.d("PathSelected", "save media dir success");
	return true;
  }
  
  /**
   * 自动选择资源目录
   * */
  private String selectMediaDir(Context context) {
    // 默认选择可用空间最大的外部存储区域，否则选择内部存储区域
    FSDevice.FileSystem.Volume largestVolume = null;
    // Unlike selectWorkDir, primary external storage gets no preference: the largest writable
    // volume is taken, else the app media directory.
    List<FSDevice.FileSystem.Volume> volumes = getValidVolumes(context);

    for (FSDevice.FileSystem.Volume volume : volumes) {
      if (!FSDevice.FileSystem.isWritable(volume.getPath())) {
          continue;
      }

      if (largestVolume == null) {
        largestVolume = volume;
      } else {
        if (volume.getState().getAvailable() > largestVolume.getState().getAvailable()) {
          largestVolume = volume;
        }
      }
    }
    
    if (largestVolume != null) {
      return largestVolume.getPath();
    }
    
    return FSDevice.FileSystem.getAppMediaDir(context);
  }
  
  /**
   * 获取有效的存储目录
   * */
  public List<FSDevice.FileSystem.Volume> getValidVolumes(Context context) {
	// Also labels each volume as a side effect: external ones get a numbered SD-card label
	// counting from 1 in list order, and others the phone-storage label. An empty list is returned
	// when no volumes are reported.
	List<FSDevice.FileSystem.Volume> vs = new ArrayList<FSDevice.FileSystem.Volume>();
	
	FSDevice.FileSystem.Volume[] volumes = FSDevice.FileSystem.getValidVolumes(context);	
	if (volumes != null) {
	  int index = 1;
	  for (FSDevice.FileSystem.Volume volume : volumes) {
		if (volume.isExternal()) {
		  volume.setName("SD卡" + (index++));
		} else {
		  volume.setName("手机存储");
		}
		
		vs.add(volume);
	  }
	}
		
    return vs;
  }
  
  /**
   * 创建存储目录
   * */
  private boolean createWorkDirs() {
	// Returns false without creating anything if the work base was never set.
	if (this.workDir == null) {
	  return false;
	}

	// With no media base chosen, media shares the work base; because this runs before
	// createMediaDirs in init, the media subfolders are then created under it.
	if (TextUtils.isEmpty(mediaDir)) {
		this.mediaDir = this.workDir;
	}

	FSDir.createDirs(this.workDir);
	
	for (WorkDir dir : WorkDir.values()) {
	  FSDir.createDirs(this.workDir + dir.getPath());
	}
	
	return true;
  }

  /**
   * 创建资源目录
   * */
  private boolean createMediaDirs() {
	if (this.mediaDir == null) {
		return false;			
	}

    FSDir.createDirs(this.mediaDir);
    	
	for (MediaDir dir : MediaDir.values()) {
	  FSDir.createDirs(this.mediaDir + dir.getPath());
	}
	
	return true;
  }
  
  /**
   * 资源目录
   * */
  public static enum MediaDir {
	/**
	 * Appended to the media base by getPath(MediaDir) and createMediaDirs.
	 */
	MEDIA("/media");
	    
	private String path;
	
	MediaDir(String path) {
	  this.path = path;
	}
	
	public String getPath() {
	  return this.path;
	}
  }
  
  /**
   * 工作目录
   * */
  public static enum WorkDir {
	/**
	 * ROOT's empty suffix makes getPath(ROOT) return the work base itself; createWorkDirs creates
	 * the folder of every constant.
	 */
	ROOT(""),
	CACHE("/cache"),					// 缓存目录
	CACHE_DAS("/cache/das"),
	CACHE_IMG("/cache/img"),
	CACHE_COOKIE("/cache/cookie"),
	AD("/ad"),
	AD_APK("/ad/apk"),
	AD_IMG("/ad/img"),
	AD_VIDEO("/ad/video"),
	AD_OTHER("/ad/other"),
	DUMP_APP("/dump/app"),
	DUMP_P2P("/dump/p2p"),
	DUMP_FFMPEG("/dump/ffmpeg"),
	LOG("/log"),
	CONFIG("/config"),
	GAME_APK("/game/apk"),
	UPDATE("/update"),
	THUMBNAILS("/local/thumbnails"),
	AGGREGATE("/aggregate"),
	HEVC("/hevc"),
	SUBTITLE("/subtitles");

	private String path;
	
	WorkDir(String path) {
	  this.path = path;
	}
	
	public String getPath() {
	  return this.path;
	}
  }
  
  /**
   * Public and mutable; initRootDir may replace it, and it is appended only when a base is newly
   * chosen or set through saveMediaDir.
   */
  public String ROOT_DIR = "/vsmart";

  /**
   * TAG
   * */
  private final String TAG = "FSDirManager";

  /**
   * Absolute base paths that already include ROOT_DIR; both stay null until init sets them, and
   * getPath returns an empty string while they are null.
   */
  private String workDir = null;
  
  private String mediaDir = null; 
}
