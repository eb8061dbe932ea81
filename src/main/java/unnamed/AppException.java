/*
 * A final PlanException subtype, built either empty or wrapping a cause.
 */
package unnamed;

@SuppressWarnings("serial")
public final class AppException extends PlanException {

	public AppException() {
		super();
	}

	public AppException(Throwable cause) {
		super(cause);
	}
}
