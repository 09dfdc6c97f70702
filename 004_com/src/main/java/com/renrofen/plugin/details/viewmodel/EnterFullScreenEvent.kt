/*
 * Marker event with no fields, posted when the player enters full screen.
 */
package com.renrofen.plugin.details.viewmodel

class EnterFullScreenEvent
