package com.wellebex.quotationbase.utils;

import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.quotationbase.RealtimeFactory;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWFormatUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds and reads the snapshot JSON kept in innerDB; generateRealtimeListFromDB expects the
 * layout that generateRealtimeListJSONObjectForDB writes.
 */
public class SortListUtils {
    private static final String tag = "SortListUtils.java";

    /**
     * 生成快照innerDB结构
     * @param fieldsNameList    字段名列表
     * @param enProdCodeJSONArray   输入的证券列表
     * @param realtimeList  实时数据对象列表
     * @return  {"data": {"snapshot" : {"fields": [],"xxx.xx" : []}},"stocks":[]}
     */
    public static JSONObject generateRealtimeListJSONObjectForDB(ArrayList<String> fieldsNameList, JSONArray enProdCodeJSONArray, ArrayList<Realtime> realtimeList) {
        JSONObject finalValue;
        try {
            Stock stock = null;

            JSONObject snapshotJSONObject = new JSONObject();
            JSONArray fieldsJSONArray = new JSONArray();
            for (String element : fieldsNameList)
                fieldsJSONArray.put(element);
            snapshotJSONObject.put("fields",fieldsJSONArray);

            for (int i = 0; i < enProdCodeJSONArray.length(); i++) {
                JSONArray valueJSONArray = new JSONArray();

                Realtime targetRealtime = null;
                for (Realtime e:realtimeList)
                    if (enProdCodeJSONArray.getString(i).split("\\.")[0].equals(e.getCode())) {
                        targetRealtime = e;
                        break;
                    }

                if (targetRealtime != null) {
                    stock = new Stock(targetRealtime.getCode(), targetRealtime.getCodeType());
                }

                // Every row gets exactly one value per entry of "fields", in the same order, so
                // each failure path still puts "" to keep the positions aligned.
                for (int j = 0; j < fieldsJSONArray.length(); j++) {
                    if (targetRealtime != null) {
                        try {
                            // 动态取值的代码
                            String methodNameWithFlag = StaticConstantAndMethodUtils.filedNameToMethodNameHashMap.get(fieldsJSONArray.getString(j));
                            String methodName = methodNameWithFlag.split("#")[0];
                            String flag = methodNameWithFlag.split("#")[1];
                            Method method = targetRealtime.getClass().getMethod(methodName);
                            method.setAccessible(true);
                            // Flag 0 stores the getter result as its string form unchanged.
                            if (flag.equals("0")) {
                                String fileValue = String.valueOf(method.invoke(targetRealtime));
                                valueJSONArray.put(fileValue);
                            } else if (flag.equals("1")) {
                                String tempValue = String.valueOf(method.invoke(targetRealtime));
                                // Flag 1 formats a price, but "--" and amounts already carrying 亿
                                // or 万 are kept as they are.
                                if (tempValue.equals("--"))
                                    valueJSONArray.put(tempValue);
                                else if (tempValue.contains("亿") || tempValue.contains("万"))
                                    valueJSONArray.put(tempValue);
                                else {
                                    float temp = Float.parseFloat(tempValue);
                                    String fileValue = QWFormatUtils.formatPrice(stock, temp);
                                    valueJSONArray.put(fileValue);
                                }
                            } else if (flag.equals("2")) {
                                String value = "";
                                // Flag 2 flattens a price/volume list into "p1,v1,c1,p2,v2,c2,"
                                // (formatted price, volume, entrust count), so the string ends
                                // with a comma and an empty list gives "".
                                for (Realtime.PriceVolumeItem priceVolumeItem : (ArrayList<Realtime.PriceVolumeItem>) method.invoke(targetRealtime)) {
                                    JSONObject item = new JSONObject();
                                    item.put("price", QWFormatUtils.formatPrice(stock, priceVolumeItem.price));
                                    item.put("count", priceVolumeItem.volume);

                                    value += QWFormatUtils.formatPrice(stock, priceVolumeItem.price) + ",";
                                    value += priceVolumeItem.volume + ",";
                                    value += priceVolumeItem.entrustCount + ",";
                                }
                                valueJSONArray.put(value);
                            } else {
                                valueJSONArray.put("");
                            }
                        } catch (NoSuchMethodException e) {
                            LogUtils.d(tag, "The specified method is non-existent");
                            e.printStackTrace();

                            valueJSONArray.put("");
                        } catch (Exception e) {
                            valueJSONArray.put("");
                        }
                    }
                    else
                    {
                        valueJSONArray.put("");
                    }
                }

                // Rows are keyed by the full input code, suffix included, the same key the reader
                // looks up.
                snapshotJSONObject.put(enProdCodeJSONArray.getString(i), valueJSONArray);
            }

            JSONObject dataJSONObject = new JSONObject();
            dataJSONObject.put("snapshot",snapshotJSONObject);

            finalValue = new JSONObject();
            finalValue.put("data",dataJSONObject);
            finalValue.put("stocks",enProdCodeJSONArray);
        } catch (JSONException e){
            e.printStackTrace();

            // Any JSON failure returns an empty object rather than a partial snapshot.
            finalValue = new JSONObject();
        }
        return finalValue;
    }

    /**
     * 从InnerDB查询快照转成实时对象
     * @return  返回实时对象列表
     */
    public static List<Realtime> generateRealtimeListFromDB(String str) {
        ArrayList<Realtime> realtimeList;

        try
        {
            realtimeList = new ArrayList<Realtime>();

            JSONObject originalJSONObject = new JSONObject(str);
            JSONObject dataJSONObject = originalJSONObject.getJSONObject("data");
            JSONObject snapshotSONObject = dataJSONObject.getJSONObject("snapshot");
            JSONArray fieldsNameJSONArray = snapshotSONObject.getJSONArray("fields");
            // If "stocks" is absent, the loop below throws, and the outer catch returns an empty
            // list.
            JSONArray stocks = originalJSONObject.optJSONArray("stocks");

            /* 遍历索要查询的股票列表 */
            for (int k = 0; k < stocks.length(); k++)
            {
                // A stock listed in "stocks" with no row makes the whole result empty, not just
                // that stock.
                JSONArray fieldsValueJSONArray = snapshotSONObject.getJSONArray(stocks.getString(k));

                Realtime realtime = RealtimeFactory.getRealtime(stocks.getString(k));
                // The bare code drops the suffix, matching how the writer looks up Realtime
                // objects.
                realtime.setCode(stocks.getString(k).split("\\.")[0]);

                // 将字段名、字段值填装到实时对象中
                if (fieldsNameJSONArray != null && fieldsValueJSONArray != null)
                {
                    for (int i = 0; i < fieldsNameJSONArray.length(); i++)
                    {
                        try
                        {
                            // Names and values pair by index. A field that fails to load is
                            // skipped so the rest of the stock still loads.
                            StaticConstantAndMethodUtils.fillValueToRealtime(realtime, fieldsNameJSONArray.getString(i), fieldsValueJSONArray.get(i));
                        } catch (Exception e){

                        }
                    }

                    realtimeList.add(realtime);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();

            realtimeList = new ArrayList<>();
        }

        return realtimeList;
    }
}
