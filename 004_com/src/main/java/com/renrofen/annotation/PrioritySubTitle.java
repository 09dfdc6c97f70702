/*
 * Marker annotation for classes and other types rather than fields, retained at run time for
 * reflective lookup.
 */
package com.renrofen.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface PrioritySubTitle {
}
