/*
 * Builds a map from template name to TemplateItem by reading an XML resource named template when
 * constructed, then answers lookups by name or by class-name fragment. Each page element with both
 * name and class attributes adds an item, with later duplicates replacing earlier ones, and
 * init-param elements that follow it add string entries to that item's Bundle. addDefaultTemplate
 * fills in names the resource did not define.
 */
package com.wellebex.hybrid.manager;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.wellebex.hybrid.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

public class TemplateParser {

	public static final String TAG = TemplateParser.class.getName();

	/**
	 * Keyed by page name; a HashMap, so iteration order is undefined.
	 */
	private Map<String, TemplateItem> templates = new HashMap<String, TemplateItem>();

	public TemplateParser( Context context ) {
		parse(context);
	}

	public TemplateItem getTemplate( String pageTemplate ) {
		return templates.get(pageTemplate);
	}

    /**
     * Returns the key of the first entry whose class name contains pageTemplate as a substring;
     * with several matches the winner depends on HashMap order. Returns null when none match.
     */
    public String getTemplateKeyName( String pageTemplate ) {
        Set<Map.Entry<String,TemplateItem>> set = templates.entrySet();
        Iterator<Map.Entry<String,TemplateItem>> it = set.iterator();
        while( it.hasNext() ) {
            Map.Entry<String, TemplateItem> entry = it.next();
            if( entry.getValue().getClassname().contains(pageTemplate) ) {
                return entry.getKey();
            }
        }
        return null;
    }
	
	/**
	 * Returns a new list, so callers can change it without touching the map.
	 */
	public ArrayList<TemplateItem> getAllTemplates(){
		ArrayList<TemplateItem> arrayList = new ArrayList<TemplateItem>();
		arrayList.addAll(templates.values());
		return arrayList;
	}
	
	private void parse( Context context ) {
		if( context == null ) {
			LogUtils.i(TAG, "There is no activity. Is this on the lock screen?");
			return;
		}
		
		Resources resources = context.getResources();
		
		// Looks first in the package of the context's own class, then in the application package.
		int id = resources.getIdentifier("template", "xml", context.getClass().getPackage().getName());
		if( id == 0 ) {
			id = resources.getIdentifier("template", "xml", context.getPackageName());
			LogUtils.i(TAG, "template.xml missing. hybrid replace ...");
		}
		
		if( id == 0 ) {
			LogUtils.d(TAG, "template.xml missing....");
		} else {
			XmlResourceParser xrp = resources.getXml(id);
			// Starting at -1 makes the first pass skip tag handling and only advance the parser.
			int eventcode = -1;
			// The most recent valid page; init-param elements attach to it.
			TemplateItem item = null;
			while(eventcode != XmlResourceParser.END_DOCUMENT) {
				
				int type = eventcode;
				
				if (type == XmlResourceParser.START_TAG) {

					String strNode = xrp.getName();

					if( strNode.equals("page") ) {
						// Reset first so params under a page lacking name or class are dropped
						// rather than added to the previous page.
						item = null;
						String name = xrp.getAttributeValue(null, "name");
						String cls = xrp.getAttributeValue(null, "class");
						// skip pages without a name or class, but keep advancing the parser
						if( name != null && cls != null ) {
							item = new TemplateItem(name, cls);
							templates.put(name, item);
						}
						
					} else if (strNode.equals("init-param")) {
						String key = xrp.getAttributeValue(null, "name");
						String value = xrp.getAttributeValue(null, "value");
						
						if (item != null) {
							// The keys header and footer are renamed by checkParamName() before
							// storing.
							item.getBundle().putString(checkParamName(key), value);
						}
					}
				}
				
				// Failures from next() are only printed; eventcode then keeps its last value.
				try {
					eventcode = xrp.next();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void addDefaultTemplate( String templateName, String clsName ){
		// An existing template, whether from the XML or an earlier call, is kept.
		if( !templates.containsKey(templateName) ){
			TemplateItem templateItem = new TemplateItem(templateName, clsName);
			templates.put(templateName, templateItem);
		}
	}
	
	/**
	 * Maps header and footer to hl_key_header and hl_key_footer; other keys, including null, pass
	 * through unchanged.
	 */
	private String checkParamName( String key ) {
		if( "header".equals(key) ) {
			key = "hl_key_header";
		} else if( "footer".equals(key) ) {
			key = "hl_key_footer";
		}
		return key;
	}
}
