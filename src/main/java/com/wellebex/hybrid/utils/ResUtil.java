/*
 * Resolves resource ids by name, looking first in the package of the given Context's class and
 * then in the application package. It also mints synthetic ids from a per-type counter kept in a
 * static map, and only the ID type can be minted.
 */
package com.wellebex.hybrid.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ResUtil {
	/**
	 * Holds the next sequence number for each type, and only the synchronized generateRes reads or
	 * writes it.
	 */
	private static Map<ResType, Short> resSeed = new HashMap<ResType, Short>();
	public static int getResourceId(Context context, String name, String type){
		int resId = 0;
		if(context!=null&&!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(type)){
		    Resources r = context.getResources();
		    resId = r.getIdentifier(name, type, context.getClass().getPackage().getName());
		    if(resId == 0) { //尝试从应用包名中寻找
		    	resId = r.getIdentifier(name, type, context.getPackageName());
		    }
		}
		return resId;
	}
	
	public static int getID(Context context, String name){
		return getResourceId(context, name, ResType.ID.getType());
	}
	
	public static int creatID(){
		return generateRes(ResType.ID);
	}
	
	private synchronized static int generateRes(ResType type) {
		int id = 0;
		if (type == null || type == ResType.HYBRID) {
			return id;
		}
		Short resSeedi = resSeed.get(type);	
		if(resSeedi == null)
			resSeedi = 0;
		else
			resSeedi = (short) (resSeedi + 1);
		resSeed.put(type, resSeedi);
		// Packs HYBRID's value into the top byte, the type value into the next byte and the
		// counter into the low bits, so the first ID is 0x02010000 and the second 0x02010001.
		id =  (type.getValue() << 16) | (ResType.HYBRID.getValue() << 24);
		id = id | resSeedi;
		return id;
	}
	
	public enum ResType {
		ID(1, "id"),
		HYBRID(2, "");
		private int value;
		private String type;
		private static Map<String, ResType> instances = null;
		ResType(int value, String type) {
			this.value = value;
			this.type = type;
		}
		public int getValue() {
			return value;
		}
		public String getType() {
			return type;
		}
	};
}
