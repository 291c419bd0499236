/*
 * Generic callback that reports a task's outcome: a T value on success or a U value on error.
 */
package com.dravoria.messaging.chat.listeners;

public interface TaskCompletionListener<T, U> {
    void onSuccess(T o);

    void onError(U o);
}
