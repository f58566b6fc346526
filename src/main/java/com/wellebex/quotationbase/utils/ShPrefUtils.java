/*
 * Wraps one private SharedPreferences file as a process-wide singleton. It offers plain and typed
 * reads and writes, comma-joined string arrays, and storage of maps and lists as Java-serialised
 * bytes encoded with Base64Coder. Every write uses an Editor and apply(), so new values are
 * visible in memory at once and reach disk later.
 */
package com.wellebex.quotationbase.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShPrefUtils
{
    public static final String PREF_FILE_USERINFO = "pref_user_info";
    private Context context;

    /**
     * Opened once in the constructor; every method reads and writes through this one instance.
     */
    private SharedPreferences shprefUserInfo;
    private static ShPrefUtils instance;


    private ShPrefUtils(Context context)
    {
        shprefUserInfo = null;
        this.context = context;
        this.shprefUserInfo = context.getSharedPreferences(
                PREF_FILE_USERINFO, Context.MODE_PRIVATE);
    }

    /**
     * Created lazily without synchronisation. The first caller's context is kept, and later
     * contexts are ignored.
     */
    public static ShPrefUtils getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new ShPrefUtils(context);
        }

        return instance;

    }



    public Map<String, ?> getAll()
    {
        return shprefUserInfo.getAll();
    }

    public String get(String key, String defValue)
    {
        return shprefUserInfo.getString(key, defValue);
    }

    public void put(String key, String value)
    {
        Editor edit = this.shprefUserInfo.edit();
        edit.putString(key, value);
        edit.apply();
    }

    public void delete(String key)
    {
        Editor edit = this.shprefUserInfo.edit();
        edit.remove(key);
        edit.apply();
    }

    public void clear()
    {
        Editor edit = this.shprefUserInfo.edit();
        edit.clear();
        edit.apply();
    }

    /**
     * Missing keys give "" here, 0 for ints, false for booleans and 0 for floats.
     */
    public String getStringValue(String key)
    {
        return shprefUserInfo.getString(key, "");
    }

    public int getIntegerValue(String key)
    {
        return shprefUserInfo.getInt(key, 0);
    }

    public boolean getBooleanValue(String key)
    {
        return shprefUserInfo.getBoolean(key, false);
    }

    /**
     * Reads a float, not a double, so only values stored as Float are found.
     */
    public float getDoubleValue(String key)
    {
        return shprefUserInfo.getFloat(key, 0);
    }

    /**
     * Only String, Integer, Float and Boolean values are written; any other type, or null, leaves
     * the key unchanged while an empty edit is still applied.
     */
    public void setValue(String key, Object value)
    {
        Editor edit;
        edit = shprefUserInfo.edit();

        if (value instanceof String)
        {
            edit.putString(key, (String) value);
        }
        else if (value instanceof Integer)
        {
            edit.putInt(key, (Integer) value);
        }
        else if (value instanceof Float)
        {
            edit.putFloat(key, (Float) value);
        }
        else if (value instanceof Boolean)
        {
            edit.putBoolean(key, (Boolean) value);
        }

        edit.apply();
    }

    /**
     * Requires every map entry to be serialisable by ObjectOutputStream, otherwise an IOException
     * is thrown before anything is written.
     */
    public void saveMapData(String key, HashMap<String, String> mapData)
            throws IOException
    {
        Editor edit = shprefUserInfo.edit();
        ByteArrayOutputStream toByte = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(toByte);
        oos.writeObject(mapData);
        String storeComplexObjectBase64 = new String(Base64Coder.encode(toByte
                .toByteArray()));
        edit.putString(key, storeComplexObjectBase64);
        edit.apply();
    }

    /**
     * A missing key yields a new empty map. Malformed Base64 or stream data raises an exception
     * from decoding or from readObject, and the result is cast without checking its element types.
     */
    public HashMap<String, String> getMapData(String key)
            throws StreamCorruptedException, IOException, ClassNotFoundException
    {
        String codes = shprefUserInfo.getString(key, null);
        if (codes == null)
        {
            return new HashMap<String, String>();
        }

        byte[] compleObject64Bytes = Base64Coder.decode(codes);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                compleObject64Bytes);
        ObjectInputStream ois = new ObjectInputStream(byteArrayInputStream);
        return (HashMap<String, String>) ois.readObject();
    }

    /**
     * Stored in the same Base64 object-stream format as saveMapData.
     */
    public void saveListData(String key, ArrayList<HashMap<String, String>> listData)
            throws IOException
    {
        Editor edit = shprefUserInfo.edit();

        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(byteArrayOS);
        oos.writeObject(listData);
        String storeComplexObjectBase64 = new String(Base64Coder
                .encode(byteArrayOS.toByteArray()));
        edit.putString(key, storeComplexObjectBase64);
        edit.apply();
    }

    /**
     * A missing key yields an empty list; otherwise this behaves like getMapData.
     */
    public ArrayList<HashMap<String, String>> getListData(String key)
            throws StreamCorruptedException, IOException, ClassNotFoundException
    {
        String codes = shprefUserInfo.getString(key, null);
        if (codes == null)
        {
            return new ArrayList<HashMap<String, String>>();
        }

        byte[] compleObject64Bytes = Base64Coder.decode(codes);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                compleObject64Bytes);
        ObjectInputStream ois = new ObjectInputStream(byteArrayInputStream);
        return (ArrayList<HashMap<String, String>>) ois.readObject();
    }

    /**
     * A missing key gives a one-element array holding "", not an empty array. The trailing comma
     * written by saveStringArray is dropped by split, so "a,b," reads back as ["a","b"]. Values
     * that contain commas come back split apart.
     */
    public String[] getStringArray(String key)
    {
        final String regularEx = ",";

        String values = shprefUserInfo.getString(key, "");
        String[] result = values.split(regularEx);

        return result;
    }


    /**
     * Every value is followed by a comma, for example {"a","b"} is stored as "a,b,". A null or
     * empty array leaves any stored value in place instead of clearing it.
     */
    public void saveStringArray(String key, String[] values)
    {
        final String regularEx = ",";

        String joined = "";

        if (values != null && values.length > 0)
        {
            for (String v : values)
            {
                joined += v;
                joined += regularEx;
            }

            Editor et = shprefUserInfo.edit();
            et.putString(key, joined);
            et.apply();
        }
    }
}
