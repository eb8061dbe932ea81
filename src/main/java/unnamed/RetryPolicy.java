/*
 * retry receives the failure and may throw a RequestError; the two getters report the policy's
 * state.
 */
package unnamed;

/** How long a request waits for an answer and how often it is tried again. */
public interface RetryPolicy {

	int getCurrentTimeout();

	int getAttemptCount();

	void retry(RequestError error) throws RequestError;
}
