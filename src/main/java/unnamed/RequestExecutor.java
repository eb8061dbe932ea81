/*
 * Contract for running a Request2 and returning its ApiResponse, or throwing RequestError on
 * failure.
 */
package unnamed;

public interface RequestExecutor {
    ApiResponse execute(Request2<?> request) throws RequestError;
}
