/*
 * Continuation that, when a finished task is passed in, hands the stored result setter, the
 * wrapped continuation, that task and the executor to TaskState.runContinuation. It then returns
 * null.
 */
package unnamed;

import java.util.concurrent.Executor;

// runs the given continuation once the task has completed
final class TaskContinuation implements Continuation
{
	final TaskState self;
	final TaskResultSetter result;
	final Continuation continuation;
	final Executor executor;
	
	TaskContinuation(
			final TaskState _self,
			final TaskResultSetter _result,
			final Continuation _continuation,
			final Executor _execution)
	{
		super();
		self = _self;
		result = _result;
		continuation = _continuation;
		executor = _execution;
	}

	@Override public Object then(final TaskState task)
	{
		TaskState.runContinuation(result, continuation, task, executor);
		return null;
	}
}
