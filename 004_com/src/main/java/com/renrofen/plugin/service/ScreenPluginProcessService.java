/*
 * PluginProcessService subclass that adds nothing, so the parent supplies all behaviour.
 */
package com.renrofen.plugin.service;

import com.tencent.shadow.dynamic.host.PluginProcessService;

public class ScreenPluginProcessService extends PluginProcessService {
}
