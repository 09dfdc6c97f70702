/* Stand-in for the Tencent TVK player SDK's constant-name helper (not served by any registry): a class marked with
 * Lookup has its int constants named by value (TVKEventId.stringDefine, for log text). */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ConstantNames {
    /** The name of the static int constant of clazz that holds value, or the value itself when none does. */
    public static String nameOf(Class<?> clazz, int value) {
        for (Field field : clazz.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
                try {
                    field.setAccessible(true);
                    if (field.getInt(null) == value) {
                        return field.getName();
                    }
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        return String.valueOf(value);
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Lookup {
    }
}
