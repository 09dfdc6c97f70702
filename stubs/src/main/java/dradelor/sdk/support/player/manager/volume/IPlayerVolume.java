/* Stand-in for a missing part of the dradelor player manager SDK (the Huan player framework; not in the repo, not served by any registry): the player's volume. */
package dradelor.sdk.support.player.manager.volume;

public interface IPlayerVolume {
}
