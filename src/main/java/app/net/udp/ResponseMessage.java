package app.net.udp;

/**
 * Message with an operation code and parameters.
 * 
 */
public class ResponseMessage {
	/**
	 * Plain holder with no checks; parameters may be null.
	 */
	public byte operationCode;

	public TypeMap parameters;
}
