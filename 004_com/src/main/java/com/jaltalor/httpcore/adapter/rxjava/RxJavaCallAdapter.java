/*
 * Adapts calls whose declared type is Observable, so that subscribing runs the call and then
 * either emits its result or throws. Any status other than 200 becomes an HttpException. Its
 * message comes from parseResponseErrorMsg, which reads the JSON error body into ErrorBean.
 */
package com.jaltalor.httpcore.adapter.rxjava;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jaltalor.httpcore.Call;
import com.jaltalor.httpcore.CallAdapter;
import com.jaltalor.httpcore.HttpException;
import com.jaltalor.httpcore.Response;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.functions.Func1;
import com.renrofen.gson.Gson;
import com.renrofen.gson.annotations.SerializedName;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Wraps each call in an Observable that runs the call synchronously when subscribed and emits the
 * decoded body, or the whole Response when isBody is false.
 */
final class RxJavaCallAdapter<R> implements CallAdapter<R, Object> {
  private final Type responseType;
  private final boolean isBody;

  RxJavaCallAdapter(Type responseType, boolean isBody) {
    this.responseType = responseType;
    this.isBody = isBody;
  }

  @Override public Type responseType() {
    return responseType;
  }

  @Override public Object adapt(final Call<R> call) {
    return Observable.create(new Func1<Void, Object>() {
      @Override public Object call(Void aVoid) {
        try {
          Response<R> response = call.execute();
          // Only exactly 200 passes, so a 201 or 204 is also treated as an error here.
          if (response.code() != 200){
            String errorMsg="RxJavaCallAdapter response error! " + response;
            throw new HttpException(response,parseResponseErrorMsg(response));
          }
          return isBody ? response.body() : response;
        } catch (IOException e) {
          String errorMsg="RxJavaCallAdapter adapt() " + e;
          // The overriding call method declares no checked exceptions, so the IOException is
          // rethrown unchecked with the original as its cause.
          throw new RuntimeException(e);
        }
      }
    });
  }
  @NonNull
  public String parseResponseErrorMsg(Response<R> response) {
    // Any failure while reading or parsing the error body falls through to the fixed fallback
    // message. A null errorBody does too, because its NullPointerException is caught here.
    try {
      Gson gson=new Gson();
      ErrorBean bean = gson.fromJson(response.errorBody().string(), ErrorBean.class);
      // An error body that parses but has a missing or empty error_desc also yields the fallback.
      if(bean!=null&& !TextUtils.isEmpty(bean.errorDesc)){
        return bean.errorDesc;
      }
    } catch (Exception e) {
      String errorMsg="RxJavaCallAdapter parseResponseErrorMsg() " + e.getMessage();
    }
    return "服务器开小差了~";
  }
  final class ErrorBean{
    @SerializedName("error_no")
    public int errorNo;
    @SerializedName("error_code")
    public String errorCode;
    @SerializedName("error_desc")
    public String errorDesc;
  }
}
