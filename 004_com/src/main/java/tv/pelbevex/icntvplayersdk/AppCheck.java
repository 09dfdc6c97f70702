/*
 * Declares an empty package-private class with no members.
 */
package tv.pelbevex.icntvplayersdk;

class AppCheck {
}
