// Stands in for the Pushwoosh 5 SDK's callback type (com.pushwoosh.function.Callback), which is not served.
package com.pushwoosh.function;

/**
 * Hears the outcome of a Pushwoosh call.
 */
public interface Callback<T, E extends Exception> {

    void process(Result<T, E> result);
}
