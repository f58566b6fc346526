/*
 * Stand-in for Apache Cordova Android 3.x (org.apache.cordova), a library no registry serves as a
 * jar. Written from this project's callers, with only the members they use: reads the plugins of
 * res/xml/config.xml, <feature name="Service"> with <param name="android-package" value="class"/>
 * and, for a plugin made with its web view, <param name="onload" value="true"/>.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Config {

    private static final String TAG = "Config";

    /** service, class name, onload ("true" or null) */
    private static final List<String[]> sPlugins = new ArrayList<String[]>();

    public static synchronized void init(Activity action) {
        int id = action.getResources().getIdentifier("config", "xml", action.getClass().getPackage().getName());
        if (id == 0) {
            id = action.getResources().getIdentifier("config", "xml", action.getPackageName());
        }
        if (id == 0) {
            Log.i(TAG, "res/xml/config.xml is missing!");
            return;
        }
        sPlugins.clear();
        XmlResourceParser xml = action.getResources().getXml(id);
        String[] feature = null;
        try {
            for (int event = xml.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = xml.next()) {
                // Only feature and param tags are read in this stub; Cordova's Config also reads
                // access and preference tags.
                if (event == XmlResourceParser.START_TAG && "feature".equals(xml.getName())) {
                    feature = new String[]{xml.getAttributeValue(null, "name"), null, null};
                    sPlugins.add(feature);
                } else if (event == XmlResourceParser.START_TAG && "param".equals(xml.getName()) && feature != null) {
                    String name = xml.getAttributeValue(null, "name");
                    if ("android-package".equals(name)) {
                        feature[1] = xml.getAttributeValue(null, "value");
                    } else if ("onload".equals(name)) {
                        feature[2] = xml.getAttributeValue(null, "value");
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "config.xml can't be read", e);
        }
    }

    static synchronized String getPluginClass(String service) {
        for (String[] plugin : sPlugins) {
            if (plugin[0] != null && plugin[0].equals(service)) {
                return plugin[1];
            }
        }
        return null;
    }

    static synchronized List<String> getOnloadServices() {
        List<String> services = new ArrayList<String>();
        for (String[] plugin : sPlugins) {
            if ("true".equals(plugin[2])) {
                services.add(plugin[0]);
            }
        }
        return services;
    }
}
