/* Stand-in for a missing part of the dradelor player manager SDK (the Huan player framework; not in the repo, not served by any registry): an aspect ratio. */
package dradelor.sdk.support.player.manager.aspect;

public class AspectRatio {
}
