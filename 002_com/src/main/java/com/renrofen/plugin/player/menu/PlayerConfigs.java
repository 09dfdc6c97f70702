/*
 * Keeps one PlayConfig for each View in a static map shared across callers. getConfig creates and
 * stores a config the first time a key is asked for, hands it to an optional callback and returns
 * it. clearConfig releases the config and removes the entry. Null keys are ignored by every
 * method.
 */
package com.renrofen.plugin.player.menu;

import android.util.Log;
import android.view.View;

import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;

import java.util.HashMap;

public class PlayerConfigs {

  /**
   * Holds strong references to each key view and its config until clearConfig removes them.
   */
  private static HashMap<View, NewTVLauncherPlayerView.PlayConfig> configs = new HashMap<>();

  public static NewTVLauncherPlayerView.PlayConfig getConfig(View key,
      NewTVLauncherPlayerView.ConfigCallback callback) {
    if (key == null) {
      return null;
    }
    NewTVLauncherPlayerView.PlayConfig config = null;
    if (configs.containsKey(key)) {
      config = configs.get(key);
    } else {
      config = new NewTVLauncherPlayerView.PlayConfig();
      putConfig(key, config);
    }
    if (callback != null) {
      // The callback gets the config whether it was just created or already stored, so it can also
      // adjust an existing one.
      callback.onConfig(config);
    }
    Log.e("PlayerLibary", "getConfig parent=" + key + " config=" + config);
    return config;
  }

  public static boolean hasConfig(View key) {
    if (key == null) {
      return false;
    }
    return configs.containsKey(key);
  }

  public static void putConfig(View key, NewTVLauncherPlayerView.PlayConfig config) {
    if (key != null && config != null) {
      Log.e("PlayerLibary", "putConfig parent=" + key + " config=" + config);
      configs.put(key, config);
    }
  }

  public static void clearConfig(View key) {
    if (key == null) {
      Log.d("PlayerLibary", "clearConfig parent=null");
      return;
    }
    if (configs.containsKey(key)) {
      NewTVLauncherPlayerView.PlayConfig config = configs.get(key);
      Log.e("PlayerLibary", "clearConfig parent=" + key + " config=" + config);
      // release runs only for a non-null stored value, but the entry is removed either way.
      if (config != null) {
        configs.get(key).release();
      }
      configs.remove(key);
    } else {
      Log.e("PlayerLibary", "clearConfig parent=" + key + " not exit.");
    }
  }
}
