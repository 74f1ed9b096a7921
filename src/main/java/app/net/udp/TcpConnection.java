package app.net.udp;

import app.net.udp.types.DebugLevel;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

// -------------------------------------
// Connection Layer
// -------------------------------------

class TcpConnection {
	Socket socket;
	ProtocolPeer peer;

	private String host;
	private int port;

	private SocketReceiveThread receiveThread;

	boolean isObsolete;

	/**
	 * Parses "host:port". On a wrong segment count the error is logged and host and port stay
	 * unset, so connect() refuses the address.
	 */
	public TcpConnection(ProtocolPeer peer, String server) {

		String[] seg = server.split(":");
		this.peer = peer;

		if (seg.length != 2) {
			if (this.peer.debugLevel.getValue() >= DebugLevel.ERROR.getValue()) {
				this.peer.getListener().log(DebugLevel.ERROR,
						"StartConnection() failed. Address must be 'address:port'. Is: "
								+ server);
			}
			return;
		}

		host = seg[0];
		port = Integer.parseInt(seg[1]);
	}

	/**
	 * Writes the whole buffer in one call. A SocketException marks the connection obsolete once
	 * and is not rethrown; other IOExceptions reach the caller.
	 */
	public void send(byte[] data) throws IOException {
		if (isObsolete) {
			if (peer.debugLevel.getValue() >= DebugLevel.INFO.getValue()) {
				peer.getListener()
						.log(DebugLevel.INFO,
								"Sending was skipped because connection is obsolete. "
										+ Thread.currentThread()
												.getStackTrace());
			}
		} else {
			try {
				socket.getOutputStream().write(data, 0, data.length);
			} catch (SocketException msg) {
				if (!isObsolete) {
					isObsolete = true;
					if (peer.debugLevel.getValue() >= DebugLevel.ERROR.getValue()) {
						peer.enqueueDebugMessage(DebugLevel.ERROR,
								"TCP send failed. SocketException: "
										+ msg.getMessage());
					}
				}
			}
		}
	}

	/**
	 * Starts the connection attempt to the server in a receive thread.
	 * 
	 * The call is non-blocking.
	 * 
	 * @return true if the connection attempt was started, false if the
	 *         connection is still open, the address is invalid or the socket
	 *         couldn't be created.
	 */
	public boolean connect() {
		
		boolean retVal = false;

		if (isConnected()) {
			if (peer.debugLevel.getValue() >= DebugLevel.ERROR.getValue()) {
				peer.getListener().log(DebugLevel.ERROR,
						"StartConnection() failed: connection still open.");
			}
		} else if (host != null && host.length() != 0 && port > 0) {

			InetSocketAddress address = null;

			try {
				address = new InetSocketAddress(host, port);
				socket = new Socket();
				// The 200 ms read timeout lets the receive loop wake up regularly and check
				// isObsolete.
				socket.setSoTimeout(200);
				socket.setTcpNoDelay(true);

			} catch (IOException msg) {
				peer.getListener().log(DebugLevel.ERROR, msg.getMessage());
				peer.getListener().onEvent(ConnectionEvent.ExceptionOnConnect);
				peer.getListener().onEvent(ConnectionEvent.Disconnect);
				disconnect();
				return retVal;
			}

			// The flag is cleared before the thread starts, since the receive loop exits as soon
			// as it sees isObsolete set.
			isObsolete = false;
			receiveThread = new SocketReceiveThread(this);
			receiveThread.remoteAddress = address;
			receiveThread.start();
			retVal = true;

		} else {
			peer.getListener().log(DebugLevel.ERROR,
					"Invalid address or port for TCP connection!");
		}
		return retVal;
	}

	/**
	 * Stops the receive thread and waits for it to end, if one exists.
	 */
	public void disconnect() {
		System.out.println("stopConnection()");

		if (receiveThread != null) {
			isObsolete = true;
			receiveThread.interrupt();

			try {
				receiveThread.join();
			} catch (InterruptedException e) {
				peer.getListener().log(DebugLevel.WARNING,
						"TCP connection thread stopping was interrupted");
			} finally {
				receiveThread = null;
			}
		}
	}

	/**
	 * Stays false until the receive thread has finished its connect and opened the input stream.
	 */
	public boolean isConnected() {
		return receiveThread != null && receiveThread.connected;
	}
}
