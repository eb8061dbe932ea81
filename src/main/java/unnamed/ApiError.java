package unnamed;

/**
 * API error carrying the server's error number.
 */
public class ApiError extends RequestError 
{
    /**
     * Always overwritten by the constructor.
     */
    public int errorNumber = -1;

    public ApiError(ApiResponse response, int errorNumber) 
    {
		super(response);
		this.errorNumber = errorNumber;
	}
}
