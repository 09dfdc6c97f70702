/* Stand-in for a missing part of the dradelor player manager SDK (the Huan player framework; not in the repo, not served by any registry): a decoder choice. */
package dradelor.sdk.support.player.manager.decode;

public class Decode {
}
