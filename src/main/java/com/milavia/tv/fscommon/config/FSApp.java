/*
 * Caches app-wide runtime facts (type, canonical type, version, partner, MAC address, device id,
 * session id and current network kind) behind synchronized getters. It keeps the network kind
 * current by registering with FSNetMonitor as an observer. init must run first, because it stores
 * the context that MAC lookup and network detection read. It also reads and writes the saved MAC
 * through FSPreference. The MAC falls back to a saved or random value, so callers get a usable
 * address even when Wi-Fi reports none.
 */
package com.milavia.tv.fscommon.config;

import android.content.Context;

import com.milavia.tv.fscommon.net.FSNetMonitor;
import com.milavia.tv.fscommon.net.FSNetObserver;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fscommon.util.FSString;

public class FSApp extends FSNetObserver{
	/**
	 * Codes: WIFI 1, MOBILE 2, UNKNOWN -1; getNetCodeStr turns these into "1", "2" or "-1".
	 */
	public enum NetType {
		WIFI(1, "wifi"), 
		MOBILE(2, "mobile"), 
		UNKNOWN(-1, "unknown");
		
		private int code;
		private String name;
		private NetType(int code, String name) {
			this.code = code;
			this.name = name;
		}
		public int getCode() {
			return code;
		}
		public String getName() {
			return name;
		}
	}
	private final  String DEFAULT_MAC = "000000000000";

	private static FSApp instance = null; 
	private Context context = null;
	private String type = "unknown";
	private String canonialType = "unknown";
	private String verion = "0.0.0.0";
	private String partner = null;
	private String mac = DEFAULT_MAC;
	private String fudid = "";
	private NetType net = NetType.UNKNOWN;
	private String sid = "0";
	
	/**
	 * Not touched by init or destroy; only callers change it.
	 */
	private boolean mainStartted = false;
	
	
	public static FSApp getInstance() {
		if (instance == null) {
			instance = new FSApp();
		}
		return instance;
	}
	public FSApp(){
		
	}

	@Override
	public void notify(FSNetObserver.NetAction action) {
		setNet(getNetType());
	}
	
	public void init(Context context, String type, String verion, String partner, String fudid, String sid){
		this.context = context;
		this.type = type;
		this.verion = verion;
		this.partner = partner;
		this.mac = getInitMac();
		this.fudid = fudid;
		this.net = getNetType();
		this.sid = sid;
		FSNetMonitor.getInstance().addObserver(this);
	}
	
	/**
	 * Same as the other init, but leaves partner at its current value, which is null unless an
	 * earlier call set it.
	 */
	public void init(Context context, String type, String verion, String fudid, String sid){
		this.context = context;
		this.type = type;
		this.verion = verion;
		this.mac = getInitMac();
		this.fudid = fudid;
		this.net = getNetType();
		this.sid = sid;
		FSNetMonitor.getInstance().addObserver(this);
	}

	/**
	 * Order of choice: a real Wi-Fi MAC, also saved to PREF_MAC when the saved one differs
	 * ignoring case; otherwise the saved PREF_MAC. If the saved value is the all-zero default, a
	 * fresh random MAC is generated and saved so later starts reuse it.
	 */
	private String getInitMac() {
		String macTmp = FSDevice.Wifi.getMacAddress(context);
		if (macTmp == null || macTmp.equals("") || macTmp.equals(DEFAULT_MAC)) {
			macTmp = FSPreference.instance().getString(FSPreference.PrefID.PREF_MAC);
			if (macTmp.equals(DEFAULT_MAC)) {
				macTmp = FSString.randomMacAddress();
				FSPreference.instance().putString(FSPreference.PrefID.PREF_MAC, macTmp);
			}
		} else {
			if (!FSPreference.instance().getString(FSPreference.PrefID.PREF_MAC).equalsIgnoreCase(macTmp)) {
				FSPreference.instance().putString(FSPreference.PrefID.PREF_MAC, macTmp);
			}
		}
		return macTmp;
	}
	
	/**
	 * Updates only when Wi-Fi reports a non-empty, non-zero MAC that differs from the current one
	 * ignoring case, so a temporarily missing MAC never replaces a known one.
	 */
	public synchronized void refreshMac(Context ctx) {
		String macTmp = FSDevice.Wifi.getMacAddress(ctx);
		if (macTmp != null && !macTmp.equals("") && !macTmp.equals(DEFAULT_MAC)) {
			if (!this.mac.equalsIgnoreCase(macTmp)) {
				this.mac = macTmp;
				if (!FSPreference.instance().getString(FSPreference.PrefID.PREF_MAC).equalsIgnoreCase(this.mac)) {
					FSPreference.instance().putString(FSPreference.PrefID.PREF_MAC, this.mac);
				}
			}
		}
	}
	
	public synchronized void setType(String type){
		this.type = type;
	}
	
	public synchronized void setCanonialType(String canonialType) {
		this.canonialType = canonialType;
	}
	
	public synchronized void setVersion(String verion){
		this.verion = verion;
	}
	
	public synchronized void setMac(String mac){
		this.mac = mac;
	}
	
	public synchronized void setNet(NetType net){
		this.net = net;
	}

	public synchronized Context getContext(){
		return this.context;
	}
	
	public synchronized String getType(){
		return this.type;
	}
	
	public synchronized String getCanonialType(){
		return this.canonialType;
	}
	
	public synchronized String getVersion(){
		return this.verion;
	}
	
	public synchronized String getPartner(){
		return this.partner;
	}
	
	public synchronized String getMac(){
		return this.mac;
	}
	
	public synchronized String getFudid(){
		return this.fudid;
	}
	
	public synchronized NetType getCurrentNetType() {
		return this.net;
	}
	
	public synchronized int getNetCode() {
		return this.net.getCode();
	}
	
	public synchronized String getNetCodeStr() {
		return String.valueOf(this.net.getCode());
	}
	
	public synchronized String getNetTypeName() {
		return this.net.getName();
	}
	
	public synchronized String getSid(){
		return this.sid;
	}
	
	public void destroy()
	{
		this.context = null;
	}
	
	public boolean isMainStartted() {
		return mainStartted;
	}
	public void setMainStartted(boolean mainStartted) {
		this.mainStartted = mainStartted;
	}
	/**
	 * Maps FSDevice network types to NetType; any other type becomes UNKNOWN.
	 */
	private NetType getNetType(){
		NetType nt = NetType.UNKNOWN;
		
		FSDevice.Network.Type type = FSDevice.Network.getType(this.context);
		
		if (type == FSDevice.Network.Type.WIFI){
			nt = NetType.WIFI;
		} else if (type == FSDevice.Network.Type.MOBILE) {
			nt = NetType.MOBILE;
		}
		
		return nt;
	}
}
