/*
 * Keeps one shared Realtime object per code-and-type key and caps the tracked keys at 1000 by
 * dropping the least recently requested one. getRealtime does all lookups, creation and recency
 * updates under one lock. injectRealtime stores a caller-supplied object under a key in the same
 * map.
 */
package com.wellebex.quotationbase;

import com.wellebex.quotewidget.item.Realtime;

import java.util.HashMap;
import java.util.LinkedList;

public class RealtimeFactory {

    private static Object getRealtimeLock = new Object();
    public static HashMap<String, Realtime> realtimeHashMap = new HashMap();
    public static LinkedList<String> codeAndTypeLinkedList = new LinkedList();;

    public static Realtime getRealtime(final String codeAndType) {
        synchronized (getRealtimeLock) {
            // With 1000 keys listed, the tail key (least recently requested) is removed from both
            // the list and the map before the lookup, so adding a new key keeps the list at 1000.
            if (codeAndTypeLinkedList.size() >= 1000) {
                String temp = codeAndTypeLinkedList.pollLast();
                realtimeHashMap.remove(temp);
            }
            Realtime realtime;
            if (!realtimeHashMap.containsKey(codeAndType)) {
                realtime = new Realtime();
                realtimeHashMap.put(codeAndType, realtime);
                // New keys go to the head, so the tail always holds the oldest request.
                codeAndTypeLinkedList.addFirst(codeAndType);
            } else {
                // On a hit the key moves to the head; indexOf scans the whole list. It returns -1
                // for a key put only by injectRealtime, and that key is then left out of the list.
                int index = codeAndTypeLinkedList.indexOf(codeAndType);
                if (index != -1) {
                    String temp = codeAndTypeLinkedList.get(index);
                    codeAndTypeLinkedList.remove(index);
                    codeAndTypeLinkedList.addFirst(temp);
                }
                realtime = realtimeHashMap.get(codeAndType);
            }
            return realtime;
        }
    }

    public static void injectRealtime(final String codeAndType, final Realtime realtime){
        realtimeHashMap.put(codeAndType,realtime);
    }
}
