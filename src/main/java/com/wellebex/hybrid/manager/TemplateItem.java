/*
 * Holds one page template: a name fixed at construction, a replaceable class name, a Bundle
 * created empty per item for string parameters, and an optional JSONObject argument.
 */
package com.wellebex.hybrid.manager;

import android.os.Bundle;

import org.json.JSONObject;

public class TemplateItem {

    private final String gmuname;
    private String  classname;
    /**
     * Final reference that callers fill in place through getBundle(), as TemplateParser does for
     * init-param values.
     */
    private final Bundle bundle;
    private JSONObject argument;

    public TemplateItem(String name) {
        this.gmuname  = name;
        this.bundle = new Bundle();
    }

    public TemplateItem(String name, String className) {
        this(name);
        this.classname = className;
    }

    public String getClassname() {
        return this.classname;
    }

    public void setClassname(String className) {
        this.classname = className;
    }

    public Bundle getBundle() {
        return this.bundle;
    }

    public String getName(){
        return this.gmuname;
    }

    public JSONObject getArgument(){
        return this.argument;
    }

    public void setArgument(JSONObject argument){
         this.argument = argument;
    }
}
