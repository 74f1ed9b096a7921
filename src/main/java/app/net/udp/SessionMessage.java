package app.net.udp;

/**
 * Description of some operation execution.
 * 
 */
public class SessionMessage {
	public byte operationCode;
	public short returnCode; //0 = ok

	public TypeMap parameters;

	/**
	 * Optional debug message to go along with the return code.
	 */
	public String debugMessage;

	/**
	 * Get one parameter by its parameter-code or null.
	 * 
	 * @param parameterCode Code of parameter to get.
	 * @return Object stored in parameter for parameterCode or null.
	 */
	public Object getParameter(Byte parameterCode)
	{
		// Throws NullPointerException if parameters was never set; returns null for an absent
		// code.
		return parameters.get(parameterCode);
	}

	/**
   * Creates a string representiation of this operation response, using operation and return codes, the debug message
   * and the parameters.
   *
   * @return String representing this operation response.
   */
	public String describe()
	{
		return String.format("OperationResponse %1$s: ReturnCode: %2$s (%4$s). Parameters: %3$s", operationCode, returnCode,
                         parameters.toString(), debugMessage);
	}
}
