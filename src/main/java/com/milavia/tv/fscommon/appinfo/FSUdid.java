/*
 * Gives the device a persistent unique id, kept in two places: a multi-process SharedPreferences
 * file and a properties file under the root work directory. init loads an existing id and
 * reconciles the two stores. Only when neither store has an id does it build a new one through an
 * external generator and write it to both. Once strUDID is set, later init calls do nothing. Every
 * storage failure is swallowed, so get returns "" if nothing could be loaded or generated. The
 * file copy is used only when FSDirManager returns a root path.
 */
package com.milavia.tv.fscommon.appinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.milavia.tv.fscommon.config.FSDirManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class FSUdid {
	
	/**
	 * Device inputs passed unchanged to the generator; they are read only when no stored id
	 * exists.
	 */
	public static class Args {
		private int channelID = 0;
		private String strMac = null;
		private String strDeviceID = null;
		private String strAndroidID = null;
		private short type;
		
		public Args(short type, int channelID, String strMac, String strDeviceID,
				String strAndroidID) {
			super();
			
			this.type = type;
			this.channelID = channelID;
			this.strMac = strMac;
			this.strDeviceID = strDeviceID;
			this.strAndroidID = strAndroidID;
			
		}

		public short getType() {
			return type;
		}
		
		public int getChannelID() {
			return channelID;
		}
		
		public String getStrMac() {
			return strMac;
		}
		
		public String getStrDeviceID() {
			return strDeviceID;
		}
		
		public String getStrAndroidID() {
			return strAndroidID;
		}
	}
	
	private String strUDID = null;
	private SharedPreferences sp = null;
	
	/**
	 * Serves as the SharedPreferences file name and as the key inside both stores; the properties
	 * file itself is named ".fudid".
	 */
	private final static String PREF_FUDID = "fudid";
	final private String PERSIST_UDID_FILE = ".fudid";
    final private String PERSIST_UDID_KEY = PREF_FUDID;
    
    private static FSUdid instance;
    
    public static FSUdid getInstance() {
    	if(instance == null) {
    		instance = new FSUdid();
    	}
    	
    	return instance;
    }
	
	public FSUdid() {
	}
	
	@SuppressLint("InlinedApi")
	public void init(Context context, FSUdid.Args args) {
		if (strUDID != null)
			return;
		
		try {
			// If this fails, sp stays null. loadFromPreference then returns null through its
			// catch, and persistToPreference skips writing, so only the file store is used.
			sp = context.getSharedPreferences(PREF_FUDID, Context.MODE_MULTI_PROCESS);
		} catch (Exception e) {
		}

		try {
			strUDID = load();
			// A stored id always wins over generating a new one.
			if (strUDID != null)
				return;
			
			strUDID = generate(args.getType(), 
							   args.getChannelID(),
							   args.getStrMac(),
							   args.getStrDeviceID(),
							   args.getStrAndroidID());
			persist(strUDID);

		} catch (Exception e) {
		}		
	}
	
	public String get()
	{
		if(strUDID != null)
			return strUDID;
		else 
			return "";
	}
	
	private String generate(short type, int channelID, String strMac, String strDeviceID,
			String strAndroidID){
		return com.obrilor.video.fudid.FSUdid.getInstance().generate(
		        type,
		        channelID,
		        strMac,
		        strDeviceID,
		        strAndroidID);
	}
	
	/**
	 * The preference value is authoritative: if present, it is returned and written over a missing
	 * or differing file value. A value found only in the file is copied back into the preferences.
	 * Returns null when neither store has an id.
	 */
	private String load() {
	    String udidFromSettings = null;
	    String udidFromFile = null;
	    try {
	    	udidFromSettings = loadFromPreference();
	    	udidFromFile = loadFromPersistFiles();
	        if (udidFromSettings != null) {
	            if (udidFromFile != null) {
	                if (!udidFromSettings.equals(udidFromFile)) {
	                	persistToPersistFiles(udidFromSettings);
	                }
	            } else {
	            	persistToPersistFiles(udidFromSettings);
	            }
	            return udidFromSettings;
	        }
	        if (udidFromFile != null) {
	            persistToPreference(udidFromFile);
	            return udidFromFile;
	        }        
	        return null;
	    } catch (Exception e) {
	        return null;
	    }
	}
	
	private String loadFromPreference() {
	    try {
	        return sp.getString(PERSIST_UDID_KEY, null);
	    } catch (Exception e) {
	    }
	    return null;
	}
	
	private String loadFromPersistFiles() {
	    String rootDir = FSDirManager.instance().getPath(FSDirManager.WorkDir.ROOT);
	    if (rootDir == null) {
	        return null;
	    }

	    // The file is read as a java.util.Properties document; a missing file or missing key
	    // yields null.
	    File file = new File(rootDir + "/" + PERSIST_UDID_FILE);
	    if (!file.exists()) {
	        return null;
	    }

	    FileInputStream is = null;
	    try {
	        is = new FileInputStream(file);
	        Properties p = new Properties();
	        p.load(is);
	        return p.getProperty(PERSIST_UDID_KEY, null);
	    } catch (Exception e) {
	    } finally {
	        if(is != null) {
	            try {
	                is.close();
	            } catch (Exception e) {
	            }
	        }
	    }
	    return null;
	}

	private void persist(String udid) {
		persistToPreference(udid);
		persistToPersistFiles(udid);
	}
	
	private void persistToPreference(String udid) {
	    if (sp == null) {
	        return;
	    }
	    try {
	        SharedPreferences.Editor editor = sp.edit();
	        editor.putString(PERSIST_UDID_KEY, udid);
	        editor.commit();
	    } catch (Exception e) {
	    }
	}

	private void persistToPersistFiles(String udid) {
		String rootDir = FSDirManager.instance().getPath(FSDirManager.WorkDir.ROOT);
	    if (rootDir == null) {
	        return;
	    }

	    FileOutputStream os = null;
	    try {
	        // Overwrites any existing file. The stream is closed explicitly on success and in the
	        // catch on failure.
	        os = new FileOutputStream(rootDir + "/" + PERSIST_UDID_FILE);
	        Properties p = new Properties();
	        p.setProperty(PERSIST_UDID_KEY, udid);
	        p.store(os, "obrilor persistent udid");
	        os.close();
	    } catch (Exception e) {
	        if (os != null) {
	            try {
	                os.close();
	            } catch (Exception e1) {
	            }
	        }
	    }
	}
	 
}
