package com.renrofen.task.http;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Retrofit service of the task server: TaskHandel asks it for the trigger rules and their checks,
 * with the path and query already joined ("/triggerRule/queryTriggerRuleList?...").
 */
public interface TaskService {

    @GET
    Call<ResponseBody> requestServer(@Url String query);
}
