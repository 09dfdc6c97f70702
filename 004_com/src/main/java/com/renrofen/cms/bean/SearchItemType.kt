/*
 * A marker annotation kept only in source and absent from compiled classes.
 */
package com.renrofen.cms.bean

@Retention(AnnotationRetention.SOURCE)
annotation class SearchItemType
