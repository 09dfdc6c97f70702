/*
 * Empty PluginProcessService subclass; all behaviour is inherited unchanged.
 */
package com.renrofen.plugin.service;

import com.tencent.shadow.dynamic.host.PluginProcessService;

public class MainPluginProcessService extends PluginProcessService {
}
