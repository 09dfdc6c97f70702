/*
 * Gives the details plugin access to ad settings held by the "publib" plugin through two RePlugin
 * channels. Most getters and setters go through getRemote, which fetches the "adRemote" binder on
 * every call and wraps it as an AdRemote proxy. Any failure, including a missing binder, is
 * caught, so string getters return an empty string and setters do nothing. Listener registration
 * uses reflection instead: invoke loads the class named by CLASS_PATH with the publib class
 * loader, looks up a public method and calls it on the object that the static "get" method
 * returns. Nothing is cached, so each call looks up the binder or class again.
 */
package com.renrofen.plugin.details.conn.ad;

import android.os.IBinder;
import android.text.TextUtils;

import com.renrofen.plugin.publib.AdRemote;
import com.qihoo360.replugin.RePlugin;

import java.lang.reflect.Method;

public class ADConfig {
  /**
   * Resolved through the publib class loader, not this plugin's own; if the class is absent there,
   * getPlayerClass returns null.
   */
  private static final String CLASS_PATH = "com.renrofen.plugin.publib.ad.ADConfig";

  private ADConfig() {
  }

  /**
   * The instance is created when Holder is first loaded, which the JVM does once, on the first
   * call here.
   */
  public static ADConfig getInstance() {
    return ADConfig.Holder.instance;
  }

  public static ClassLoader getPlayerPluginClassLoader() {
    // Null when RePlugin has no class loader for publib; the methods below treat null as the class
    // being unavailable.
    ClassLoader cl = RePlugin.fetchClassLoader("publib");
    return cl == null ? null : cl;
  }

  /**
   * Null both when the loader is missing and when the class cannot be found; only the second case
   * prints a stack trace.
   */
  public static Class getPlayerClass() {
    Class clazz = null;
    ClassLoader loader = getPlayerPluginClassLoader();
    if (loader != null) {
      try {
        clazz = loader.loadClass(CLASS_PATH);
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
      }
    }
    return clazz;
  }

  /**
   * Only public methods, inherited ones included, are found; a null argClasses matches a method
   * with no parameters. A null clazz raises NullPointerException, which the broad catch turns into
   * a null result.
   */
  public static Method getMethod(Class clazz, String methodName, Class[] argClasses) {
    Method method = null;
    try {
      method = clazz.getMethod(methodName, argClasses);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return method;
  }

  /**
   * Looks up a no-argument method and calls it on receiver; pass null as receiver for a static
   * method. When the class or method lookup fails, method is null and the resulting exception is
   * caught, so the result is null.
   */
  public static Object invoke(String methodName, Object receiver) {
    Object ret = null;
    Method method = getMethod(getPlayerClass(), methodName, null);
    try {
      ret = method.invoke(receiver);
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ret;
  }

  /**
   * args are matched by position to argClasses; a count or type mismatch throws
   * IllegalArgumentException inside method.invoke, which is caught and yields null.
   */
  public static Object invoke(String methodName, Object receiver, Class[] argClasses, Object... args) {
    Method method = getMethod(getPlayerClass(), methodName, argClasses);
    try {
      return method.invoke(receiver, args);
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Calls the static no-argument "get" on the loaded class; its result is the receiver for the
   * listener calls below.
   */
  private static Object get() {
    return invoke("get", null);
  }

  public AdRemote getRemote() {
    // Looked up anew on each call; asInterface turns the raw binder into an AdRemote proxy, and a
    // null binder gives null.
    IBinder binder = RePlugin.fetchBinder("publib", "adRemote");
    return binder != null ? AdRemote.Stub.asInterface(binder) : null;
  }

  /**
   * 详情页广告配置顺序
   */
  public String getCarousel() {
    // When getRemote returns null the call throws NullPointerException; that and remote call
    // failures are all caught, so an empty string comes back. The other remote getters and setters
    // follow the same pattern.
    try {
      return getRemote().getCarousel();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * 详情页广告配置顺序
   * @param carousel String
   */
  public void setCarousel(String carousel) {
    try {
      getRemote().setCarousel(carousel);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 节目ID
   */
  public String getProgramId() {
    try {
      return getRemote().getProgramId();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * 节目ID
   * @param programId String
   */
  public void setProgramId(String programId) {
    try {
      getRemote().setProgramId(programId);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 成片Id
   */
  public String getSeriesID() {
    try {
      return getRemote().getSeriesID();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  public void setSeriesID(String seriesID) {
    // Defaults load to true, so this overload always passes that flag on to the remote setter.
    setSeriesID(seriesID, true);
  }

  /**
   * 总-分
   */
  public String getSource() {
    try {
      return getRemote().getSource();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * 总-分
   * @param source String
   */
  public void setSource(String source) {
    try {
      getRemote().setSource(source);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 是否重新加载广告
   */
  public void setSeriesID(String seriesID, boolean load) {
    try {
      getRemote().setSeriesID(seriesID, load);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 栏目id列表(0"),1","4 ...)
   */
  public String getCategoryIds() {
    try {
      return getRemote().getCategoryIds();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * 栏目id列表(0"),1","4 ...)
   * @param categoryIds String
   */
  public void setCategoryIds(String categoryIds) {
    try {
      getRemote().setCategoryIds(categoryIds);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 频道id(一级栏目ID)
   */
  public String getColumnId() {
    try {
      return getRemote().getColumnId();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * 播放时长(秒)
   */
  public int getIntSecondDuration () {
    // For example "90" gives 90; null or "" skips parsing and gives 0, and a non-integer such as
    // "1.5" makes parseInt throw, which also gives 0.
    String strDuration = getDuration();
    int seconds = 0;
    if (!TextUtils.isEmpty(strDuration)) {
      try {
        seconds = Integer.parseInt(strDuration);
      }catch (Exception e) {
        seconds = 0;
      }
    }
    return seconds;
  }

  /**
   * 播放时长(毫秒)
   */
  public int getIntMillisDuration() {
    String strDuration = getDuration();
    int millis = 0;
    if (!TextUtils.isEmpty(strDuration)) {
      try {
        millis = Integer.parseInt(strDuration);
        // Multiplies in int: "90" gives 90000, while values above 2147483 seconds exceed the int
        // range and wrap without any exception.
        millis = millis * 1000;
      }catch (Exception e) {
        millis = 0;
      }
    }
    return millis;
  }

  /**
   * 视频系列ID(专辑ID)
   */
  public String getSeriesUUID() {
    try {
      return getRemote().getSeriesUUID();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * 视频系列ID(专辑ID)
   * @param seriesUUID String
   */
  public void setSeriesUUID (String seriesUUID) {
    try {
      getRemote().setSeriesUUID(seriesUUID);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Vip标识(0 表示免费，3 表示VIP，4 表示点播)
   */
  public String getVipFlag() {
    try {
      return getRemote().getVipFlag();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * Vip标识(0 表示免费，3 表示VIP，4 表示点播)
   * @param vipFlag String
   */
  public void setVipFlag(String vipFlag) {
    try {
      getRemote().setVipFlag(vipFlag);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 播放时长(秒)
   */
  public String getDuration() {
    try {
      return getRemote().getDuration();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * 播放时长(秒)
   * @param duration String
   */
  public void setDuration(String duration) {
      try {
          getRemote().setDuration(duration);
      } catch (Exception e) {
          e.printStackTrace();
      }
  }

  public void setColumnId(String columnId){
      try{
          getRemote().setColumnId(columnId);
      }catch (Exception e){
          e.printStackTrace();
      }
  }

  /**
   * 二级栏目id
   */
  public String getSecondColumnId() {
    try {
      return getRemote().getSecondColumnId();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * 二级栏目id
   * @param secondColumnId String
   */
  public void setSecondColumnId(String secondColumnId) {
    try {
      getRemote().setSecondColumnId(secondColumnId);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 专辑类型
   */
  public String getVideoType() {
      try{
          return getRemote().getVideoType();
      }catch (Exception e){
          e.printStackTrace();
      }
      return "";
  }

  /**
   * 专辑类型
   * @param videoType String
   */
  public void setVideoType(String videoType) {
    try {
      getRemote().setVideoType(videoType);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 类别名称
   */
  public String getVideoClass() {
    try {
      return getRemote().getVideoClass();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * 类别名称
   * @param videoClass String
   */
  public void setVideoClass(String videoClass) {
    try {
      getRemote().setVideoClass(videoClass);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 内容标签 (the content's tags, e.g. content.getTags())
   * @param tag String
   */
  public void setTag(String tag) {
    try {
      getRemote().setTag(tag);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void registerListener(ColumnListener listener) {
    // The remote method is looked up with an Object parameter, so the listener travels as a plain
    // Object; any failure on the reflective path is swallowed and the caller gets no sign of it.
    invoke("registerListener", get(), new Class[]{Object.class}, listener);
  }

  public void removeListener(ColumnListener listener) {
    // Follows the same reflective path as registerListener, with the same silent handling of
    // failures.
    invoke("removeListener", get(), new Class[]{Object.class}, listener);
  }

  private static class Holder {
    private static final ADConfig instance = new ADConfig();
  }

  /**
   * Handed to the publib plugin through registerListener; receive carries no arguments.
   */
  public interface ColumnListener {
    void receive();
  }
}
