/*
 * RequestError subtype with only a no-argument constructor and no added behaviour.
 */
package unnamed;

public final class ResponseError extends RequestError
{
	public ResponseError()
	{
		super();
	}
}
