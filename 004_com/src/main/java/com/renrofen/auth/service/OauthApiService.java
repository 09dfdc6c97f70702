package com.renrofen.auth.service;

import com.renrofen.auth.model.LoginBean;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Retrofit service of the push server's sign-in (AuthHandle): the device's authentication, whose
 * answer carries the push, message, task and log settings, and the binding of an alias to the
 * device's cid.
 */
public interface OauthApiService {

    @GET("/auth/userAuth")
    Call<ResponseBody> userAuth(@QueryMap Map<String, String> params);

    @POST("/auth/bindAlias")
    Call<LoginBean> bindAlias(@Body RequestBody body);
}
