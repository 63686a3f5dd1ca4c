/*
 * Reads or writes a field by name through reflection, searching the target's runtime class first
 * and then each superclass in turn.
 */
package com.fenrora.quqianshou.util;

import java.lang.reflect.Field;

/** Reads and writes a named field, declared on the object's class or any superclass. */
public class JavaCalls {
    public static Object getField(Object target, String name) throws NoSuchFieldException, IllegalAccessException {
        return findField(target.getClass(), name).get(target);
    }

    public static void setField(Object target, String name, Object value) throws NoSuchFieldException, IllegalAccessException {
        findField(target.getClass(), name).set(target, value);
    }

    private static Field findField(Class<?> cls, String name) throws NoSuchFieldException {
        // The nearest declaration wins, so if a subclass declares a field with the same name as
        // one in its superclass, the subclass's field is used.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                // Makes private and protected fields readable and writable through get and set.
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        // Reached only when no class up to Object declares the name.
        throw new NoSuchFieldException(name);
    }
}
