package com.renrofen.host.plugin.bean;

/**
 * An entry of PluginConfig's "classes" list in the server plugin config. Nothing reads its
 * fields yet, so none are declared.
 */
public class PluginClass {
}
