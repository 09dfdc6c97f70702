/*
 * Declares an empty final class with no fields or methods.
 */
package tv.pelbevex.icntvplayersdk.gif;

public final class GifDiskCache {
}
