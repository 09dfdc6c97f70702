/* Stand-in for a missing part of the dradelor player manager SDK (not served by any registry): the kind of an ad; no caller here names a kind. */
package dradelor.sdk.support.player.manager.ad;

public enum ADTypeModel {
}
