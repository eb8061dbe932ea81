/*
 * Contract for storing SessionHandle objects by key, looking one up and clearing them all.
 */
package unnamed;

public interface SessionStore 
{
	void putSession(String id, SessionHandle session);
	SessionHandle getSession(String token);
	void clearSessions();
}
