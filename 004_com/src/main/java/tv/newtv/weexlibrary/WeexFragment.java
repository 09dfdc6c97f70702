/*
 * Declares a public class WeexFragment that has no fields or methods.
 */
package tv.newtv.weexlibrary;

public class WeexFragment {
}
