package com.ximalaya.tv.sdk.helper;

import com.ximalaya.tv.sdk.viewmodel.base.BaseViewModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads a screen's view model class from the type arguments of its generic base screen.
 */
public class GenericTypeUtil {

    @SuppressWarnings("unchecked")
    public static <VM extends BaseViewModel> Class<VM> getViewModelClass(Class<?> clazz) {
        while (clazz != null && clazz != Object.class) {
            Type type = clazz.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                    if (arg instanceof Class && BaseViewModel.class.isAssignableFrom((Class<?>) arg)) {
                        return (Class<VM>) arg;
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }
}
