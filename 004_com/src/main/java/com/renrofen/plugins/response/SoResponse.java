/*
 * Gson-mapped response for a native library update check. A code and a message wrap a result that
 * holds a state and a list of so entries, each with a download path and an MD5. The fields are
 * boxed Integers and object references, so keys missing from the JSON leave them null rather than
 * zero, and readers must null-check code, state and so.
 */
package com.renrofen.plugins.response;

import com.renrofen.gson.annotations.SerializedName;

import java.util.List;

public class SoResponse {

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
  private SoResult result;

  public Integer getCode() {
    return code;
  }

  public String getMsg() {
    return msg;
  }

  public SoResult getResult() {
    return result;
  }

  public void setCode(Integer code) {
    this.code = code;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public void setResult(SoResult result) {
    this.result = result;
  }

  /**
   * 需要更新的so文件对象
   * */
  public static class SoInfo {

    /**
     * 下载路径
     * */
    @SerializedName("path")
    private String path;

    /**
     * 该so文件md5值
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
   * 返回结果体定义
   * */
  public static class SoResult {

    /**
     * 需要下载的so对象数组
     * */
    @SerializedName("so")
    private List<SoInfo> so;

    @SerializedName("state")
    private Integer state;

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this result.
     */
    public List<SoInfo> getSo() {
      return so;
    }

    public Integer getState() {
      return state;
    }

    public void setSo(List<SoInfo> so) {
      this.so = so;
    }

    public void setState(Integer state) {
      this.state = state;
    }
  }
}
