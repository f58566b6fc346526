/*
 * Describes one quote server parsed from a JSON config and records which market codes it serves at
 * each service level. The constructor expects name, host and port fields, plus a markets array of
 * objects that map level keys to arrays of market codes. The usage fields isUsed, tryCount and
 * lastCheckTime are updated by QiiSessionItem.
 */
package com.wellebex.quotationbase.datacenter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class QiiServerConfigItem {

	public String serverName;
	
	public String serverHost;
	public int serverPort;
	
	public boolean isUsed;
	public int tryCount = 0;
	public long lastCheckTime;
	
	/**
	 * Maps each level key to its market codes, followed by the extra codes the constructor appends
	 * for that level.
	 */
	protected HashMap<String, String[]> supportMarkets = new HashMap<String, String[]>();
	
	/**
	 * Holds each level key concatenated with each code read from JSON, for example "level2" and
	 * "HK" give "level2HK"; the appended codes are not added here.
	 */
	protected HashSet<String> supportLevelMarkets = new HashSet<String>();
	
	public QiiServerConfigItem(){
		
	}
	
	public QiiServerConfigItem(JsonObject qiiServerConfig){
		if(qiiServerConfig != null){
			serverName = qiiServerConfig.get("name").getAsString();
			serverHost = qiiServerConfig.get("host").getAsString();
			serverPort = qiiServerConfig.get("port").getAsInt();
			JsonArray markets = qiiServerConfig.getAsJsonArray("markets");
			String[] marketDisplayName = {"SS", "SZ", "HSBK", "HKBK", "O", "A",
					"N", "HKI", "HKM", "HKN", "HKG", "HKE", "CFFE", "SHFE", "DCE", "CZCE", "FCC"};
			for(JsonElement market : markets){
				JsonObject classification = market.getAsJsonObject();
				Set<Map.Entry<String, JsonElement>> entries = classification.entrySet();
				for (Map.Entry<String, JsonElement> entry : entries){
					JsonArray marketsJson = entry.getValue().getAsJsonArray();
					int size = marketsJson.size();
					String key = entry.getKey();
					String[] marketArray = null;
					// A key containing "free" gets the 17 fixed codes after its own, and any other
					// key gets SS and SZ. For example, key "level2" with ["HK"] maps to
					// ["HK","SS","SZ"]. A key repeated in a later markets object replaces the
					// earlier array.
					if(key.contains("free")){
						marketArray = new String[size + marketDisplayName.length];
					}else{
						marketArray = new String[size + 2];
					}
					
					for(int i = 0; i < size; i++){
						marketArray[i] = marketsJson.get(i).getAsString();
						supportLevelMarkets.add(key + marketArray[i]);
					}
					
					if(key.contains("free")){
						for(int j = 0; j < marketDisplayName.length; j++){
							marketArray[size + j] = marketDisplayName[j];
						}
					}else{
						marketArray[size] = "SS";
						marketArray[size+1] = "SZ";
					}
					
					supportMarkets.put(key, marketArray);
				}
			}
		}
	}
	
	/**
	 * Matches by substring, so a market argument contained in any listed code counts; for example,
	 * "S" matches "SS". An unknown level gives false.
	 */
	public boolean isSupportMarket(String level, String market){
		if(supportMarkets.containsKey(level)){
			String[] markets = supportMarkets.get(level);
			int length2 = markets.length;
			for(int j = 0; j < length2; j++){
				if(markets[j].contains(market)){
					return true;
				}
			}
			return false;
		}
		return false;
	}

	public HashMap<String, String[]> getSupportMarkets() {
		return supportMarkets;
	}

	public HashSet<String> getSupportLevelMarkets() {
		return supportLevelMarkets;
	}
	
}
