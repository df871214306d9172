/*
 * Result of a request that failed or did not return status 200; it keeps only the message text.
 */
package app.util;

public class HttpResponse {
	public final String message;

	public HttpResponse(int statusCode, String message) {
		this.message = message;
	}
}
