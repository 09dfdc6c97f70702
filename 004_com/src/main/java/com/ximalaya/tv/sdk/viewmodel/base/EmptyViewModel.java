/*
 * A concrete BaseViewModel that adds nothing, usable wherever a view model type is required but no
 * state or requests are.
 */
package com.ximalaya.tv.sdk.viewmodel.base;

import android.app.Application;

import androidx.annotation.NonNull;

public class EmptyViewModel extends BaseViewModel {

    public EmptyViewModel(@NonNull Application application) {
        super(application);
    }
}
