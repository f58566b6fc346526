/*
 * Tracks sent messages that are waiting for a reply, so each can be matched to its response or
 * expired. Every entry is held twice: in arrival order in mQueue, and under its sequence number as
 * a string in mSdkMessageMap. addSdkMessage, removeMessage and the timeout check change both
 * structures under the instance lock. checkMessageTimeout scans the queue and hands expired
 * entries to the owning session's timeout callbacks. It then drops them from both structures and,
 * after a run of timeouts, may pause the session.
 */
package com.wellebex.message.net;

import com.wellebex.message.HsSdkMessage;
import com.wellebex.message.interfaces.IH5Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * <p>
 * 消息队列管理器<br>
 * <p>
 * 支持最大队列数量，不同消息的超时时间
 */
public class HsSdkMessageQueue {
    
    private final static int SEND_TIMES = 1; // 发送次数

    /**
     * Insertion order with the oldest at the head; eviction and the timeout scan both walk it in
     * this order.
     */
    private final LinkedList<HsSdkMessage> mQueue;

    /**
     * Keyed by String.valueOf of the sequence number and holding the same objects as mQueue.
     */
    private final HashMap<String, HsSdkMessage> mSdkMessageMap;

    private HsH5SessionBase mSession;
    /**
     * 最大队列数量
     */
    private int mMaxQueueSize = 30;
    
    /**
     * Running count of expired messages across checks. It is reset to zero only once it passes 5
     * during a check that removed something.
     */
    private int mTimeOutTimes = 0; //定时检测超时的records,统计超时个数

    public HsSdkMessageQueue(HsH5SessionBase session) {
        mSession = session;
        mQueue = new LinkedList<HsSdkMessage>();
        mSdkMessageMap = new HashMap<String, HsSdkMessage>();
    }

    /**
     * 将消息添加到超时队列
     */
    public void addSdkMessage(HsSdkMessage sdkMessage) {
        if (sdkMessage == null) {
            return;
        }
        synchronized (this) {
            // Duplicate sequence numbers are ignored: a message whose key is already tracked is
            // neither re-added nor replaced.
            final String key = String.valueOf(sdkMessage.getSequenceNo());           
            if (!mSdkMessageMap.containsKey(key)) {
                // 消息过多，移除队列中最早的消息
                if (mQueue.size() > mMaxQueueSize) {
                    // Eviction runs only when the queue already exceeds the limit. With the limit
                    // at 30 the queue grows to 31 and stays there: at 31 the head goes and the new
                    // message is added. The evicted head is also dropped from the map, so both
                    // structures keep the same entries.
                    final long tmpkey =  mQueue.removeFirst().getSequenceNo();    
                    mSdkMessageMap.remove(String.valueOf(tmpkey));
                }
                // 将记录添加到超时检测队列
                mQueue.add(sdkMessage);
                mSdkMessageMap.put(key, sdkMessage);
                        
            }
        }
    }
    
    /**
     * 清空消息超时信息，重置发送次数与发送时间
     */
    public void cleanSdkMessageInfo(){
    	 synchronized (this) {
         	int size = mQueue.size();
             for (int i = 0; i < size; i++) {	
             	// Zeroes the send count and stamps the current clock on every queued message;
             	// get(i) on a LinkedList walks the list on each call.
             	mQueue.get(i).sendedTimes = 0;
             	mQueue.get(i).setSendTime(System.currentTimeMillis());  
             	System.out.println("clean||[" + i + "]=" + mQueue.get(i).getCommMessage().getFuncId() +" send time:"+ mQueue.get(i).getSendTime());

             }
    	 }
    }
 
    public HsSdkMessage removeMessage(long sequenceNo) {
        synchronized (this) {
            final String key = String.valueOf(sequenceNo);
            HsSdkMessage message = null;
            if (mSdkMessageMap.containsKey(key)) {
                // The map entry is the object stored in the queue, so LinkedList.remove drops the
                // first equal element there too. An unknown sequence number returns null and
                // changes nothing.
                message = mSdkMessageMap.remove(key);
                mQueue.remove(message);
            } 
            return message;
        }
    }
    
    public boolean isEmpty() {
        return mQueue.isEmpty();
    }
    
    protected void checkMessageTimeout() {
        synchronized (this) {
            // An empty queue returns at once, before the removal list is allocated.
            if(mQueue.isEmpty()) {
                return;
            }
        }
        // Expired messages are collected first and removed after the loop, because removing from
        // mQueue during the for-each would throw ConcurrentModificationException.
        final ArrayList<HsSdkMessage> messagesToRemove = new ArrayList<HsSdkMessage>();
        synchronized (this) {
           mSession.getSessionSettings();
           
           for (HsSdkMessage hsSdkMessage : mQueue) {
                long intervaltime = hsSdkMessage.getIntervalTime();      
                // A message expires when getIntervalTime() is at least its timeout field; equality
                // counts as expired. Session callbacks run while this lock is held.
                if(intervaltime >= hsSdkMessage.timeout) {  
                	  mTimeOutTimes++;
                	  System.out.println("HsSdkMessageQueue 请求超时=>"+hsSdkMessage.getCommMessage().getFuncId());
                      // Only message and sync kinds get a callback; an expired entry of any other
                      // kind is still removed, without notice.
                      if(hsSdkMessage.isMessage()) {
                          mSession.onMessageTimeout(hsSdkMessage);
                      } else if(hsSdkMessage.isSyn()){
                          mSession.onSyncTimeout(hsSdkMessage);
                      }               
                      messagesToRemove.add(hsSdkMessage);
                }
                
            }
           
           // 统一执行删除
           if(!messagesToRemove.isEmpty()) {
               mQueue.removeAll(messagesToRemove);
               for (HsSdkMessage removed : messagesToRemove) {
                   mSdkMessageMap.remove(String.valueOf(removed.getSequenceNo()));
               }
               // With the threshold at 5, the sixth timeout since the last reset zeroes the
               // counter, provided it arrives in a check that removed something. It also pauses
               // the session if the session is still INITIATED.
               if( this.mTimeOutTimes > 5){
            	   this.mTimeOutTimes = 0;
	               //如果session处于INITIATED状态，则暂停
	            	if(this.mSession.getStatus()== IH5Session.SessionStatus.INITIATED)
	            		this.mSession.pause();            	
               }
           }
           
        }
    }

    public HsSdkMessage getLast() {
        if (mQueue == null || mQueue.isEmpty()) {
            return null;
        }
        return mQueue.getLast();
    }
    
    public void removeMessageByType(int type) {
        Iterator<HsSdkMessage> iterator = mQueue.iterator();
        while (iterator.hasNext()) {
            // Drops every queued entry whose comm message carries the given package type.
            if (iterator.next().getCommMessage().getPackageType() == type) {
                iterator.remove();
            }
        }
    }


}
