/*
 * Shared state of one task, guarded by lock. runContinuation runs a continuation on an executor
 * and stores its return value or exception in the setter's task. It then marks that task complete,
 * wakes the threads waiting on lock, and finally runs that task's queued continuations outside the
 * lock.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** A task's state: its result or error once complete, and the continuations waiting for it. */
public final class TaskState {

	/**
	 * A cached pool that creates threads on demand and reuses idle ones.
	 */
	static final Executor backgroundExecutor = Executors.newCachedThreadPool();

	final Object lock = new Object();
	boolean complete;
	boolean cancelled;
	Object result;
	Exception error;
	private final List<Continuation> continuations = new ArrayList<Continuation>();

	static void access$4400(TaskState task) {
		task.complete = true;
	}

	static void access$4500(TaskState task) {
		task.cancelled = true;
	}

	/** Runs the continuations that waited for the task. */
	static void access$4600(TaskState task) {
		for (Continuation continuation : task.continuations) {
			continuation.then(task);
		}
		// Clearing the list means each continuation runs only once.
		task.continuations.clear();
	}

	/** Runs the continuation on the executor and completes the setter's task with its outcome. */
	static void runContinuation(final TaskResultSetter setter, final Continuation continuation, final TaskState task,
			Executor executor) {
		executor.execute(new Runnable() {
			public void run() {
				synchronized (setter.task.lock) {
					try {
						setter.task.result = continuation.then(task);
					} catch (Exception e) {
						// When then throws, result stays as it was and only error is set.
						setter.task.error = e;
					}
					access$4400(setter.task);
					// Wakes threads blocked in lock.wait for completion; the flags are set before
					// this so woken threads see them.
					setter.task.lock.notifyAll();
				}
				// Runs after the lock is released, so continuations do not run while holding lock.
				access$4600(setter.task);
			}
		});
	}
}
