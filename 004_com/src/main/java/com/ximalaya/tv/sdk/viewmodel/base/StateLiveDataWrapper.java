/*
 * Pairs a payload with a load state and a message so that one LiveData can carry loading, success
 * and failure. Factory methods fix the state, and where a value isn't given they set the message
 * to an empty string and the data to null. Fields are set once in the constructor and never
 * changed.
 */
package com.ximalaya.tv.sdk.viewmodel.base;

public class StateLiveDataWrapper<T> {
    public enum State {
        LOADING, SUCCESS, ERROR
    }

    private T data;
    private State state;
    private String message;

    public StateLiveDataWrapper(State state, String message, T data) {
        this.state = state;
        this.message = message;
        this.data = data;
    }

    public static <T> StateLiveDataWrapper<T> createError() {
        return new StateLiveDataWrapper<T>(State.ERROR, "", null);
    }

    public static <T> StateLiveDataWrapper<T> createErrorMessage(String message) {
        return new StateLiveDataWrapper<>(State.ERROR, message, null);
    }

    /**
     * The only error factory that keeps a payload alongside the message.
     */
    public static <T> StateLiveDataWrapper<T> createErrorWithData(String message, T data) {
        return new StateLiveDataWrapper<>(State.ERROR, message, data);
    }

    public static <T> StateLiveDataWrapper<T> createLoading() {
        return new StateLiveDataWrapper<>(State.LOADING, "", null);
    }

    public static <T> StateLiveDataWrapper<T> createSuccess() {
        return new StateLiveDataWrapper<>(State.SUCCESS, "", null);
    }

    public static <T> StateLiveDataWrapper<T> createSuccessWithData(T data) {
        return new StateLiveDataWrapper<>(State.SUCCESS, "", data);
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Each factory sets exactly one of the three states, so exactly one of isError, isLoading and
     * isSuccess is true; a wrapper built directly with a null state returns false from all three.
     */
    public boolean isError() {
        return state == State.ERROR;
    }

    public boolean isLoading() {
        return state == State.LOADING;
    }

    public boolean isSuccess() {
        return state == State.SUCCESS;
    }
}
