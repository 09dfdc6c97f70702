/*
 * Supplies a RxJavaCallAdapter for service methods declared to return Observable. It works out the
 * type to decode and whether callers want the body or the whole Response. Returning null for other
 * return types lets other factories be tried.
 */
package com.jaltalor.httpcore.adapter.rxjava;

import com.jaltalor.httpcore.CallAdapter;
import com.jaltalor.httpcore.Response;
import com.jaltalor.httpcore.Retrofit;
import com.jaltalor.rxcore.Observable;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class RxJavaCallAdapterFactory extends CallAdapter.Factory {
  public static RxJavaCallAdapterFactory create() {
    return new RxJavaCallAdapterFactory();
  }

  @Override
  public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
    Class<?> rawType = getRawType(returnType);
    if (rawType != Observable.class) {
      return null;
    }

    // A raw Observable gives no element type to decode into, so it is rejected.
    if (!(returnType instanceof ParameterizedType)) {
      throw new IllegalStateException(Observable.class.getSimpleName()
          + " return type must be parameterized"
          + " as " + Observable.class.getSimpleName()
          + "<Foo> or " + Observable.class.getSimpleName() + "<? extends Foo>");
    }
    Type observableType = getParameterUpperBound(0, (ParameterizedType) returnType);
    Class<?> rawObservableType = getRawType(observableType);
    boolean isBody;
    // For Observable<Response<User>>, the inner User is the type to decode and isBody is false.
    // For Observable<User>, isBody is true and User is decoded directly.
    if (rawObservableType == Response.class) {
      if (!(observableType instanceof ParameterizedType)) {
        throw new IllegalStateException("Response must be parameterized"
            + " as Response<Foo> or Response<? extends Foo>");
      }
      observableType = getParameterUpperBound(0, (ParameterizedType) observableType);
      isBody = false;
    } else {
      isBody = true;
    }

    return new RxJavaCallAdapter<>(observableType, isBody);
  }
}
