/*
 * Finds classes and methods by name through reflection and invokes static methods. Lookup and
 * invocation failures are printed and logged, and the result is null rather than a thrown checked
 * exception. invokeStaticMethodByName chains findClass, then findMethod (through
 * invokeStaticMethod), then Method.invoke.
 */
package com.nortalix.djcars.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ReflectUtil {
	
	/**
	 * 通过类名反射调用静态方法
	 * @param clazzName  类名
	 * @param methodName 类方法名
	 * @param parameterTypes  方法参数类型
	 * @param args 参数
	 */
	public static Object invokeStaticMethodByName(String clazzName,
			String methodName, Class<?>[] parameterTypes, Object... args) {
		// An unknown class name gives a null class, which invokeStaticMethod logs and turns into a
		// null result.
		Class<?> clazz = findClass(clazzName);
		return invokeStaticMethod(clazz, methodName, parameterTypes, args);

	}
	
	
   public static Object invokeStaticMethod(Class<?> clazz, String methodName,
	   Class<?>[] parameterTypes, Object... args) {

   		if (clazz == null) {
   			Logger.debug("clazz == null in invokeStaticMethod,clazz:"
			    + clazz + ",methodName:" + methodName);
   			return null;
   		}
   		// findMethod uses Class.getMethod, so only public methods, including inherited ones, with
   		// exactly these parameter types are found.
   		Method method = findMethod(clazz, methodName, parameterTypes);
   		if (method == null) {
   			Logger.debug("method == null in invokeStaticMethod,clazz:"
			    + clazz + ",methodName:" + methodName);
   			return null;
   		}
   		Object result = null;
   		try {
   			// Static methods are invoked with a null receiver. A null result cannot be told apart
   			// from a failure or from a method that returns null or void. IllegalArgumentException
   			// from mismatched args is not caught and reaches the caller.
   			result = method.invoke(
			    Modifier.isStatic(method.getModifiers()) ? null : clazz, args);
	   } catch (IllegalAccessException e) {
   			e.printStackTrace();
   			Logger
			    .debug("method.invoke IllegalAccessException in invokeStaticMethod,clazz:"
					    + clazz + ",methodName:" + methodName);
   		} catch (InvocationTargetException e) {
   			e.printStackTrace();
   			Logger
			    .debug(
				    "method.invoke InvocationTargetException in invokeStaticMethod,clazz:"
					    + clazz + ",methodName:" + methodName);
   		}
	   return result;
    }
	
   public static Class<?> findClass(String clazzName) {
		Class<?> clazz = null;
		try {
			clazz = Class.forName(clazzName);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Logger
			    .debug("Class.forName ClassNotFoundException in invokeStaticMethod,clazzName:"
					    + clazzName);
		}
		return clazz;
	}

	/**
	 * Returns null instead of throwing when no public method matches, and logs the class and name.
	 */
	public static Method findMethod(Class<?> clazz, String name,
			Class<?>[] parameterTypes) {
		Method method;

		try {
			method = clazz.getMethod(name, parameterTypes);
			if (method != null) {
				// Make sure the Method object is accessible
				if (Modifier.isPublic(method.getModifiers())) {
					// 只有非public的才需要设置
				} else {
					method.setAccessible(true);
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			Logger
			    .debug("clazz.getMethod NoSuchMethodException in invokeStaticMethod,clazz:"
					    + clazz + "," + "methodName：" + name);
			method = null;
		}

		return method;
	}


}
