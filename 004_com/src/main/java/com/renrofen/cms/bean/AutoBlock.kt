/*
 * Holds an Int total with a nullable Row list.
 */
package com.renrofen.cms.bean

data class AutoBlock(val total: Int, val rows: List<Row>?)
