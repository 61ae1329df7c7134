package app.catalog;

/**
 * Stand-in for the sign-in session of the online catalogue service, which is not rebuilt here:
 * nothing signs in, so there is no token.
 */
public class CatalogSession {

	private String token;

	public String getToken() {
		return token;
	}
}
