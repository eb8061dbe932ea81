/*
 * ApiError subtype with no added state, produced by VersionCheckRequest.
 */
package unnamed;

public final class ApiServerMessage extends ApiError {

	public ApiServerMessage(ApiResponse response, int errorNumber) {
		super(response, errorNumber);
	}
}
