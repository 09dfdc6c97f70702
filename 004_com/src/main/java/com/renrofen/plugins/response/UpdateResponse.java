/*
 * Gson-mapped upgrade response: a code and a message around an UpdateResult that may carry an apk,
 * a zip resource package, a list of extra items and a state. ZipInfo receives its parameters as a
 * JSON string. On first read it parses that string into a map and caches it, and setParams writes
 * both forms so they match. UpdateResult exposes extra and state under two getter names each, and
 * both names return the same field.
 */
package com.renrofen.plugins.response;

import com.renrofen.gson.Gson;
import com.renrofen.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 升级接口返回结果对象实体
 * */
public class UpdateResponse {

  /**
   * 返回代码
   * */
  @SerializedName("code")
  private Integer code;

  /**
   * 返回消息
   * */
  @SerializedName("msg")
  private String msg;

  /**
   * 返回结果
   * */
  @SerializedName("result")
  private UpdateResult result;

  public Integer getCode() {
    return code;
  }

  public String getMsg() {
    return msg;
  }

  public UpdateResult getResult() {
    return result;
  }

  public void setCode(Integer code) {
    this.code = code;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public void setResult(UpdateResult result) {
    this.result = result;
  }

  /**
   * Zip资源包信息对象
   * */
  public static class ZipInfo {

    /**
     * 下载路径
     * */
    @SerializedName("path")
    private String path;

    /**
     * 文件的md5值
     */
    @SerializedName("md5")
    private String md5;

    /**
     * Arrives as a JSON text, for example "{\"k\":\"v\"}", rather than as a nested object;
     * getParams turns it into a map.
     */
    @SerializedName("fileParam")
    private String fileParam;

    /**
     * Cache of the parsed fileParam; null means it has not been parsed or set yet.
     */
    private Map<String, String> params;

    /** The parsed fileParam map, as PluginLoader and PluginResultHandler read it. */
    public Map<String, String> getFileParam() {
      return getParams();
    }

    public Map<String, String> getParams() {
      // Once parsed or set, the cached map is returned even if setFileParam later changes the
      // string. A new fileParam only takes effect while params is still null.
      if(params != null) {
        return params;
      }
      try {
        // A null or empty string gives an empty immutable map, so this path never returns null.
        if(fileParam == null || fileParam.isEmpty()) {
          params = Collections.emptyMap();
        } else {
          // Parses into a raw Map.class.
          params = new Gson().fromJson(fileParam, Map.class);
        }
      } catch(Exception e) {
        e.printStackTrace();
        params = Collections.emptyMap();
      }
      return this.params;
    }

    public String getMd5() {
      return md5;
    }

    public String getPath() {
      return path;
    }

    /**
     * Keeps both forms in step: the map is cached and its JSON becomes the new fileParam.
     */
    public void setParams(Map<String, String> params) {
      this.params = params;
      this.fileParam = new Gson().toJson(params);
    }

    /**
     * Replaces only the string; a map already cached in params is kept.
     */
    public void setFileParam(String fileParam) {
      this.fileParam = fileParam;
    }

    public void setMd5(String md5) {
      this.md5 = md5;
    }

    public void setPath(String path) {
      this.path = path;
    }
  }

  /**
   * 需要更新的apk文件对象
   * */
  public static class ApkInfo {

    /**
     * 下载路径
     * */
    @SerializedName("path")
    private String path;

    /**
     * 该apk文件md5值
     * */
    @SerializedName("md5")
    private String md5;

    public String getMd5() {
      return md5;
    }

    public String getPath() {
      return path;
    }

    public void setMd5(String md5) {
      this.md5 = md5;
    }

    public void setPath(String path) {
      this.path = path;
    }
  }

  /**
   * 额外的类型实现
   * */
  public static class ExtraItem {
    /**
     * 所属App
     * */
    @SerializedName("appName")
    private String appName;

    /**
     * 所属Entry对应类名
     * */
    @SerializedName("className")
    private String className;

    @SerializedName("state")
    private Integer state;

    public String getAppName() {
      return appName;
    }

    public String getClassName() {
      return className;
    }

    public Integer getState() {
      return state;
    }

    public void setAppName(String appName) {
      this.appName = appName;
    }

    public void setClassName(String className) {
      this.className = className;
    }

    public void setState(Integer state) {
      this.state = state;
    }
  }

  /**
   * 返回结果体定义
   * */
  public static class UpdateResult {

    /**
     * 需要下载的apk对象
     * */
    @SerializedName("apk")
    private ApkInfo apk;

    @SerializedName("state")
    private Integer state;

    /**
     * 需要下载的Zip对象信息
     * */
    @SerializedName("zip")
    private ZipInfo zip;

    /**
     * 额外信息
     * */
    @SerializedName("extra")
    private List<ExtraItem> extra;

    public ApkInfo getApk() {
      return apk;
    }

    public List<ExtraItem> getExtra() {
      return extra;
    }

    /** The extra items to preload (PluginLoader reads them as items). */
    public List<ExtraItem> getItems() {
      return extra;
    }

    public Integer getState() {
      return state;
    }

    /** The result state (1 load, 2 withdraw), read by PluginResultHandler as code. */
    public Integer getCode() {
      return state;
    }

    public ZipInfo getZip() {
      return zip;
    }

    public void setApk(ApkInfo apk) {
      this.apk = apk;
    }

    public void setExtra(List<ExtraItem> extra) {
      this.extra = extra;
    }

    public void setState(Integer state) {
      this.state = state;
    }

    public void setZip(ZipInfo zip) {
      this.zip = zip;
    }
  }
}
