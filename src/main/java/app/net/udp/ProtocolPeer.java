/*
 * Turns operations and the init message into framed byte arrays, queues them in outgoingQueue, and
 * writes them to a TcpConnection when sendOutgoing runs. Received frames arrive from the receive
 * thread through checkAndQueueIncoming into incomingQueue, and dispatchOne drains that queue one
 * frame per call after running pending actions. connect works only from Disconnected: it resets
 * the queues, writes the application name into initBuffer, starts the connection, then queues the
 * optional channel header ahead of the init frame. Timestamp requests go out every pingIntervalMs,
 * and their responses update the round trip and, on first sync, timeOffset.
 */
package app.net.udp;

import app.net.udp.types.PeerState;
import app.net.udp.types.DebugLevel;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

// -------------------------------------
// Protocol Layer
// -------------------------------------

class ProtocolPeer extends BasePeer{

	/**
	 * First byte 0xF0, then four bytes that sendTimestampRequest overwrites with the elapsed time;
	 * the same array is reused for every request.
	 */
	private byte[] timestampRequest = new byte[] {(byte) 0xF0, 0, 0, 0, 0 };

	/**
	 * Elapsed time of the last timestamp request; sendOutgoing compares it with pingIntervalMs to
	 * decide when to ping again.
	 */
	private int lastTimestampRequest;

	TcpConnection connection;

	/**
	 * Set by connect; a nonzero value makes connect queue a two-byte 0xF1 header, and makes the
	 * receive thread expect a two-byte routing response.
	 */
	private byte channel = 0;

	/**
	 * Both lists hold byte arrays and are replaced by reset; incomingQueue is filled by the
	 * receive thread under its own lock and emptied by dispatchOne.
	 */
	List outgoingQueue = new LinkedList();
	List incomingQueue = new LinkedList();

	/**
	 * Template for operation frames: serializeOperation writes the total length into bytes 1-4,
	 * enqueueOutgoing writes the channel into byte 5 and the reliable flag into byte 6, and the
	 * last byte carries the message type.
	 */
	static final byte[] INIT_HEADER = { (byte) 0xFB, 0, 0, 0, 0, 0, 0, (byte) 0xF3, 0x02 };
	
	/**
	 * Refers to the same array object as INIT_HEADER; serializeOperation only reads it, copying
	 * its bytes into each new frame.
	 */
	static final byte[] initHeaderCopy =  INIT_HEADER;

	ProtocolPeer(){
		nextId++;
		writeInitHeader();
	}

	private void parseTimestampResponse(byte[] bufferIn) {
		// Reads two big-endian ints from bytes 1-8: the server's time value, then the stamp the
		// request carried.
		ByteBuffer bb = ByteBuffer.wrap(bufferIn,1,8);  
		int receivedServerTime = bb.getInt();  
		int sendHostTime = bb.getInt(); 
		// serverTime receives the round-trip time: elapsed time now minus that stamp, e.g. stamped
		// 1000 and handled at 1040 gives 40.
		serverTime = getElapsedTime() - sendHostTime;

		// timeBase is set only on the first response after fetchServerTimestamp cleared
		// timestampSynced.
		if (!timestampSynced) {
			timeBase = serverTime;
		}

		updateRoundTrip(serverTime);

		if (!timestampSynced) {
			// Half the round trip is taken as the one-way delay: round trip 40, server value 5000
			// and now 1040 give timeOffset = 20 + 5000 - 1040 = 3980.
			timeOffset = (serverTime >> 1) + receivedServerTime - getElapsedTime();
			timestampSynced = true;
		}
	}

	@Override
	void fetchServerTimestamp() {
		// When not Connected, nothing is sent and the listener gets SendError; otherwise the
		// request goes out at once and the next response re-bases timeBase and timeOffset.
		if (peerState != PeerState.Connected) {
			if (debugLevel.getValue() >= DebugLevel.INFO.getValue()) {
				getListener().log(
						DebugLevel.INFO,
						"FetchServerTimestamp() was skipped, as the client is not connected. Current ConnectionState: "
										+ peerState);
			}
			getListener().onEvent(ConnectionEvent.SendError);
		} else {
			sendTimestampRequest();
			timestampSynced = false;
		}
	}

	private void enqueueChannelHeader() {
		// Channel 0 queues no header, and the receive thread then expects no routing response.
		if (channel != 0) {

			final byte[] outBuff = { (byte) 0xF1, channel };

			outgoingQueue.add(outBuff);
		}
	}

	/**
	 * Called by the receive thread with the second byte of the routing response; 0 only reports
	 * success, and every other value reports an event or logs, then calls onConnectionLost.
	 */
	void handleRouterResponse(byte err) {
		switch (err) {

		case 0:
			getListener().onEvent(ConnectionEvent.TcpRouterResponseOk);
			break;

		case 1:
			getListener().onEvent(
					ConnectionEvent.TcpRouterResponseNodeIdUnknown);
			onConnectionLost();
			break;

		case 2:
			getListener().onEvent(
					ConnectionEvent.TcpRouterResponseEndpointUnknown);
			onConnectionLost();
			break;

		case 0x10:
			getListener().onEvent(
					ConnectionEvent.TcpRouterResponseNodeNotReady);
			onConnectionLost();
			break;

		default:
			getListener().log(DebugLevel.ERROR,
					String.format("ERROR: Unknown Proxy-Response: %s", err));
			onConnectionLost();
			break;
		}

	}

	/**
	 * Builds the init frame: a 7-byte header with its length field covering header plus
	 * initBuffer, followed by initBuffer.
	 */
	private void sendInit() {

		final ByteArrayOutputStream ms = new ByteArrayOutputStream(0);

		// Byte 0 is 0xFB, bytes 1-4 receive the length, and byte 6 is 1; enqueueOutgoing later
		// writes 0 and 1 into bytes 5 and 6 again.
		final byte[] header = { (byte) 0xFB, 0, 0, 0, 0, 0, 1 };

		// Total length is 7 plus initBuffer.length.
		ByteUtils.writeIntAt(header, 1, header.length + initBuffer.length);

		try {
			ms.write(header);
			ms.write(initBuffer);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Reliable on channel 0; connect queues it right after the optional channel header, so it
		// is sent first apart from that header.
		enqueueOutgoing(true, ms.toByteArray(), (byte) 0);

	}

	private void sendTimestampRequest() {
		// The same elapsed value is stamped into the request and remembered;
		// parseTimestampResponse subtracts the stamp it reads back.
		ByteUtils.writeIntAt(timestampRequest, 1, getElapsedTime());
		lastTimestampRequest = getElapsedTime();
		// Bypasses outgoingQueue: the request is written on the calling thread, ahead of any
		// queued frames.
		sendToSocket(timestampRequest);
	}

	void sendToSocket(byte[] data) {
		try {
			// Counted before sending, so bytesOut includes data whose send fails;
			// TcpConnection.send skips obsolete connections and handles SocketException itself,
			// and other IOExceptions are only logged here.
			bytesOut += data.length;
			connection.send(data);
		} catch (IOException msg) {
			if (debugLevel.getValue() >= DebugLevel.ERROR.getValue()) {
				getListener().log(DebugLevel.ERROR, msg.toString());
			}
			
			ByteUtils.printException(msg, System.err);
		}
	}

	/**
	 * Serializes an operation and puts it into the outgoing queue.
	 * 
	 * @param parameters
	 *            the parameters of the operation
	 * @param opCode
	 *            code of the operation
	 * @param sendReliable
	 *            marks the message as reliable in its header
	 * @param channelId
	 *            The ID of the channel you want to transfer the command.
	 * @param encrypt
	 *            Sends message encrypted, if set to true
	 * @param messageType
	 *            the message type written into the header
	 * @return true if the operation was queued
	 */
	@Override
	boolean sendOperationOnChannel(TypeMap parameters, byte opCode,
			boolean sendReliable, byte channelId, boolean encrypt,
			byte messageType) {

		// Stays false when not connected, when channelId >= channelCount (both also fire
		// SendError), or when serialization yields null.
		boolean retVal = false;

        if (peerState != PeerState.Connected) {
            if (debugLevel.getValue() >= DebugLevel.ERROR.getValue()) {
                getListener().log(DebugLevel.ERROR, "Cannot send op: " + (opCode & 0xFF) + ". Not connected. PeerState: " + peerState);
            }
            getListener().onEvent(ConnectionEvent.SendError);
        } else if (channelId >= channelCount) {
            if (debugLevel.getValue() >= DebugLevel.ERROR.getValue()) {
                getListener().log(DebugLevel.ERROR, "Cannot send op: Selected channel (" + channelId + ")>= channelCount (" + channelCount + ").");
            }
            getListener().onEvent(ConnectionEvent.SendError);
        } else {

            final byte[] data = serializeOperation(parameters, opCode, encrypt, messageType);
            retVal = enqueueOutgoing(sendReliable, data, channelId);
        }

		return retVal;
	}

	@Override
	boolean connect(String serverAddress, String applicationName,
			byte channelId) {
		boolean retVal = false;
		// Connect is accepted only from Disconnected; any other state only logs a warning and
		// returns false.
		if (peerState != PeerState.Disconnected) {
			getListener().log(
					DebugLevel.WARNING,
					"Connect() can't be called if peer is not Disconnected. Not connecting.");
		} else {

			if (debugLevel.getValue() >= DebugLevel.ALL.getValue()) {
				getListener().log(DebugLevel.ALL, "Connect()");
			}

			this.serverAddress = serverAddress;
			this.channel = channelId;

			
			// Runs before the new connection is built, so the fresh queues start with the channel
			// header and init frame of this session.
			reset();

			// Init application name if required
			if (applicationName == null) {
				applicationName = "Lite";
			}

			// Bytes 9 to 40 of initBuffer take up to 32 bytes of the name, padded with zeros;
			// longer names are cut at 32.
			for (int i = 0; i < 32; i++) {
				// The name fills bytes 9-40: "Lite" gives bytes 9-12 and zeros in 13-40.
				initBuffer[i + 9] = i < applicationName.length() ? applicationName
						.getBytes()[i] : 0;
			}

			this.connection = new TcpConnection(this, serverAddress);

			// Set before connection.connect so the state is Connecting while the receive thread
			// connects; a refused start returns to Disconnected.
			peerState = PeerState.Connecting;
			
			// when the tcp connection can't be started, the peer stays disconnected
			if(!this.connection.connect()) {
				peerState = PeerState.Disconnected;
			} else {
				setStartTime(System.currentTimeMillis());

                enqueueChannelHeader();
                sendInit();

				retVal = true;
			}
		}
		return retVal;
	}
	
	/**
	 * Writes the channel and reliable flag into the frame itself, so data needs at least 7 bytes;
	 * null data is not queued and yields false.
	 */
	boolean enqueueOutgoing(boolean sendReliable, byte[] data, byte channelId) {

		boolean retVal = false;

		if (data != null) {
			// enqueues payload for dispatch
			data[5] = channelId;
			data[6] = (byte) (sendReliable ? 1 : 0);
			outgoingQueue.add(data);

			// Fires each time the queue length reaches a multiple of queueWarningSize, e.g. with
			// 100 at 100, 200 and so on.
			if (outgoingQueue.size() % queueWarningSize == 0) {
				getListener().onEvent(
						ConnectionEvent.QueueOutgoingReliableWarning);
			}

			lastPacketSize = data.length;
			retVal = true;
		}
		return retVal;
	}
	
	byte[] serializeOperation(TypeMap parameters, byte opCode,
			boolean encrypt, byte messageType) {
		
		// A null result from the serializer skips framing; the error is logged and null is
		// returned.
		byte[] msgBuff = Serializer.serializeSafe(parameters, opCode);
		byte[] data = null;
		
		if(msgBuff != null){
			if(encrypt){
				msgBuff = crypto.encrypt(msgBuff);
			}
			
			data = new byte[initHeaderCopy.length
			+ msgBuff.length];
	
			System.arraycopy(initHeaderCopy, 0, data, 0,
					initHeaderCopy.length);
			
			// copy payload
			System.arraycopy(msgBuff, 0, data, initHeaderCopy.length,
					msgBuff.length);
	
			// Type 2 needs no write because the template's last byte already holds 0x02.
			if (messageType != 2) {
				data[initHeaderCopy.length - 1] = messageType;
			}
	
			if (encrypt) {
	
				// Encryption sets the top bit of the type byte: type 3 encrypted becomes 0x83.
				data[initHeaderCopy.length - 1] |= (byte) (1 << 7);
			}
			
			// Written after encryption, so the length covers header plus ciphertext: 9 + 20
			// payload bytes gives 29.
			ByteUtils.writeIntAt(data, 1, data.length);
			
		}else{
			getListener().log(DebugLevel.ERROR, String
					.format("Error serializing operation! OpCode: %s Parameters: %s",
							opCode,
							ByteUtils.toMapString(parameters)));
		}
		
		return data;
	}

	@Override
	void disconnectNow() {
		// Runs only once per session; the queue is dropped, and connection.disconnect waits until
		// the receive thread has ended.
		if (peerState != PeerState.Disconnected
				&& peerState != PeerState.Disconnecting) {
			if (debugLevel.getValue() >= DebugLevel.ALL.getValue()) {
				getListener().log(DebugLevel.ALL, "Disconnect()");
			}

			peerState = PeerState.Disconnecting;

			outgoingQueue.clear();

			connection.disconnect();
		}
	}

	public byte getChannel() {
		return channel;
	}

	// Enqueue incomming Payloads
	void checkAndQueueIncoming(byte[] inBuff) {

		// Called on the receive thread; inBuff[0] is byte 7 of the received header, or the whole
		// 9-byte header for 0xF0 frames.
		if (inBuff == null) {
			if (debugLevel.getValue() >= DebugLevel.ERROR.getValue()) {
				enqueueDebugMessage(DebugLevel.ERROR, "checkAndQueueIncomingCommands() inBuff: null");
			}
		} else {
			// received a packet
			lastTimestamp = getElapsedTime();

			// The 7 adds back the header bytes the receive thread strips before passing the
			// payload on.
			bytesIn += inBuff.length + 7;

			// 0xF3 and 0xF4 frames wait for dispatchOne, 0xF0 is parsed at once on the receive
			// thread, and anything else is logged and dropped.
			if (inBuff[0] == (byte) 0xF3 || inBuff[0] == (byte) 0xF4) {
				synchronized(incomingQueue){
					incomingQueue.add(inBuff);
					if (incomingQueue.size() % queueWarningSize == 0) {
						enqueueStatus(ConnectionEvent.QueueIncomingReliableWarning);
					}
				}
			} else if (inBuff[0] == (byte) 0xF0) {
				parseTimestampResponse(inBuff);
			} else {
				if (debugLevel.getValue() >= DebugLevel.ERROR.getValue()) {
					enqueueDebugMessage(DebugLevel.ERROR,
							"receiveIncomingCommands() MagicNumber should be 0xF0, 0xF3 or 0xF4. Is: "
									+ inBuff[0]);
				}
			}
		}
	}

	@Override
	void reset() {
		// Resets all message Queues
		super.reset();
		outgoingQueue = new LinkedList();
		incomingQueue = new LinkedList();
	}

	// PROCESS OUTGOING QUEUE

	@Override
	boolean sendOutgoing() {

		// Dispatches all outgoing Payload

		if (peerState != PeerState.Disconnected && connection.isConnected()) {

			// SEND TIME REQUEST

			if (peerState == PeerState.Connected
					&& getElapsedTime() - lastTimestampRequest > pingIntervalMs) {
				// Pings only while Connected and once more than pingIntervalMs passed since the
				// last request.
				sendTimestampRequest();
			}

			if (outgoingQueue.size() > 0) {

				// Swapping in a new list before sending means frames queued meanwhile wait for the
				// next call.
				List queue = outgoingQueue;
				outgoingQueue = new LinkedList();

				for (int i = 0; i < queue.size(); i++) {

					byte[] data = (byte[]) queue.toArray()[i];
					sendToSocket(data);
				}

			}
		}

		// Always returns false, whatever was sent.
		return false;
	}

	@Override
	boolean dispatchOne() {

		// manages incoming queues

		Runnable action = null;

		// run the actions posted by other threads
		synchronized (pendingActions) {
			// Pending actions run first, on this thread, so listener callbacks posted by the
			// receive thread fire here.
			while (null != (action = ((Runnable) pendingActions.poll()))) {
				action.run();
			}
		}

		byte[] receivedData;

		synchronized(incomingQueue){
			if (incomingQueue.size() > 0) {
				// The lock covers only the removal; handleIncomingData runs after it is released.
				receivedData = (byte[]) incomingQueue.remove(0);
			} else {
				return false;
			}
		}

		lastDispatchedSize = receivedData.length + 3;

		return handleIncomingData(receivedData);
	}

	/**
	 * Clears the queues before announcing Disconnect, so listeners see empty queues.
	 */
	void onConnectionLost() {
		reset();
		getListener().onEvent(ConnectionEvent.Disconnect);
	}


}
