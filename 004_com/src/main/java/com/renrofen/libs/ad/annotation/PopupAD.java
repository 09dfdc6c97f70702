/*
 * Marker annotation with no elements, allowed only on type declarations and kept at runtime so
 * reflection can read it.
 */
package com.renrofen.libs.ad.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface PopupAD {
}
