/*
 * Keeps one session per id in a process-wide static map. createSession returns the stored session
 * for a known id; otherwise it builds an HsH5Session, tags it with the id and stores it.
 * removeSession forgets an id.
 */
package com.wellebex.message.net;

import com.wellebex.message.HsSessionException;
import com.wellebex.message.interfaces.IH5Session;

import java.util.HashMap;

/**
 * 
 * session管理器
 * 
 */
public class HsSessionManager {
    private static HashMap<String, IH5Session> sSessionMap; //保存session
    
    static{
        sSessionMap = new HashMap<String, IH5Session>();
    }
    /**
     * 
     * <p>创建session实例
     *
     * <p>如果已存在，则直接获取，不会在创建
     *
     */
    public  static IH5Session createSession(String strSessionId)throws HsSessionException{
        // A null or empty id is rejected with HsSessionException before any lookup.
        if(strSessionId == null || strSessionId.isEmpty()){
            throw new HsSessionException("session id can't null.");
        }
            
        if(sSessionMap.containsKey(strSessionId)){
            return sSessionMap.get(strSessionId);
        }
        else{
            HsH5Session aSession = new HsH5Session();
            aSession.setSessionId(strSessionId);
            sSessionMap.put(strSessionId, aSession);
            return aSession;
        }
    }
    
    public static void removeSession(String strSessionId){
        // Null, empty or unknown ids are ignored, and the removed session object itself is not
        // closed or changed here.
        if(strSessionId != null && !strSessionId.isEmpty()){
            if(sSessionMap.containsKey(strSessionId))
                sSessionMap.remove(strSessionId);
        }
    }
}
