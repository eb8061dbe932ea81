/*
 * One method, then, takes a finished task's state and returns any object as its result.
 */
package unnamed;

/** Work to run once a task completes. */
public interface Continuation {

	Object then(TaskState task);
}
