/*
 * Part of the stand-in for the app's cloud API server (replaced here by a local in-memory server).
 * An application error: it is answered with HTTP 200 and this errorCode and message in the envelope.
 */
package cloudserver;

public class ApiError extends RuntimeException {

	/** Missing or malformed parameter. */
	public static final int BAD_PARAM = 2;
	/** No such path, metaid or record. */
	public static final int NOT_FOUND = 3;
	/** The operation is not allowed on this node (root, move into itself). */
	public static final int NOT_ALLOWED = 5;
	/** Wrong user name or password at login. */
	public static final int LOGIN_FAILED = 1;
	/** A node of that name already exists (the client's dialogs read 25). */
	public static final int EXISTS = 25;
	/** The path was reported before (the client counts 121 as success). */
	public static final int REPORTED = 121;
	/** Missing or wrong token (the client's cloud tab reads 10000 as "please log in again"). */
	public static final int TOKEN_INVALID = 10000;

	final int code;

	public ApiError(int code, String message) {
		super(message);
		this.code = code;
	}
}
