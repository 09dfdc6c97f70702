/*
 * Declares an empty class that has no members or behavior.
 */
package com.renrofen.plugin.usercenter.view

class MineHeadPlaceholder {
}
