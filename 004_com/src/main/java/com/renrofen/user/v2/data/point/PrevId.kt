/*
 * Declares an empty class with no properties, constructor parameters or methods.
 */
package com.renrofen.user.v2.data.point

class PrevId {
}
