/*
 * Pairs an H5 session with the server config it uses and forwards market-support queries to that
 * config. Constructing an item marks the config used, increments its tryCount and stamps the
 * current time. destroy releases the session and clears the used flag, so the two bracket one use
 * of a server.
 */
package com.wellebex.quotationbase.datacenter;

import com.wellebex.message.interfaces.IH5Session;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class QiiSessionItem {
	
	public QiiServerConfigItem serverConfig;
	
	public IH5Session session;
	
	
	public QiiSessionItem(IH5Session sess, QiiServerConfigItem qiiServerConfig){
		 serverConfig = qiiServerConfig;
		 session = sess;
		 qiiServerConfig.isUsed = true;
		 qiiServerConfig.tryCount++;
		 qiiServerConfig.lastCheckTime = System.currentTimeMillis();
	}
	
	public HashSet<String> getSupportLevelMarkets(){
		return serverConfig.getSupportLevelMarkets();
	}
	
	public boolean isSupportMarket(String level, String market){
		if(serverConfig == null){
			return false;
		}
		return serverConfig.isSupportMarket(level, market);
	}
	
	/**
	 * Concatenates every level's array in HashMap iteration order, which is unspecified. Codes
	 * shared between levels, such as SS and SZ appended to each non-free level, appear once per
	 * level.
	 */
	public String[] getAllMarkets(){
		Set<Map.Entry<String, String[]>> entries = serverConfig.getSupportMarkets().entrySet();
		int totalLength = 0;
		for(Map.Entry<String, String[]> entry : entries){
			totalLength += entry.getValue().length;
		}
		String[] allMarkets = new String[totalLength];
		int k = 0;
		for(Map.Entry<String, String[]> entry : entries){
			int length = entry.getValue().length;
			for(int i = 0; i < length; i++){
				allMarkets[k] = entry.getValue()[i];
				k++;
			}
		}
		return allMarkets;
	}
	
	public boolean isContainServerConfigItem(QiiServerConfigItem serverConfigItem){
		if(serverConfig == null){
			return false;
		}
		// QiiServerConfigItem does not override equals, so this compares object identity.
		return serverConfig.equals(serverConfigItem);
	}
	
	public void destroy(){
		if(session != null){
			session.destroy();
		}
		session = null;
		if(serverConfig != null){
			serverConfig.isUsed = false;
		}
	}
	
}
