/*
 * Declares an empty interface with no methods for types to implement.
 */
package com.renrofen.plugin.usercenter.view;

public interface Marker {
}
