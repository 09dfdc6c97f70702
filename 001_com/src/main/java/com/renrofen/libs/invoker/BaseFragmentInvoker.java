/*
 * Calls optional hooks on an object, typically a child fragment, by reflection, so the caller
 * needs no compile-time type for it. Each public method checks for null and looks the hook up by
 * name and parameter types through getDeclaredMethod. It then invokes the hook and returns its
 * result. A fixed default ("", null or false) comes back when the object is null, the hook is
 * absent or the call throws a reflection exception. Lookups are not cached, so every call repeats
 * the class walk.
 */
package com.renrofen.libs.invoker;

import android.view.KeyEvent;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BaseFragmentInvoker {
    /**
     * desc:get current child fragment contentId
     */
    public static String getContentUUID(Object object) {
        if (object == null) {
            return "";
        }
        String uuid = "";
        // Only IllegalAccessException and InvocationTargetException are caught below; if the hook
        // returns something other than a String, the ClassCastException reaches the caller.
        Method method = getDeclaredMethod(object, "getContentUUID");
        if (method != null) {
            try {
                uuid = (String) method.invoke(object);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return uuid;
    }

    /**
     * desc:get current child fragment first focus view.
     */
    public static View getFirstFocusView(Object object) {
        if (object == null) {
            return null;
        }
        View view = null;
        Method method = getDeclaredMethod(object, "getFirstFocusView");
        if (method != null) {
            try {
                view = (View) method.invoke(object);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    /**
     * desc：child fragment onBackPressed
     */
    public static boolean onBackPressed(Object object) {
        if (object == null) {
            return false;
        }
        boolean flag = false;
        Method method = getDeclaredMethod(object, "onBackPressed");
        if (method != null) {
            try {
                // The result is cast to Boolean and unboxed, so the hook must return a non-null
                // boolean for the call to succeed.
                flag = (Boolean) method.invoke(object);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    public static boolean isNoTopView(Object object) {
        if (object == null) {
            return false;
        }
        boolean flag = false;
        Method method = getDeclaredMethod(object, "isNoTopView");
        if (method != null) {
            try {
                flag = (Boolean) method.invoke(object);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }


    public static boolean dispatchKeyEvent(KeyEvent event, Object object) {
        if (object == null) {
            return false;
        }
        boolean flag = false;
        // The parameter list must be exactly KeyEvent; a hook declared with another parameter type
        // is not found, and false is returned.
        Method method = getDeclaredMethod(object, "dispatchKeyEvent", KeyEvent.class);
        if (method != null) {
            try {
                flag = (Boolean) method.invoke(object, event);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }


    /**
     * Walks from the runtime class up through its superclasses, stopping before Object, and
     * returns the first declaration found, so a subclass override wins over its parent's.
     * setAccessible lets private hooks be called too. object must be non-null; each public caller
     * checks this first.
     */
    private static Method getDeclaredMethod(Object object, String methodName, Class<?>... parameterTypes) {
        Method method = null;
        Class<?> clazz = object.getClass();
        while (clazz != Object.class) {
            try {
                method = clazz.getDeclaredMethod(methodName, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (Exception e) {
                // not declared here, try the superclass
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }

}
