package com.pridedex.source1.common.model;

/**
 * A value and the error met while making it; a null error means success.
 */
public class Result<T> {
    public final T t;
    public final Exception error;

    public Result(T t, Exception error) {
        this.t = t;
        this.error = error;
    }
}
