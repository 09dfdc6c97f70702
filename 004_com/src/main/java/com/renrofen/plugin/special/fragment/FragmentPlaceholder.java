/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.renrofen.plugin.special.fragment;

public class FragmentPlaceholder {
}
