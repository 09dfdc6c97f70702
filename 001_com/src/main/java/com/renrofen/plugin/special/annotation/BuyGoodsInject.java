/*
 * A marker annotation for fields, kept at runtime so reflection can find the fields it marks; it
 * holds no values.
 */
package com.renrofen.plugin.special.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface BuyGoodsInject {
}
