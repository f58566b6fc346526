/*
 * Parses a quote server configuration whose "markets" array holds objects that map each key to an
 * array of strings, and fills two lookups from it. Only this constructor fills them; the
 * no-argument constructor leaves both empty, and a config with no "markets" array cannot be
 * parsed.
 */
package com.wellebex.quotationbase.item;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 行情服务器配置
 *
 */
public class QiiClientQuoteServerConfigItem {
    /**
     * Holds each key joined directly to each of its strings: key "a" with ["SH","SZ"] adds "aSH"
     * and "aSZ".
     */
    public HashSet<String> supportLevelMarkets = new HashSet<String>();
    protected HashMap<String, HashSet<String>> supportMarkets = new HashMap<String, HashSet<String>>();

    public QiiClientQuoteServerConfigItem() {

    }

    /**
     * @param config 行情服务器配置
     */
    public QiiClientQuoteServerConfigItem(JsonObject config) {
        JsonArray  markets = config.getAsJsonArray("markets");
        for (JsonElement market : markets) {
            Set<Map.Entry<String, JsonElement>> object = market.getAsJsonObject().entrySet();
            for (Map.Entry<String, JsonElement> elementEntry : object) {
                JsonArray msarray = elementEntry.getValue().getAsJsonArray();
                int size = msarray.size();
                HashSet<String> ms = new HashSet<String>();
                String elementEntryKey = elementEntry.getKey();
                for(int i = 0; i < size; i++) {
                    ms.add(msarray.get(i).getAsString());
                    supportLevelMarkets.add(elementEntryKey + msarray.get(i).getAsString());
                }
                // A key repeated in a later object replaces the earlier set here, while
                // supportLevelMarkets keeps the joined strings from both.
                supportMarkets.put(elementEntryKey, ms);
            }
        }
    }
}
