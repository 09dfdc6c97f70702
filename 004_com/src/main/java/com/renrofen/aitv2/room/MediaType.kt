/*
 * Kind of media entry; NORMAL is the default and affects equality.
 */
package com.renrofen.aitv2.room

enum class MediaType {
    RECOMMEND, LOCAL, NORMAL
}
