/* Stand-in for RePlugin's plugin activity base com.qihoo360.replugin.loader.a.PluginFragmentActivity
 * (not served by any registry): with the plugins built into the host it is just a FragmentActivity. */
package com.qihoo360.replugin.loader.a;

import androidx.fragment.app.FragmentActivity;

public class PluginFragmentActivity extends FragmentActivity {
}
