/*
 * A marker annotation for classes, kept at runtime so reflection can check for it; it holds no
 * values.
 */
package com.renrofen.plugin.special.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface BuyGoodsAD {
}
