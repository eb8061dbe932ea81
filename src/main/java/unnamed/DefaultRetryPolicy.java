/*
 * Tracks the attempt count and timeout for a request; each retry raises the timeout and rethrows
 * the error once the retry budget is spent.
 */
package unnamed;

public final class DefaultRetryPolicy implements RetryPolicy {

	private final float backoffMultiplier;
	private final int maxRetries;
	private int attemptCount;
	private int currentTimeout;

	public DefaultRetryPolicy() {
		this(2500, 1, 1.0F);
	}

	public DefaultRetryPolicy(int initialTimeout, int maxNumRetries,
			float backoffMult) {
		currentTimeout = initialTimeout;
		maxRetries = maxNumRetries;
		backoffMultiplier = backoffMult;
	}

	@Override
	public final int getCurrentTimeout() {
		return currentTimeout;
	}

	@Override
	public final int getAttemptCount() {
		return attemptCount;
	}

	/**
	 * With the defaults (2500, 1 retry, multiplier 1.0), the first retry raises the timeout to
	 * 5000 and returns; the second makes attemptCount 2, which exceeds 1, so the error is
	 * rethrown.
	 */
	@Override
	public final void retry(RequestError error) throws RequestError {
		attemptCount++;
		currentTimeout = (int)(currentTimeout + currentTimeout * backoffMultiplier);
		
		boolean doSomething = attemptCount <= maxRetries ? true : false;
		
		if(doSomething) {
			return;
		}
		else {
			throw error;
		}
	}
}
