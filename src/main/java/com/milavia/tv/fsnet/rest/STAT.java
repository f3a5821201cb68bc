/*
 * Sends statistics reports over HTTP through one lazily created singleton that owns a Retrofit
 * StatService. Most report methods put their fields into a string map, pass it through
 * FSNetConfig.buildReportParams (directly or via buildReportyPatams), and hand the result to
 * StatService under a report name such as "playtm" or "exposure". Requests are subscribed on the
 * RxJava IO scheduler, so callers return at once and the server response is only logged. Three
 * methods also return the sent parameters flattened by mapToString. The news_id field is shared
 * state set by setNews_id and read only by reportTopicClick.
 */
package com.milavia.tv.fsnet.rest;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.Utils;
import com.milavia.tv.fsnet.config.FSNetConfig;
import com.milavia.tv.fsnet.service.StatService;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class STAT {
	private final static String TAG = "STAT";
	/**
	 * Base URL handed to Retrofit in the constructor; StatService's relative paths resolve against
	 * it.
	 */
	private final static String BASE_URL = "http://stat.vendor.example/";

	/**
	 * Volatile so that a thread which sees a non-null reference in the unlocked check of
	 * instance() also sees the fully constructed object.
	 */
	private static volatile STAT _instance;
	/**
	 * Created once in the constructor and reused by every report method; Retrofit builds its
	 * implementation from the StatService interface.
	 */
	private StatService mService;
	/**
	 * Starts as an empty string and keeps the last value given to setNews_id; only
	 * reportTopicClick reads it.
	 */
	private String news_id = "";

	private STAT() {
		// 15 * 1000 = 15,000 ms, so the connect timeout is 15 seconds.
		int connectTimeout = 15 * 1000;
		OkHttpClient.Builder client = new OkHttpClient.Builder();
		client.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS); // 连接超时
		// Response cache of 1024 * 1024 * 10 = 10,485,760 bytes in the directory named by
		// FSNetConfig.getV2Cache().
		client.cache(new Cache(new File(FSNetConfig.getV2Cache()), 1024 * 1024 * 10)); // 缓存文件大小
		client.addInterceptor(VMIS.LogInterceptor()); // 打印log
		// With retries off, a failed connection goes straight to the subscriber's onError, and
		// nothing in this class sends that report again.
		client.retryOnConnectionFailure(false); // 失败不重试


		// Gson converts bodies, and the RxJava adapter makes StatService calls return streams that
		// the report methods subscribe to.
		Retrofit retrofit = new Retrofit.Builder()
				.client(client.build())
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
				.baseUrl(BASE_URL)
				.build();

		mService = retrofit.create(StatService.class);
	}

	/**
	 * Double-checked locking: the outer check skips the lock once the instance exists, and the
	 * inner check stops two threads that both saw null from each building a client. The lock
	 * object here is PV.class.
	 */
	public static STAT instance() {
		if (_instance == null) {
			synchronized (PV.class) {
				if (_instance == null) {
					_instance = new STAT();
				}
			}
		}

		return _instance;
	}

	/**
	 * Stored as given, null included; each later reportTopicClick sends it as news_id until it is
	 * replaced.
	 */
	public void setNews_id(String news_id){
		this.news_id = news_id;
	}

	//上报冷启动接口
	public void reportStrap(String isui, String btime, String ok, Context mContext) {
		// Longitude and latitude stay empty strings when Utils.getLocation returns null, so the
		// lng and lat keys are still sent, just blank.
		String lng = "";
		String lat = "";
		Location location = Utils.getLocation(mContext);
		if (location != null) {
			// String concatenation gives Java's default double text, e.g. 116.4 becomes "116.4".
			lng = location.getLongitude() + "";
			lat = location.getLatitude() + "";
		}

		// btype is always "1" here; the remaining values come from the caller in key/value order.
		Map<String, String> params = buildReportyPatams(mContext, "btype", "1", "isui", isui, "btime", btime, "ok", ok, "lng", lng, "lat", lat);
		// subscribeOn runs the request on an RxJava IO thread, so this method returns before any
		// network work is done.
		mService.sendReport("bootstrap", params, FSNetConfig.buildCache(false))
				.subscribeOn(Schedulers.io())
				.subscribe(new Subscriber<Response>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						// getMessage() may be null, which prints as "null".
						FSLogcat.e(TAG, "reportStrap onError:" + e.getMessage());
					}

					@Override
					public void onNext(Response response) {
						// isSuccess is true only for 2xx codes. Other codes, e.g. 404, are logged
						// with their number here, while network failures arrive in onError
						// instead.
						if (response.isSuccess()) {
							FSLogcat.d(TAG, "reportStrap success");
						} else {
							FSLogcat.e(TAG, "reportStrap getError" + response.code());
						}
					}
				});
	}

	//上报缓冲接口(fbuffer)
	public String reportFBuffer(final String ih, final String stp, final String ok, final String btm, final String cl, final String eid, final String vid ,
                                final String lian, final String stype, final String tid, final String page, final String params, Context context, String duration , String speedRatio) {
		String lng = "";
		String lat = "";
		Location location = Utils.getLocation(context);
		if (location != null) {
			lng = location.getLongitude() + "";
			lat = location.getLatitude() + "";
		}

		// Filled by hand because tid is added conditionally below; null values are stored as
		// given.
		Map<String, String> map = new HashMap<>();
		map.put("ih", ih);
		map.put("ok", ok);
		map.put("btm", btm);
		map.put("cl", cl);
		map.put("eid", eid);
		map.put("vid", vid);
		map.put("stp", stp);
		map.put("params", params);
		map.put("lian", lian);
		map.put("stype", stype);
		// TextUtils.equals is null-safe, so only a tid of exactly "0" is left out; any other
		// value, null included, is put in the map.
		if(!TextUtils.equals("0", tid)) {
			map.put("tid", tid);
		}
		map.put("lng", lng);
		map.put("lat", lat);
		map.put("page", page);
		map.put("duration",duration);
		map.put("ratio",speedRatio);
		// The same map is sent and returned, so the caller gets exactly the parameters handed to
		// the service.
		Map<String, String> reportParms = FSNetConfig.buildReportParams(map);
		mService.sendReport("fbuffer", reportParms, FSNetConfig.buildCache(false))
				.subscribeOn(Schedulers.io())
				.subscribe(new Subscriber<Response>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						FSLogcat.e(TAG, "reportFBuffer onError:" + e.getMessage());
						// Prints the stack trace to standard error in addition to the FSLogcat
						// line.
						e.printStackTrace();
					}

					@Override
					public void onNext(Response response) {
						if (response.isSuccess()) {
							FSLogcat.d(TAG, "reportFBuffer success");
						} else {
							FSLogcat.e(TAG, "reportFBuffer getError" + response.code());
						}
					}
				});
		// Returned as soon as the request is scheduled, so it describes what was sent, not whether
		// the server accepted it.
		return mapToString(reportParms);
	}

	//上报播放接口(playtm)
	public String reportPlaytm(String ih, String spos, String epos, String vtm,
                               String eid, String vid, String pn, String tu, String cl, String stype, String page, Context mContext, String stp, String params, String lian,String duration , String speedRatio) {
		// Seventeen key/value pairs, or 34 varargs. The caller's params string goes out under the
		// key "params", and the map is named params1 because params is already the argument.
		final Map<String, String> params1 = buildReportyPatams(mContext, "ih", ih, "spos", spos, "epos", epos, "vtm", vtm, "eid", eid, "vid", vid, "pn", pn, "tu", tu, "cl", cl, "stype", stype, "page", page, "stp",stp, "params", params, "lian", lian,"duration",duration,"ratio",speedRatio);
		mService.sendReport("playtm", params1, FSNetConfig.buildCache(false))
				.subscribeOn(Schedulers.io())
				.subscribe(new Subscriber<Response>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						FSLogcat.e(TAG, "reportPlaytm onError:" + e.getMessage());
						e.printStackTrace();
					}

					@Override
					public void onNext(Response response) {
						if (response.isSuccess()) {
							FSLogcat.d(TAG, "reportPlaytm success");
						} else {
							FSLogcat.e(TAG, "reportPlaytm getError" + response.code());
						}
					}
				});
		// Like reportFBuffer, returns the sent parameters as key=value pairs joined by "&".
		return mapToString(params1);
	}

	//节目缓冲接口(dbuffer)
	public String reportDbuffer(String ih, String ok, String btm, final String cl, final String spos, final String bpos, String stype, Context mContext) {
		// Seven pairs; spos and bpos are passed through unchanged as strings.
		final Map<String, String> params = buildReportyPatams(mContext, "ih", ih, "ok", ok, "btm",btm, "cl",cl, "spos", spos, "bpos", bpos, "stype", stype);
		mService.sendReport("dbuffer", params, FSNetConfig.buildCache(false))
				.subscribeOn(Schedulers.io())
				.subscribe(new Subscriber<Response>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						FSLogcat.e(TAG, "reportDbuffer onError:" + e.getMessage());
						e.printStackTrace();
					}

					@Override
					public void onNext(Response response) {
						if (response.isSuccess()) {
							FSLogcat.d(TAG, "reportDbuffer success");
						} else {
							FSLogcat.e(TAG, "reportDbuffer getError" + response.code());
						}
					}
				});
		return mapToString(params);
	}

	/**
	 * @param event  事件ID
	 * @param param1 业务点数据1
	 * @param param2 业务点数据2
	 * @param param3 业务点数据3
	 * @param param4 业务点数据4
	 * @param cid    节目ID
	 */
	public void reportEvent(String event, String param1, String param2, String param3, String param4, String cid,
	                        Context mContext) {
		// The keys are spelled "parm1" to "parm4", although the arguments are named param1 to
		// param4.
		Map<String, String> params = buildReportyPatams(mContext, "event", event, "parm1", param1, "parm2", param2, "parm3", param3, "parm4", param4, "cid", cid);
		mService.sendReport("event", params, FSNetConfig.buildCache(false))
				.subscribeOn(Schedulers.io())
				.subscribe(new Subscriber<Response>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						FSLogcat.e(TAG, "reportEvent onError:" + e.getMessage());
						e.printStackTrace();
					}

					@Override
					public void onNext(Response response) {
						if (response.isSuccess()) {
							FSLogcat.d(TAG, "reportEvent success");
						} else {
							FSLogcat.e(TAG, "reportEvent getError" + response.code());
						}
					}
				});
		// Logs the caller's arguments, not the map that buildReportParams returned.
		FSLogcat.d("reportEvent", "params: event=" + event + ",param1=" + param1 + ",param2=" + param2 + ",param3" + param3
				+ ",cid=" + cid);
	}

	/**
	 * Shorter form that forwards with param4 set to "", so parm4 is sent as an empty string.
	 */
	public void reportEvent(String event, String param1, String param2, String param3, String cid,
	                        Context mContext) {
		reportEvent(event, param1, param2, param3, "", cid, mContext);
	}

	public void reportDownload(String cl, String priority, String fr, String cid, Context mContext) {
		// Maps cl to a code: "tv" gives 1, "dvd" 2, "hd" 3, "sdvd" 4, and any other value keeps 0.
		// A null cl makes the String switch throw NullPointerException before any request is
		// built.
		int clType = 0;
		switch (cl) {
			case "tv":
				clType = 1;
				break;
			case "dvd":
				clType = 2;
				break;
			case "hd":
				clType = 3;
				break;
			case "sdvd":
				clType = 4;
				break;
		}

		// The numeric code is sent, not the cl text, e.g. cl "hd" gives clType 3 and the pair
		// cl=3.
		Map<String, String> params = buildReportyPatams(mContext, "cl", "" + clType, "priority", priority, "fr", fr, "cid", cid);
		mService.sendReport("download", params, FSNetConfig.buildCache(false))
				.subscribeOn(Schedulers.io())
				.subscribe(new Subscriber<Response>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						FSLogcat.e(TAG, "reportDownload onError:" + e.getMessage());
						e.printStackTrace();
					}

					@Override
					public void onNext(Response response) {
						if (response.isSuccess()) {
							FSLogcat.d(TAG, "reportDownload success");
						} else {
							FSLogcat.e(TAG, "reportDownload getError" + response.code());
						}
					}
				});
		// This log shows the caller's cl text, not the code that was sent.
		FSLogcat.d("reportDownload", "params: download=download,cl=" + cl + ",priority=" + priority + ",page" + fr
				+ ",cid=" + cid);
	}

	public void reportTopicClick(String page, String params, String id, String priority, String template, String stp, String tid, String bid, Context mContext) {
		// Built by hand so tid can be conditional; news_id comes from the shared field, not from
		// an argument.
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("page", page);
		paramsMap.put("params", params);
		paramsMap.put("id", id);
		paramsMap.put("priority", priority);
		paramsMap.put("template", template);
		paramsMap.put("stp",stp);
		paramsMap.put("bid", bid);
		paramsMap.put("news_id", news_id);
		// Same rule as in reportFBuffer: only a tid of exactly "0" is left out.
		if(!TextUtils.equals("0", tid)) {
			paramsMap.put("tid", tid);
		}
		Map<String, String> mapParms = FSNetConfig.buildReportParams(paramsMap);
		mService.sendReport("topic_click", mapParms, FSNetConfig.buildCache(false))
				.subscribeOn(Schedulers.io())
				.subscribe(new Subscriber<Response>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						FSLogcat.e(TAG, "reportTopicClick onError:" + e.getMessage());
						e.printStackTrace();
					}

					@Override
					public void onNext(Response response) {
						if (response.isSuccess()) {
							FSLogcat.d(TAG, "reportTopicClick success");
						} else {
							FSLogcat.e(TAG, "reportTopicClick getError" + response.code());
						}
					}
				});
	}

	/**
	 * @param page      界面标识
	 * @param channel   频道标识
	 * @param cid       影片id
	 * @param tid       专题id
	 */
	public void reportExposure(final String page, final String channel, final String cid, final String tid, String newsId, final String searchWord,
							   Context mContext, String stp, String params) {
		FSLogcat.d(TAG, "reportExposure info:-channel:" + channel + "-cid:" + cid + "-tid:" + tid + "-searchWord:" + searchWord);

		// newsId here is the argument, separate from the news_id field; searchWord is sent under
		// the key "word".
		Map<String, String> exposureParams = buildReportyPatams(mContext, "page", page, "channel", channel, "cid", cid, "tid",
				tid, "news_id", newsId, "word", searchWord, "stp", stp, "params", params);
		mService.sendReport("exposure", exposureParams, FSNetConfig.buildCache(false))
				.subscribeOn(Schedulers.io())
				.subscribe(new Subscriber<Response>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						FSLogcat.e(TAG, "reportExposure onError:" + e.getMessage());
						e.printStackTrace();
					}

					@Override
					public void onNext(Response response) {
						if (response.isSuccess()) {
							FSLogcat.d(TAG, "reportExposure success");
						} else {
							FSLogcat.e(TAG, "reportExposure getError" + response.code());
						}
					}
				});
	}

	/**
	 * Form without a search word: forwards "" so the word key is still sent, but empty.
	 */
	public void reportExposure(final String page, final String channel, final String cid, final String tid, String newsId,
							   Context mContext, String stp, String params) {
		reportExposure(page, channel, cid, tid, newsId, "", mContext, stp, params);
	}

	public void reportSoftware(String list, String use, Context mContext) {
		// Two pairs only; list and use are sent exactly as the caller formatted them.
		Map<String, String> params = buildReportyPatams(mContext, "list", list, "use", use);
		mService.sendReport("software", params, FSNetConfig.buildCache(false))
				.subscribeOn(Schedulers.io())
				.subscribe(new Subscriber<Response>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						FSLogcat.e(TAG, "reportSoftware onError:" + e.getMessage());
						e.printStackTrace();
					}

					@Override
					public void onNext(Response response) {
						if (response.isSuccess()) {
							FSLogcat.d(TAG, "reportSoftware success");
						} else {
							FSLogcat.e(TAG, "reportSoftware getError" + response.code());
						}
					}
				});
	}

	/**
	 * 上报页面跳转
	 */
	public void reportPage(String channel, final String page, final String fr, Context mContext) {
		FSLogcat.d(TAG, "reportPage info:-channel:" + channel + "-page:" + page + "-fr:" + fr);

		// channel, page and fr are sent unchanged under their own names.
		Map<String, String> params = buildReportyPatams(mContext, "channel", channel, "page", page, "fr", fr);
		mService.sendReport("page", params, FSNetConfig.buildCache(false))
				.subscribeOn(Schedulers.io())
				.subscribe(new Subscriber<Response>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						FSLogcat.e(TAG, "reportPage onError:" + e.getMessage());
						e.printStackTrace();
					}

					@Override
					public void onNext(Response response) {
						if (response.isSuccess()) {
							FSLogcat.d(TAG, "reportPage success");
						} else {
							FSLogcat.e(TAG, "reportPage getError" + response.code());
						}
					}
				});
	}

	public void reportP2PInit(String value, Context mContext) {
		// rprotocol is fixed at "1", and this report goes through sendP2PReport under
		// "proxy_communicate" instead of sendReport.
		final Map<String, String> params = buildReportyPatams(mContext, "value", value, "rprotocol", "1");
		mService.sendP2PReport("proxy_communicate", params, FSNetConfig.buildCache(false))
				.subscribeOn(Schedulers.io())
				.subscribe(new Subscriber<Response>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						FSLogcat.e(TAG, "reportP2PInit onError:" + e.getMessage());
						e.printStackTrace();
					}

					@Override
					public void onNext(Response response) {
						if (response.isSuccess()) {
							FSLogcat.d(TAG, "reportP2PInit success");
						} else {
							FSLogcat.e(TAG, "reportP2PInit getError" + response.code());
						}
					}
				});
	}

	public void reportPushClick(String initiator, String msgeid, String videoId, String topicId, String cid, String type, Context mContext) {

		// Keys are filled by argument position: videoId goes under mis_id, topicId under video_id,
		// cid under topic_id, and type under stp.
		Map<String, String> maps = new HashMap<>();
		maps.put("initiator", initiator);
		maps.put("msgeid", msgeid);
		maps.put("mis_id", videoId);
		maps.put("video_id", topicId);
		maps.put("topic_id", cid);
		maps.put("stp", type);

		// Uses the buildReportParams overload that also takes the Context; buildReportyPatams
		// calls the one-argument form.
		Map<String, String> params = FSNetConfig.buildReportParams(maps,mContext);
		mService.sendReport("pushclick", params, FSNetConfig.buildCache(false))
				.subscribeOn(Schedulers.io())
				.subscribe(new Subscriber<Response>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						FSLogcat.e(TAG, "reportTopicClick onError:" + e.getMessage());
						e.printStackTrace();
					}

					@Override
					public void onNext(Response response) {
						if (response.isSuccess()) {
							FSLogcat.d(TAG, "reportTopicClick success");
						} else {
							FSLogcat.e(TAG, "reportTopicClick getError" + response.code());
						}
					}
				});
	}

	public void reportPushArrive(String aPush, String initiator, String msgeid, String videoId, String topicId, String cid, String type,String push_type, Context mContext) {

		// aPush is sent as "switch" and push_type as "type". The other keys follow the same
		// placement as in reportPushClick.
		Map<String, String> maps = new HashMap<>();
		maps.put("switch", aPush);
		maps.put("initiator", initiator);
		maps.put("msgeid", msgeid);
		maps.put("mis_id", videoId);
		maps.put("video_id", topicId);
		maps.put("topic_id", cid);
		maps.put("stp", type);
		maps.put("type", push_type);

		Map<String, String> params = FSNetConfig.buildReportParams(maps,mContext);
		mService.sendReport("pushreach", params, FSNetConfig.buildCache(false))
				.subscribeOn(Schedulers.io())
				.subscribe(new Subscriber<Response>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						FSLogcat.e(TAG, "reportTopicClick onError:" + e.getMessage());
						e.printStackTrace();
					}

					@Override
					public void onNext(Response response) {
						if (response.isSuccess()) {
							FSLogcat.d(TAG, "reportTopicClick success");
						} else {
							FSLogcat.e(TAG, "reportTopicClick getError" + response.code());
						}
					}
				});
	}

	public void reportFUDID(String app,String androidId, String deviceID, String serialNum, String imei, String fudid,Context mContext) {


		// The identifiers go under the keys shown, and fudid is sent as "uid".
		Map<String, String> maps = new HashMap<>();
		maps.put("app",app);
		maps.put("androidID", androidId);
		maps.put("deviceID", deviceID);
		maps.put("uid", fudid);
		maps.put("serialNum", serialNum);
		maps.put("IMEI", imei);

		// Uses the Context-taking buildReportParams overload, as the push reports do.
		Map<String, String> params = FSNetConfig.buildReportParams(maps,mContext);
		mService.sendReport("fudid", params, FSNetConfig.buildCache(false))
				.subscribeOn(Schedulers.io())
				.subscribe(new Subscriber<Response>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						FSLogcat.e(TAG, "reportTopicClick onError:" + e.getMessage());
						e.printStackTrace();
					}

					@Override
					public void onNext(Response response) {
						if (response.isSuccess()) {
							FSLogcat.d(TAG, "reportTopicClick success");
						} else {
							FSLogcat.e(TAG, "reportTopicClick getError" + response.code());
						}
					}
				});
	}

	/**
	 * Turns the varargs into a map two at a time: params[i] is a key and params[i + 1] its value.
	 * An odd count makes the last params[i + 1] read past the end and throw
	 * ArrayIndexOutOfBoundsException, and a repeated key keeps its last value. For example, ("ok",
	 * "1", "cl", "hd") gives {ok=1, cl=hd} before buildReportParams is applied.
	 */
	private Map<String, String> buildReportyPatams(Context context, String... params) {
		Map<String, String> map = new HashMap<>();
		for (int i = 0; i < params.length; i = i + 2) {
			map.put(params[i], params[i + 1]);
		}

		return FSNetConfig.buildReportParams(map);
	}

	/**
	 * Joins entries as key=value with "&" and no URL encoding; null keys or values print as
	 * "null". Order follows the map's iteration. A null or empty map gives "". For example, {ok=1,
	 * cl=hd} gives "ok=1&cl=hd" or "cl=hd&ok=1".
	 */
	private String mapToString(Map<String, String> param){
		if(param == null){
			return "";
		}

		StringBuilder sb = new StringBuilder();
		for(Iterator<Map.Entry<String, String>> it = param.entrySet().iterator(); it.hasNext(); ){
			Map.Entry<String, String> entry = it.next();
			sb.append(entry.getKey()).append('=').append(entry.getValue());
			// Adding "&" only while another entry follows leaves no trailing separator.
			if(it.hasNext()){
				sb.append("&");
			}
		}

		return sb.toString();
	}
}
