/*
 * A RequestError subtype whose byte constructor passes a null ApiResponse to its parent.
 */
package unnamed;

public class PlanException extends RequestError {
	
	public PlanException() {};
	
	public PlanException(Throwable throwable) {
		super(throwable);
	}
	
	public PlanException(byte b) {
		super((ApiResponse) null);
	}

}
