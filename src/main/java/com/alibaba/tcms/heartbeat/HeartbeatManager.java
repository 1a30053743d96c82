/*
 * Keeps a heartbeat interval for each network tag and persists the map as JSON under
 * "push_heart_freq_key" through PersistManager. getInstance(Context) must run first: it creates
 * the singleton, stores the context and loads the map. The no-argument getInstance returns null
 * until then. setInterval updates the map and rewrites the stored JSON.
 */
package com.alibaba.tcms.heartbeat;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.tcms.parser.HeartbeatParser;
import com.alibaba.tcms.utils.PushLog;
import com.alibaba.wxlib.store.PersistManager;

import java.util.HashMap;
import java.util.Map;

public class HeartbeatManager {

	public static HeartbeatManager instance = null;

	private Context context;

	private HeartbeatManager() {

	}

	public static synchronized HeartbeatManager getInstance() {
		return instance;
	}

	public static synchronized HeartbeatManager getInstance(Context context) {
		if (instance == null) {
			instance = new HeartbeatManager();
			instance.context = context;
			loadHeartFreq();

		}
		return instance;
	}

	/**
	 * load freqmap from persisted storage
	 */
	private static void loadHeartFreq(){
		PushLog.i("HeartbeatManager", "beagin init heartMap------");
		instance.heartFreqMap=new HashMap<String, Integer>();
		// Reads "" when nothing has been saved yet.
		String heatJson=PersistManager.getInstance().getString(instance.context, "push_heart_freq_key", "");
		PushLog.i("HeartbeatManager","heatJson is:"+heatJson);
		if(!TextUtils.isEmpty(heatJson)&&!heatJson.equals("{}")){

			instance.heartFreqMap=HeartbeatParser.getInstance().parseFreqMap(heatJson);

			// When the parser yields no entries, the stored value is reset to "".
			if(instance.heartFreqMap.isEmpty()){
				PersistManager.getInstance().putString(instance.context, "push_heart_freq_key", "");
			}
		} else{
			// When nothing is stored, or only "{}", the empty map is serialized and written back.
			String json=HeartbeatParser.getInstance().toJson(instance.heartFreqMap);

			PersistManager.getInstance().putString(instance.context, "push_heart_freq_key", json);

		}
	}

	// <networkTag,freq>
	private Map<String, Integer> heartFreqMap = null;

	public Integer getInterval(String networkTag) {
		Integer interval = heartFreqMap.get(networkTag);
		// A missing or zero entry falls back to 300.
		if (interval == null || interval == 0) {
			// default interval
			interval = 300;
		}
		return interval;
	}

	public void setInterval(String networkTag, int interval) {

		heartFreqMap.put(networkTag, interval);
		// The whole map is serialized again after every single change.
		String json=HeartbeatParser.getInstance().toJson(instance.heartFreqMap);
		PersistManager.getInstance().putString(context, "push_heart_freq_key", json);
	}
}
