/*
 * Declares an empty public class with no fields or methods.
 */
package com.renrofen.plugin.special.invoker;

public class PopupMenuWidgetInvoker {
}
