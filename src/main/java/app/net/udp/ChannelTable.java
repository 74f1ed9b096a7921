/*
 * Holds a byte code with a parameter map that is read by byte key.
 */
package app.net.udp;

public class ChannelTable {

	public Byte code;
	public TypeMap parameters;

	public Object lookup(Byte parameterCode) {
		return parameters.get(parameterCode);
	}

}
