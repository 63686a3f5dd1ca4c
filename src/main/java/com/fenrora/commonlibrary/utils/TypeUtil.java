package com.fenrora.commonlibrary.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeUtil {

    /**
     * The class given as the first type argument of the nearest generic superclass of clazz, for
     * example S for a subclass of BaseViewModel&lt;S&gt;.
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> findParamsTypeClass(Class<?> clazz) {
        Class<?> current = clazz;
        while (current != null) {
            Type type = current.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    return (Class<T>) arg;
                }
                if (arg instanceof ParameterizedType) {
                    return (Class<T>) ((ParameterizedType) arg).getRawType();
                }
            }
            current = current.getSuperclass();
        }
        throw new IllegalArgumentException(clazz + " has no generic superclass");
    }
}
