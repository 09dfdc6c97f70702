/* Stand-in for the missing part of the melsanix player SDK (not served by any registry): the ad listener a video view is given; no caller here calls a member of it. */
package com.melsanix.common.player.interfaces;

public interface AdsPlayListener {
}
