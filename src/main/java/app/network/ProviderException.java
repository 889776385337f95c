/*
 * Unchecked exception that carries only a message, so callers need no throws clause.
 */
package app.network;

public class ProviderException extends RuntimeException {
	public ProviderException(String message) {
		super(message);
	}
}
