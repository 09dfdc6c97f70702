/* Stand-in for a missing part of the melsanix player SDK (not served by any registry): an ad of a video, as AdInfoHandler keeps it by slot; no caller here reads a member of it. */
package com.melsanix.common.player.model;

public class AdModel {
}
