package unnamed;

/**
 * An object that can be used to set the result of a task, and complete it.
 */
public final class TaskResultSetter {

    /**
     * The underlying task.
     */
    public final TaskState task;

    /**
     * The byte argument is ignored; this is the package-visible way to create a setter.
     */
    TaskResultSetter(final TaskState task, final byte unused) {
        this(task);
    }

    /**
     * Creates a new task result setter that controls the state of the specified task.
     *
     * @param task The underlying {@link TaskState} instance.
     */
    private TaskResultSetter(final TaskState task) {
        this.task = task;
    }

    /**
     * Tries completing the task by marking it as cancelled.
     *
     * @return <code>true</code> if the task has been marked as cancelled; <code>false</code> otherwise.
     */
    private boolean trySetCancelled() {

        // Lock for synchronization
        synchronized (task.lock) {

            // Check if the task is completed
            if (task.complete) {
                // Already complete: nothing changes and the caller decides whether to throw.
                return false;
            }

            // Mark as completed and cancelled
            TaskState.access$4400(task);
            TaskState.access$4500(task);
            // Called while task.lock is still held and after the state changes, so waiting threads
            // resume only after those changes are in place.
            task.lock.notifyAll();
            TaskState.access$4600(task);

            return true;
        }
    }

    /**
     * Tries completing the task by marking it as complete and specifying its result.
     *
     * @param result The task result.
     * @return <code>true</code> if the task has been marked as complete; <code>false</code> otherwise.
     */
    private boolean trySetResult(final Object result) {

        // Lock for synchronization
        synchronized (task.lock) {

            // Check if the task is completed
            if (task.complete) {
                return false;
            }

            // Mark as completed and set the result
            TaskState.access$4400(task);
            // A null result is stored as given; it is written before notifyAll so woken waiters
            // can read it.
            task.result = result;
            task.lock.notifyAll();
            TaskState.access$4600(task);

            return true;
        }
    }

    /**
     * Tries completing the task by marking it as complete and specifying the error that occurred during the task.
     *
     * @param error The error.
     * @return <code>true</code> if the task has been marked as complete; <code>false</code> otherwise.
     */
    private boolean trySetError(final Exception error) {

        // Lock for synchronization
        synchronized (task.lock) {

            // Check if the task is completed
            if (task.complete) {
                return false;
            }

            // Mark as completed and set the error object
            TaskState.access$4400(task);
            // Written before notifyAll so woken waiters can read it; a null error is stored as
            // given.
            task.error = error;
            task.lock.notifyAll();
            TaskState.access$4600(task);

            return true;
        }
    }

    /**
     * Marks the task as cancelled.
     *
     * @throws java.lang.IllegalStateException If the task is already complete.
     */
    public final void cancel() {
        // Unlike trySetCancelled, this throws when the task has already finished, so completing a
        // task twice fails loudly instead of being a no-op.
        if (!trySetCancelled()) {
            throw new IllegalStateException("Cannot cancel a completed task.");
        }
    }

    /**
     * Completes the task with the given result.
     *
     * @param result The task result.
     * @throws java.lang.IllegalStateException If the task is already complete.
     */
    public final void setResult(final Object result) {
        // Throws instead of overwriting the result of a finished task.
        if (!trySetResult(result)) {
            throw new IllegalStateException("Cannot set the result of a completed task.");
        }
    }

    /**
     * Completes the task with the given error.
     *
     * @param error The task error.
     * @throws java.lang.IllegalStateException If the task is already complete.
     */
    public final void setError(final Exception error) {
        // Throws instead of replacing the outcome of a finished task.
        if (!trySetError(error)) {
            throw new IllegalStateException("Cannot set the error on a completed task.");
        }
    }

}
