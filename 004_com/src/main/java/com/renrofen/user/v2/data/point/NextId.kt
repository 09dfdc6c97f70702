/*
 * Declares an empty class that has no properties or behavior.
 */
package com.renrofen.user.v2.data.point

class NextId
