/*
 * Holds one package-private constant flag, usePlugin, fixed at true.
 */
package tv.pelbevex.icntvplayersdk.plugin;

public class PluginConstant {

    static final boolean usePlugin = true;
}
