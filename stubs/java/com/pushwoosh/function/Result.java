// Stands in for the Pushwoosh 5 SDK's call outcome (com.pushwoosh.function.Result), which is not served.
package com.pushwoosh.function;

/**
 * The outcome of a Pushwoosh call: its data, or the exception that ended it.
 */
public class Result<T, E extends Exception> {

    private final T data;
    private final E exception;

    public Result(T data, E exception) {
        this.data = data;
        this.exception = exception;
    }

    public boolean isSuccess() {
        return exception == null;
    }

    public T getData() {
        return data;
    }
}
