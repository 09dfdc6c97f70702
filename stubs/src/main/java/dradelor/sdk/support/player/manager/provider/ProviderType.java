/* Stand-in for a missing part of the dradelor player manager SDK (the Huan player framework; not in the repo, not served by any registry): the provider kinds. */
package dradelor.sdk.support.player.manager.provider;

public enum ProviderType {
}
