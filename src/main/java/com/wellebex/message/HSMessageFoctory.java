/*
 * Abstract source of record templates, keyed by business id as a string. Subclasses fill mBizs in
 * init(), which runs lazily whenever the map is null or empty, and every template lookup goes
 * through that check first. Business "0" supplies the header template. Messages created here keep
 * the factory so they can look up templates later.
 */
package com.wellebex.message;

import com.wellebex.message.template.HsBiz;
import com.wellebex.message.template.HsRecordTemplate;

import java.util.HashMap;

public abstract class HSMessageFoctory {
	public byte[]sessionId;
	protected HashMap<String,HsBiz> mBizs;
	abstract public void init();
	
	private void ensureBizs()
	{
		if( mBizs == null || mBizs.isEmpty() )
			init();
	}
	
	// header
	public HsRecordTemplate getHeaderTemplate()
	{
		ensureBizs();
		return mBizs == null ? null : mBizs.get("0").getRecord(0,0);
	}
	
	// body
	public HsRecordTemplate getTemplate(int biz, int funcId, int packageType)
	{
		ensureBizs();
		// An unknown business id gives null, and the caller then leaves the body unparsed.
		return ((mBizs != null) && (mBizs.get(String.valueOf(biz))!=null)) ? 
				mBizs.get(String.valueOf(biz)).getRecord(funcId, packageType)
				: null;
	}
	
	public HsCommMessage createMessage(int biz, int funcId, int packageType)
	{			
		HsCommMessage msg = new HsCommMessage(this);
		msg.setBizId(biz);
		msg.setFuncId(funcId);
		msg.setPackageType(packageType);
		return msg; 		
	}
	
}
