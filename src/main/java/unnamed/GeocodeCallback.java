/*
 * Receives a GeocodeTask's outcome: the venue list on success, or a bare failure signal.
 */
package unnamed;

public interface GeocodeCallback 
{
	void onSuccess(VenueList results);
	void onFailure();
}
