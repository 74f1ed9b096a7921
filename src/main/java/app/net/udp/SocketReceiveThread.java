/*
 * Reads frames for one TcpConnection on its own thread and hands each to
 * ProtocolPeer.checkAndQueueIncoming, from where dispatchOne takes them. The connection's
 * isObsolete flag, also set by TcpConnection.send and disconnect, ends the read loops, and socket
 * read timeouts let the loops check it. After the loop the socket is closed and a queued action
 * calls onConnectionLost, adding DisconnectByServer when the stream ended.
 */
package app.net.udp;

import app.net.udp.types.DebugLevel;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * Connects the socket, reads the optional two-byte routing response, then reads frames until the
 * connection is obsolete. Listener callbacks go through enqueueAction so they run on the dispatching
 * thread.
 */
class SocketReceiveThread extends Thread {

	/**
	 * True once connected and the input stream is obtained, false after the read loop;
	 * TcpConnection.isConnected reads it from other threads.
	 */
	public boolean connected = false;
	/** The server ended the connection (the stream ended), which is reported as DisconnectByServer. */
	boolean closedByServer;

	final TcpConnection connection;

	/**
	 * Set by TcpConnection.connect before start.
	 */
	public SocketAddress remoteAddress;

	SocketReceiveThread(TcpConnection connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		try {
			// Waits up to 3000 ms; on failure the socket is closed and cleared, and the events are
			// posted to the dispatching thread.
			connection.socket.connect(remoteAddress, 3000);
		} catch (IOException msg) {
			if (connection.socket != null) {
				try {
					connection.socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				connection.socket = null;
			}

			connection.peer.enqueueAction(new Runnable() {
				@Override
				public void run() {
					connection.peer.enqueueDebugMessage(DebugLevel.INFO,
							"Socket connect timed out. Message: "
									+ msg.getMessage());
					connection.peer
							.getListener()
							.onEvent(ConnectionEvent.ExceptionOnConnect);
					connection.peer.onConnectionLost();
				}
			});
			return;
		}

		InputStream inputStream = null;

		try {
			// On failure this returns after logging, before connected is set.
			inputStream = connection.socket.getInputStream();
		} catch (IOException msg) {
			connection.peer.getListener().log(DebugLevel.ERROR,
					"Failed to get TCP input stream" + msg.getMessage());
			return;
		}

		byte[] rcvBuff = null;
		this.connected = true;

		// A routing response is read only for a nonzero channel, matching the 0xF1 header
		// enqueueChannelHeader queues.
		if (connection.peer.getChannel() > 0) {

			rcvBuff = new byte[2];

			int soll = 2;
			int ist = 0;

			// Timeouts are caught, so this waits for both bytes until the connection is obsolete
			// or the stream ends.
			while (ist < soll && !connection.isObsolete) {
				try {
					int read = inputStream.read(rcvBuff, ist,
							soll - ist);
					if (read >= 0) {
						ist += read;
					} else {
						break;
					}
				} catch (SocketTimeoutException msg) {
					// the routing response may come later than the read timeout: wait again
				} catch (IOException msg) {
					if (!connection.isObsolete) {
						connection.isObsolete = true;
						if (connection.peer.debugLevel.getValue() >= DebugLevel.ERROR
								.getValue()) {
							connection.peer.enqueueDebugMessage(DebugLevel.ERROR,
									"Receiving failed. SocketException: "
											+ msg.getMessage());
						}
					}
				}
			}

			// Called on this thread; if the first byte is not 0xF1, rcvBuff is kept and its two
			// bytes start the first frame header.
			if (rcvBuff[0] == (byte) 0xF1) {
				connection.peer.handleRouterResponse(rcvBuff[1]);
				rcvBuff = null;
			} else {
				if (connection.peer.debugLevel.getValue() >= DebugLevel.ERROR.getValue()) {
					connection.peer
							.enqueueDebugMessage(DebugLevel.ERROR,
									String.format(
											"Routing response did not start with: %x but with: %x",
											(byte) 0xF1, rcvBuff[0]));
				}
			}

		}

		// bytes that were read but were no routing response begin the first header
		byte[] pending = rcvBuff;

		// Each pass reads one 9-byte header and, for non-0xF0 frames, its body.
		while (!connection.isObsolete) {
			try {
				rcvBuff = new byte[9];

				int soll = 9;
				int ist = 0;

				if (pending != null) {
					rcvBuff[0] = pending[0];
					rcvBuff[1] = pending[1];
					ist = 2;
					pending = null;
				}

				while (ist < soll) {
					// A plain read at a frame boundary lets a timeout reach the outer catch and
					// recheck isObsolete; inside a header readAfterPause keeps partial bytes, e.g.
					// 4 bytes, a pause, then 5 more gives 9.
					int read = ist == 0 ? inputStream.read(rcvBuff, ist, soll - ist)
							: readAfterPause(inputStream, rcvBuff, ist, soll - ist);
					if (read >= 0) {
						ist += read;
					} else {
						// the server closed the connection
						connection.isObsolete = closedByServer = true;
						break;
					}
				}

				// A stream end leaves the header short; it is dropped and the loop ends.
				if (ist < soll) {
					// incomplete header
				} else {

					ByteArrayOutputStream ms = new ByteArrayOutputStream(256);

					switch (rcvBuff[0]) {

					// A 0xF0 header is the whole timestamp response and is passed on unchanged.
					case (byte) 0xF0:

						connection.peer.checkAndQueueIncoming(rcvBuff);
						break;

					default: // Header

						// Big-endian length from bytes 1-4, counting the 9 header bytes.
						int len = ((rcvBuff[1] & 0xFF) << 24)
								| ((rcvBuff[2] & 0xFF) << 16)
								| ((rcvBuff[3] & 0xFF) << 8)
								| (rcvBuff[4] & 0xFF);

						if (connection.peer.debugLevel.getValue() >= DebugLevel.ALL
								.getValue()) {
							connection.peer.enqueueDebugMessage(DebugLevel.ALL, "message length: "
									+ len);
						}

						// Header bytes 7 and 8 begin the delivered payload: a length of 29 reads
						// 20 body bytes and delivers 22.
						ms.write(rcvBuff, 0 + 7, ist - 7);

						// The IOException reaches the generic catch, which only logs, and the loop
						// goes on reading the following bytes as a header.
						if (len < 9) {
							throw new IOException("Invalid message length: "
									+ len);
						}

						len -= 9;

						// Bodies are read in chunks of at most 4096 bytes; a length of 9 gives an
						// empty buffer and no body read.
						rcvBuff = new byte[Math.min(len, 4096)];

						int remaining = len;

						while (remaining > 0) {
							int read = readAfterPause(inputStream, rcvBuff, 0,
									Math.min(remaining, rcvBuff.length));
							if (read >= 0) {
								ms.write(rcvBuff, 0, read);
								remaining -= read;
							} else {
								connection.isObsolete = closedByServer = true;
								break;
							}
						}

						if (ms.size() > 0) {
							connection.peer.checkAndQueueIncoming(ms
									.toByteArray());
						}

						if (connection.peer.debugLevel.getValue() >= DebugLevel.ALL
								.getValue()) {
							connection.peer.enqueueDebugMessage(DebugLevel.ALL, "TCP < "
									+ ms.size());
						}

						break;
					}
				}

			} catch (SocketException msg) {
				// A SocketException, such as from a socket closed elsewhere, marks the connection
				// obsolete and ends the loop.
				if (!connection.isObsolete) {
					connection.isObsolete = true;
					if (connection.peer.debugLevel.getValue() >= DebugLevel.ERROR
							.getValue()) {
						connection.peer.enqueueDebugMessage(DebugLevel.ERROR,
								"Receiving failed. SocketException: "
										+ msg.getMessage());
					}
				}
			} catch (SocketTimeoutException msg) {
				if (!connection.isObsolete) {
					if (connection.peer.debugLevel.getValue() >= DebugLevel.ALL
							.getValue()) {
						connection.peer.enqueueDebugMessage(DebugLevel.ALL,
								"TCP Receive timeout. All ok, just wait again.");
					}
				}
			} catch (Exception msg) {
				// Other exceptions, including an invalid length, are logged only; the loop
				// continues.
				if (!connection.isObsolete) {
					if (connection.peer.debugLevel.getValue() >= DebugLevel.ERROR
							.getValue()) {
						connection.peer.enqueueDebugMessage(DebugLevel.ERROR,
								"Receiving failed. Exception: "
										+ msg.toString());
					}
				}
			}

		}

		this.connected = false;

		if (connection.socket != null) {
			try {
				connection.socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			connection.socket = null;
		}

		// Posted so onConnectionLost and DisconnectByServer fire on the dispatching thread, in
		// that order.
		connection.peer.enqueueAction(new Runnable() {

			@Override
			public void run() {
				connection.peer.onConnectionLost();
				if (closedByServer) {
					connection.peer.getListener().onEvent(ConnectionEvent.DisconnectByServer);
				}

			}
		});
	}

	/**
	 * Reads as InputStream.read does, for a frame already begun: a read timeout waits again while
	 * the connection is not obsolete, so a pause partway through a header or body keeps the bytes
	 * read so far.
	 */
	private int readAfterPause(InputStream in, byte[] buffer, int offset, int count) throws IOException {
		// Retries after each timeout until the connection is obsolete, then rethrows so the
		// caller's catch runs and its loop exits.
		while (true) {
			try {
				return in.read(buffer, offset, count);
			} catch (SocketTimeoutException msg) {
				if (connection.isObsolete) {
					throw msg;
				}
			}
		}
	}
}
