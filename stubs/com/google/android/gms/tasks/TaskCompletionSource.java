// Stand-in for Google Play services Tasks (com.google.android.gms.tasks): the producer's side of a Task.
package com.google.android.gms.tasks;

/**
 * A second setResult or setException throws a plain IllegalStateException, where the Tasks API
 * throws its subclass DuplicateTaskCompletionException.
 */
public class TaskCompletionSource<TResult> {
    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        if (!task.complete(result, null)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public void setException(Exception e) {
        if (e == null) {
            throw new NullPointerException("Exception must not be null");
        }
        if (!task.complete(null, e)) {
            throw new IllegalStateException("Task is already complete");
        }
    }
}
