package com.wellebex.gmubase.manager;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个GMU的配置(gmu/<name>.gmu，合并了page配置与打开时的参数)：
 * inputParams、navigationbar、style、config等。随页面的bundle传递(bundle_key_gmu_config)
 */
public class GmuConfig implements Parcelable {

    private JSONObject mJson;

    public GmuConfig(JSONObject json) {
        mJson = json == null ? new JSONObject() : json;
    }

    public JSONObject getByKey(String key) {
        return mJson.optJSONObject(key);
    }

    public JSONObject getConfig() {
        return getByKey(GmuKeys.JSON_KEY_CONFIG);
    }

    public JSONObject getStyle() {
        return getByKey(GmuKeys.JSON_KEY_STYLE);
    }

    public JSONObject getNavigationBar() {
        return getByKey(GmuKeys.JSON_KEY_NAVIGATION_BAR);
    }

    /**
     * 样式中GMU标准样式以外的参数(如 listitemheight)：对象、数组以外的各项，取其文本
     */
    public static HashMap<String, String> getNonGmuStyleParams(JSONObject style) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (style != null) {
            Iterator<String> keys = style.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = style.opt(key);
                if (!(value instanceof JSONObject) && !(value instanceof JSONArray)) {
                    params.put(key, String.valueOf(value));
                }
            }
        }
        return params;
    }

    public JSONObject getInputParams() {
        return getByKey(GmuKeys.JSON_KEY_INPUT_PARAMS);
    }

    /**
     * 主GMU(main)的首页：config.firstPage {action}
     */
    public JSONObject getMainHomepage() {
        JSONObject config = getConfig();
        return config == null ? null : config.optJSONObject(GmuKeys.JSON_KEY_FIRST_PAGE);
    }

    /**
     * 主GMU(main)的底部菜单：config.menu [{title, icon, icon_sel, action}]
     */
    public JSONArray getMainMenus() {
        JSONObject config = getConfig();
        return config == null ? null : config.optJSONArray(GmuKeys.JSON_KEY_MENU);
    }

    /**
     * @return style中section下key的颜色，未配置时为Integer.MIN_VALUE
     */
    public int getStyleColor(String section, String key) {
        JSONObject style = getStyle();
        return parseColor(style == null ? null : style.optJSONObject(section), key);
    }

    /**
     * @return style下key的颜色，未配置时为Integer.MIN_VALUE
     */
    public int getStyleColor(String key) {
        return parseColor(getStyle(), key);
    }

    public int getStyleColor(String key, int defaultColor) {
        int color = getStyleColor(key);
        return color == Integer.MIN_VALUE ? defaultColor : color;
    }

    private static int parseColor(JSONObject object, String key) {
        String value = object == null ? null : object.optString(key, null);
        if (!TextUtils.isEmpty(value)) {
            try {
                return Color.parseColor(value);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * 修改section下的key，value为null时删除
     */
    public void setStringValue(String section, String key, Object value) {
        try {
            JSONObject object = mJson.optJSONObject(section);
            if (object == null) {
                object = new JSONObject();
                mJson.put(section, object);
            }
            if (value == null) {
                object.remove(key);
            } else {
                object.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改section.subSection下的key，如style.navigationbar.backgroundColor
     */
    public void setStringValue(String section, String subSection, String key, String value) {
        JSONObject object = mJson.optJSONObject(section);
        if (object == null) {
            setStringValue(section, subSection, new JSONObject());
        } else if (object.optJSONObject(subSection) == null) {
            setStringValue(section, subSection, new JSONObject());
        }
        try {
            mJson.getJSONObject(section).getJSONObject(subSection).put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return section下key的值(文本)，不存在时为null
     */
    public String getStringValue(String section, String key) {
        JSONObject object = mJson.optJSONObject(section);
        if (object == null || object.isNull(key)) {
            return null;
        }
        return object.opt(key).toString();
    }

    @Override
    public String toString() {
        return mJson.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mJson.toString());
    }

    public static final Creator<GmuConfig> CREATOR = new Creator<GmuConfig>() {
        @Override
        public GmuConfig createFromParcel(Parcel source) {
            try {
                return new GmuConfig(new JSONObject(source.readString()));
            } catch (JSONException e) {
                return new GmuConfig(null);
            }
        }

        @Override
        public GmuConfig[] newArray(int size) {
            return new GmuConfig[size];
        }
    };
}
