/*
 * Reads and writes Android system properties by reflecting on the hidden
 * android.os.SystemProperties class. init looks up the class and its get and set methods once and
 * caches them in static fields. get and set call init first, then invoke the cached static method.
 * Failures are only printed: get then returns null and set does nothing.
 */
package com.ixraren.common;

import java.lang.reflect.Method;

public class SystemProperties {
    public static final String LOG = SystemProperties.class.getName();
    private static Class<?> mClassType = null;
    private static Method mGetMethod = null;
    private static Method mSetMethod = null;


    public static String get(String key) {
        init();
        String ret = null;
        try
        {
            // The receiver argument is ignored for static methods, so passing the Class object has
            // no effect.
            ret = (String)mGetMethod.invoke(mClassType, new Object[]{key});
        }
        catch (Exception e)
        {
        	e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    private static synchronized void init()
    {
        try
        {
            // If Class.forName fails, mClassType stays null and the next call retries; once it is
            // set, no further lookups run.
            if(mClassType == null)
            {
                //Get the android.os.SystemProperties class.
                mClassType = Class.forName("android.os.SystemProperties");
                //Get get method from the SystemProperties.
                mGetMethod = mClassType.getDeclaredMethod("get", new Class[]{String.class});
                //Get set method from the SystemProperties.
                mSetMethod = mClassType.getDeclaredMethod("set", new Class[]{String.class,String.class});
            }
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
    }

    public static void set(String key, String value) {
        init();
        try
        {
        	mSetMethod.invoke(mClassType, new Object[]{key,value});
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
    }
}
