package unnamed;

import java.util.concurrent.Executor;

/**
 * An {@link Executor} that limits the recursion depth of the enqueued {@link Runnable
 * Runnables}.
 *
 * <p>When the recursion depth exceeds the limit, any remaining runnables
 * are enqueued to an inner executor.
 */
final class DepthLimitedExecutor implements Executor
  {
  /**
   * Per-thread count of nested execute calls. It is removed at zero, so idle threads keep no
   * entry.
   */
  private ThreadLocal<Integer> depthCounter = new ThreadLocal<Integer> ();

  private DepthLimitedExecutor ()
    {
    }

  DepthLimitedExecutor (final byte unused)
    {
    this ();
    }

  private int decrementDepth ()
    {
    Integer depth = depthCounter.get ();
    if (depth == null)
      {
      depth = 0;
      }

    --depth;

    if (depth == 0)
      {
      depthCounter.remove ();
      }
    else
      {
      depthCounter.set (depth);
      }

    return (depth);
    }

  @Override public final void execute (final Runnable command)
    {
    Integer depth = depthCounter.get ();
    if (depth == null)
      {
      depth = 0;
      }

    ++depth;
    depthCounter.set (depth);

    try
      {
      // Up to 15 nested calls run inline. The 16th and deeper go to the background executor, which
      // stops the stack from growing further.
      if (depth <= 15)
        {
        command.run ();
        }
      else
        {
        TaskState.backgroundExecutor.execute (command);
        }
      }
    finally
      {
      // Runs in finally, so a throwing command still lowers the depth.
      decrementDepth ();
      }
    } // End of method execute

  } // End of final class DepthLimitedExecutor
