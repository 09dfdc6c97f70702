/*
 * Empty PluginProcessService subclass; every behaviour comes from the parent class.
 */
package com.renrofen.plugin.service;

import com.tencent.shadow.dynamic.host.PluginProcessService;

public class QuickAppPluginProcessService extends PluginProcessService {
}
