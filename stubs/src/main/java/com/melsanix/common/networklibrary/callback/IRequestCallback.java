/* Stand-in for the melsanix (Maiduidui) player SDK's network layer (the partner library is not in the repo and no registry serves it): the request callback. */
package com.melsanix.common.networklibrary.callback;

import com.melsanix.common.networklibrary.entity.ResponseBaseModel;

public interface IRequestCallback {
    void onSuccessInBackground(ResponseBaseModel responseModel);

    void onSuccess(ResponseBaseModel responseModel);

    void onFailure(Throwable throwable);
}
