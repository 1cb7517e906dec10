package com.vellelia.mylife.lib.api.api_utils;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection wrappers that log checked reflection failures and return null in their place, so
 * every result must be null-checked.
 */
public class ReflectionHelper
{
    static private final String TAG = "ReflectionHelper";
    static private final boolean LOCAL_DEBUG = true;
    static private final boolean LOGE = true;
    /**
     * Get {@link Class} from a class name.
     */
    static public Class<?> getClassForName(String className)
    {
        // Stays null when the class cannot be found.
        Class<?> instance = null;
        try {
            instance = Class.forName(className);
        }
        catch (ClassNotFoundException e)    {
            if (LOGE)   Log.e(TAG, "> getClassForName # " + e.toString());
        }
        return instance;
    }

    /**
     * Get an instance {@link Object} from a class name.
     */
    static public Object getClassInstance(String className)
    {
        // A class name that cannot be found yields a null class, for which null is returned.
        Class<?> instance = getClassForName(className);
        return instance == null ? null : getClassInstance(instance);
    }

    /**
     * Get an instance {@link Object} of a {@link Class}.
     */
    static public Object getClassInstance(Class<?> instance)
    {
        Object c = null;
        try {
            c = instance.newInstance();
        }
        catch (InstantiationException e) {
            if (LOGE)   Log.e(TAG, "> getClassInstance # " + e.toString());
        }
        catch (IllegalAccessException e)    {
            if (LOGE)   Log.e(TAG, "> getClassInstance # " + e.toString());
        }
        return c;
    }

    /**
     * Get an instance {@link Object} of a {@link Class} through its first declared constructor,
     * even if that constructor is not accessible.
     */
    static public Object getClassInstanceForHiddenClass(Class<?> instance)
    {
        Object c = null;
        // The order of getDeclaredConstructors is not specified, so "first" is not a stable choice
        // for classes with several constructors.
        Constructor<?> constructors[] = instance.getDeclaredConstructors();
        // Throws ArrayIndexOutOfBoundsException for types with no declared constructors, such as
        // interfaces or primitives.
        Constructor<?> constructor = constructors[0];
        constructor.setAccessible(true);
        try {
             // Passing null arguments works only for a no-argument constructor; any other one
             // gives IllegalArgumentException, which is logged and yields null.
             c = constructor.newInstance((Object[]) null);
        } catch (IllegalArgumentException e) {
            if (LOGE)   Log.e(TAG, "> getClassInstanceForHiddenClass # " + e.toString());
        } catch (InstantiationException e) {
            if (LOGE)   Log.e(TAG, "> getClassInstanceForHiddenClass # " + e.toString());
        } catch (IllegalAccessException e) {
            if (LOGE)   Log.e(TAG, "> getClassInstanceForHiddenClass # " + e.toString());
        } catch (InvocationTargetException e) {
            if (LOGE)   Log.e(TAG, "> getClassInstanceForHiddenClass # " + e.toString());
        }
        return c;
    }

    /**
     * Get a method {@link Method} of {@link Class}.
     */
    static public Method getMethod(Class<?> instance, String methodName, Class<?>... parameterTypes)
    {
        Method method = null;
        try {
            method = instance.getMethod(methodName, parameterTypes);
        }
        catch (SecurityException e) {
            if (LOGE) Log.e(TAG, "> getMethod # " + e.toString());
        }
        catch (NoSuchMethodException e) {
            if (LOGE) Log.e(TAG, "> getMethod # " + e.toString());
        }

        return method;
    }

    /**
     * Get a declared method {@link Method} of {@link Class}.
     */
    static public Method getDeclaredMethod(Class<?> instance, String methodName, Class<?>... parameterTypes)
    {
        Method method = null;
        try {
            method = instance.getDeclaredMethod(methodName, parameterTypes);
        }
        catch (SecurityException e) {
            if (LOGE) Log.e(TAG, "> getDeclaredMethod # " + e.toString());
        }
        catch (NoSuchMethodException e) {
            if (LOGE) Log.e(TAG, "> getDeclaredMethod # " + e.toString());
        }

        return method;
    }

    /**
     * Invoke a {@link Method} on an object and return its result.
     */
    static public Object invoke(Method methodName, Object originalObject, Object... args)   {
        Object obj = null;
        try {
            // The processors and parsers are package-private classes called from other packages.
            methodName.setAccessible(true);
            obj  = methodName.invoke(originalObject, args);
        }
        catch (IllegalArgumentException e) {
            if (LOGE) Log.e(TAG, "> invoke # " + e.toString());
        }
        catch (IllegalAccessException e) {
            if (LOGE) Log.e(TAG, "> invoke # " + e.toString());
        }
        catch (InvocationTargetException e) {
            // The cause is logged here because it holds the exception thrown by the invoked
            // method.
            if (LOGE) Log.e(TAG, "> invoke # " + e.getCause());
        }

        return obj;
    }
}
