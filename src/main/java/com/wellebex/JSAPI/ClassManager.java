/*
 * Wraps Java reflection so that a missing class, field or method, or a failed instantiation or
 * call, gives null, 0 or nothing plus a debug log line instead of a checked exception. The helpers
 * chain: getClass feeds getField, newInstance or getMethod, and a null from an earlier step passes
 * on as a null argument, so each later helper also returns null.
 */
package com.wellebex.JSAPI;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ClassManager {

	public static Class<?> getClass(String className) {
		Class<?> theClass = null ;
		if(className != null){
			try {
				 theClass = Class.forName(className);
				 
			} catch (ClassNotFoundException e) {
				 
				Log.d("QuoteClassManager", "ClassNotFoundException: %s" + className);
			}
		}
		return theClass;
	}

	/**
	 * Only public fields are found, including ones inherited from superclasses.
	 */
	public static Field getField(Class<?> cls, String fname) {
		Field ret = null;
		if((cls != null) && (fname != null)){
			try {
				ret = cls.getField(fname);
			} catch (NoSuchFieldException e) {
				Log.d("QuoteClassManager", " NoSuchFieldException: %s" + fname + " in " + cls.getName());
			}
		}
		return ret;
	}

	/**
	 * The object argument is ignored for static fields, so a static int field, or one of a type
	 * that widens to int, yields its value; on an instance field getInt throws
	 * IllegalArgumentException and the result stays 0, the same as a real zero.
	 */
	public static int toInt(Field field) {
		int ret = 0;
		if(field != null)
		{
			try {
				ret = field.getInt(new int [0]);
			} catch (IllegalArgumentException e) {
				Log.d("QuoteClassManager", "toInt IllegalAccessException");
			}catch (IllegalAccessException e) {
				
				Log.d("QuoteClassManager", "toInt IllegalAccessException");
			}
		}
		return ret;
	}
	
	
	public static Class<?> getFieldClass(Field field) {
		Class<?> ret = null;
		if(field != null) {
			try {
				ret = field.getDeclaringClass();
			} catch (IllegalArgumentException e) {
				Log.d("QuoteClassManager", "getFieldClass IllegalArgumentException");
			}
		}
		return ret;
	}

	/**
	 * Needs an accessible no-argument constructor; anything that constructor throws itself is not
	 * caught here.
	 */
	public static Object newInstance(Class<?> classObj) {
		Object theObject = null;
		if(classObj != null)
		{
			try {
				theObject = classObj.newInstance();
			} catch (InstantiationException e) {
				Log.d("QuoteClassManager", "newInstance: InstantiationException");
			} catch (IllegalAccessException e) {
				Log.d("QuoteClassManager", "newInstance: IllegalAccessException");			}
		}
		return theObject;
	}

	public static Method getMethod(Class<?> cls, String mname, Class<?>[] parmTypes) {
		Method ret = null;
		if((cls != null) && (mname != null))
		{
			try {
				ret = cls.getMethod(mname, parmTypes);
			} catch (NoSuchMethodException e) {
				Log.d("QuoteClassManager", " NoSuchMethodException: %s" + mname + " in " + cls.getName());
			}
		}
		return ret;
	}
	
	@SuppressWarnings("rawtypes")
	public static void invoke(Object instance, String methodName, Object[] parms, Class[] parmTypes) {
		if((instance != null) && (parmTypes != null) && (methodName != null)){
		  
			try {
				Class mycls = instance.getClass();
				Method method = mycls.getMethod(methodName, parmTypes);
				method.invoke(instance, parms);
			} catch (NoSuchMethodException e) {
				Log.d("QuoteClassManager", methodName + ": NoSuchMethodException");
			} catch (IllegalAccessException e) {
				Log.d("QuoteClassManager", methodName + ": IllegalAccessException");
			} catch (InvocationTargetException e) {
				Log.d("QuoteClassManager", methodName + ": InvocationTargetException");
			}
		}
	}
}
