/*
 * Runs a peer that sends reliable, ordered messages over datagrams. Outgoing operations are
 * serialized, split into fragments when they are too large for one command, and queued per
 * channel; sendOutgoing packs acknowledgements, resends, pings and queued commands into one
 * datagram behind a 12-byte header. receivePacket parses incoming datagrams, handles
 * acknowledgements at once and defers other commands to pendingActions, which dispatchOne runs
 * before it delivers at most one in-order command to handleIncomingData, reassembling fragments
 * first. Reliable commands wait in sentCommands until they are acknowledged; an unacknowledged one
 * is requeued with a doubled timeout or causes a timeout disconnect. connect, the handshake reply
 * and disconnectNow drive peerState, and each channel object is the lock its queues share across
 * the send, receive and dispatch paths.
 */
package app.net.udp;

import app.net.udp.types.DebugLevel;
import app.net.udp.types.PeerState;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class UdpPeer extends BasePeer {
	/**
	 * Channels keyed by id; reset fills this with channel -1 plus ids 0 to getChannelCount()-1,
	 * and each channel object also locks its own queues.
	 */
	private TypeMap channels = new TypeMap(Byte.class, Channel.class);

	/**
	 * Reliable commands already written to a datagram that still wait for an acknowledgement; also
	 * the lock for the resend bookkeeping.
	 */
	private List sentCommands = new LinkedList();
	/**
	 * Acknowledgements for received reliable commands; sendOutgoing writes these first in each
	 * datagram.
	 */
	private List outgoingAcks = new LinkedList();
	/**
	 * Random value chosen on reset and written into every outgoing header; receivePacket ignores
	 * datagrams whose challenge differs from it.
	 */
	int challenge;
	/**
	 * Window size given to each new channel, and the limit above which an incoming command count
	 * is logged.
	 */
	int windowSize;
	final int mtuLimit = 128;

	Connection connection;

	int ackCount, resendCount, sentCount;
	int lastServerTime;

	static final byte[] header = { (byte) 0xf3, 0x02 };// F302
	/**
	 * Same array as header; serializeOperation puts these two bytes in front of every operation
	 * payload.
	 */
	static final byte[] defaultHeader = header;

	/**
	 * Per-datagram build state shared by sendOutgoing, flushQueue and sendDatagram; bytes 0 to 11
	 * are kept free for the header.
	 */
	byte[] outBuffer;
	int writeOffset;
	byte commandCount;

	UdpPeer() {
		windowSize = 12;
		nextId++;
		writeInitHeader();
	}

	/**
	 * Removes and returns the sent command that matches an acknowledged reliable number and
	 * channel, or returns null for a duplicate or unknown acknowledgement.
	 */
	Command findSentCommand(int reliableSequenceNumber, int channel) {
		Command result = null;

		synchronized (sentCommands) {
			Iterator commandIterator = sentCommands.iterator();
			while (commandIterator.hasNext()) {
				Command commandInList = (Command) commandIterator.next();
				if (commandInList != null)
					if (commandInList.reliableNumber == reliableSequenceNumber) {
						if (commandInList.channelId == channel) {
							result = commandInList;
							break;
						}
					}
			}
			if (result != null) {
				sentCommands.remove(result);
				if (sentCommands.size() > 0) {
					// Once the acknowledged command is gone, the next resend check is timed from
					// the oldest remaining command: sentTime 1000 with roundTripTime 90 gives
					// nextResendTime 1090.
					int firstSentTime = ((Command) sentCommands.toArray()[0]).sentTime;
					nextResendTime = firstSentTime + ((Command) sentCommands.toArray()[0]).roundTripTime;
				}
			} else {
				if (debugLevel.getValue() >= DebugLevel.ALL.getValue())
					if (peerState != PeerState.Connected && peerState != PeerState.Disconnecting)
						getListener().log(DebugLevel.ALL, String.format("No sent command for ACK (Ch: %s Sq#: %s). PeerState: %s.", channel, reliableSequenceNumber, peerState));
			}
		}
		return result;
	}

	/**
	 * Starts a fresh session with a new challenge, zeroed counters, new channels and empty sent
	 * and ack lists, so nothing from a previous connection is resent or dispatched.
	 */
	@Override
	void reset() {
		super.reset();
		peerId = -1;
		challenge = ThreadSafeRandom.nextRandomInt();
		ackCount = 0;
		resendCount = 0;
		sentCount = 0;
		this.channels = new TypeMap(Byte.class, Channel.class);
		// Channel -1 carries control commands such as disconnect, ping and time requests;
		// application channels 0 and up follow it.
		this.channels.put((byte) -1, new Channel((byte) -1, windowSize));
		for (byte index = 0; index < this.getChannelCount(); index++) {
			this.channels.put(index, new Channel(index, windowSize));
		}

		synchronized (sentCommands) {
			sentCommands = new LinkedList();
		}
		synchronized (outgoingAcks) {
			outgoingAcks = new LinkedList();
		}
	}

	void enqueueAck(Command command) {
		synchronized (outgoingAcks) {
			// The warning fires at each multiple of queueWarningSize, not on every add past it:
			// with 100 it fires at sizes 100, 200 and 300.
			if (outgoingAcks.size() >= queueWarningSize)
				if (outgoingAcks.size() % queueWarningSize == 0)
					getListener().onEvent(ConnectionEvent.QueueOutgoingAcksWarning);
			outgoingAcks.add(command);
		}
	}

	@Override
	void fetchServerTimestamp() {
		if (peerState != PeerState.Connected) {
			if (debugLevel.includes(DebugLevel.INFO))
				getListener().log(DebugLevel.INFO, "FetchServerTimestamp() was skipped, as the client is not connected. Current ConnectionState: " + peerState);
			getListener().onEvent(ConnectionEvent.SendError);
		} else {
			// Requests server time with an empty type 12 command on channel -1; handleCommand sets
			// timeOffset when that command is acknowledged.
			enqueueData((byte) 12, new byte[0], (byte) -1);

		}
	}

	/**
	 * Copies commands from the head of the queue into outBuffer in order until one does not fit,
	 * and returns how many are left for a later datagram.
	 */
	int flushQueue(List queue) {
		while (queue.size() > 0) {
			// Null entries are discarded so they cannot block the queue.
			if (queue.toArray()[0] == null) {
				queue.remove(0);
				continue;
			}
			Command command = (Command) queue.toArray()[0];
			// A command is removed only after it has been written, so one that does not fit stays
			// at the head and the order is kept.
			if (writeOffset + command.totalLength <= outBuffer.length) {
				System.arraycopy(command.serialize(), 0, outBuffer, writeOffset, command.totalLength);
				writeOffset += command.totalLength;
				commandCount++;
				// Only reliable commands (flag bit 1) are tracked for acknowledgement and resend;
				// unreliable ones are dropped from memory once copied.
				if ((command.channelFlags & 1) > 0)
					trackSentCommand(command);
				queue.remove(0);
			} else {
				if (debugLevel.includes(DebugLevel.INFO))
					getListener().log(DebugLevel.INFO, "UDP package is full. Commands in Package: " + commandCount + ". Commands left in queue: " + queue.size());
				break;
			}
		}
		return queue.size();
	}

	void trackSentCommand(Command command) {
		command.sentTime = elapsed;
		// sequenceByte counts the sends of this command; sendOutgoing disconnects once it passes
		// resendLimit.
		command.sequenceByte++;
		{
			// On the first send the timeout is the smoothed RTT plus four variances, such as 50 +
			// 4*10 = 90, and the absolute deadline is fixed; each resend doubles the timeout, from
			// 90 to 180 to 360.
			if (command.roundTripTime == 0) {
				command.roundTripTime = smoothedRoundTrip + 4 * roundTripVariance;
				command.timeoutLimit = this.elapsed + disconnectTimeoutMs;
			} else {
				command.roundTripTime *= 2;
			}
		}
		synchronized (sentCommands) {
			// Only the first outstanding command sets nextResendTime here; findSentCommand
			// recomputes it from the list head later.
			if (sentCommands.size() == 0)
				nextResendTime = command.sentTime + command.roundTripTime;
			sentCount++;
			sentCommands.add(command);
		}
		if (sentCommands.size() >= queueWarningSize) {
			if (sentCommands.size() % queueWarningSize == 0) {
				getListener().onEvent(ConnectionEvent.QueueSentWarning);
			}
		}
	}

	/**
	 * Parses one datagram using the same 12-byte header layout that sendDatagram writes, then
	 * reads each command if the challenge matches this session.
	 */
	void receivePacket(final byte[] data) {
		lastTimestamp = this.getElapsedTime();
		ByteBuffer ms = ByteBuffer.wrap(data);
		// Skips the two-byte connection id and the zero byte.
		ms.getShort();
		ms.get();
		byte commandCount = ms.get();
		int serverTime = ms.getInt();
		int challenge = ms.getInt();
		// Counts only the header size here; command bytes are not added in this method.
		bytesIn += 12L;
		lastServerTime = serverTime;

		if (commandCount > windowSize)
			enqueueDebugMessage(DebugLevel.ALL, "too many incoming commands in packet: " + commandCount + " > " + this.windowSize);
		// A mismatched challenge means the datagram belongs to another session, so it is logged
		// and all of its commands are ignored, acknowledgements included.
		if (challenge != this.challenge) {
			if (peerState != PeerState.Disconnected)
				if (debugLevel.includes(DebugLevel.ALL))
					enqueueDebugMessage(DebugLevel.ALL, "Info: received package with wrong challenge. challenge in/out:" + challenge + "!=" + this.challenge + " Commands in it: "
							+ commandCount);
		} else {
			elapsed = this.getElapsedTime();
			for (int index = 0; index < commandCount; index++) {
				final Command command = new Command(this, ms);
				{
					// acknowledgements are handled right away, everything else on dispatch
					if (command.commandType != 1) {
						// Deferred commands run when dispatchOne drains pendingActions, so channel
						// queue changes happen in the dispatch path.
						enqueueAction(new Runnable() {
							@Override public void run() {
								handleCommand(command);
							}
						});
					} else {
						handleCommand(command);
					}
				}
				// Every reliable command is acknowledged even if it later turns out to be a
				// duplicate, so the sender stops resending it; serverTime is passed into the ack.
				if ((command.channelFlags & 1) > 0) {
					this.enqueueAck(Command.createAck(this, command, serverTime));
				}
			}
		}
	}

	/**
	 * Fills the 12-byte header in place (connection id, a zero byte, command count, local elapsed
	 * time, challenge) and sends the first length bytes; a send failure is logged, not thrown.
	 */
	void sendDatagram(byte[] data, int length) {
		try {
			ByteUtils.writeShortAt(data, 0, connectionId);
			data[2] = 0;
			data[3] = commandCount;
			ByteUtils.writeIntAt(data, 4, this.elapsed);
			ByteUtils.writeIntAt(data, 8, challenge);
			bytesOut += length;
			connection.send(data, length);
		} catch (IOException exception) {
			if (debugLevel.includes(DebugLevel.ERROR))
				this.getListener().log(DebugLevel.ERROR, exception.toString());
			ByteUtils.printException(exception, System.err);
		}
	}

	/**
	 * Wraps data in commands on the given channel; payloads larger than maxSize become type 8
	 * fragments sent reliably whatever the commandType. Returns false only for null data.
	 */
	boolean enqueueData(byte commandType, byte[] data, byte channelNumber) {
		if (data == null)
			return false;
		Channel channel;
		{
			channel = (Channel) channels.get(channelNumber);
			synchronized (channel) {
				pendingFragments = 0;
				// Room per command after the 12-byte datagram header and a further 32 bytes.
				int maxSize = mtu - 12 - 32;
				if (data.length > maxSize) {
					// With maxSize 100 and 250 bytes: (250+99)/100 = 3 fragments at offsets 0, 100
					// and 200, the last one 50 bytes long.
					int neededFragments = (data.length + maxSize - 1) / maxSize; // round up
					// The receiver rejects a fragment unless its reliableNumber equals
					// startSequenceNumber + fragmentNumber, so the fragments need consecutive
					// numbers; the channel lock is held across the loop.
					int startSeq = channel.getOutgoingReliableNumber() + 1; // sequence number the first fragment will get
					int fragmentNumber = 0;
					for (int offset = 0; offset < data.length; offset += maxSize) {
						if (data.length - offset < maxSize)
							maxSize = data.length - offset;
						byte[] payload = new byte[maxSize];
						System.arraycopy(data, offset, payload, 0, maxSize);
						Command commandFragment = new Command(this, (byte) 8, payload, channel.getChannelId());
						commandFragment.fragmentNumber = fragmentNumber;
						commandFragment.startSequenceNumber = startSeq;
						commandFragment.fragmentCount = neededFragments;
						commandFragment.totalPayloadLength = data.length;
						commandFragment.fragmentOffset = offset;
						enqueueReliable(commandFragment);
						fragmentNumber++;
					}
				} else {
					Command command = new Command(this, commandType, data, channel.getChannelId());
					// Routed by the channelFlags set on the command; only the value 1 goes to the
					// reliable queue.
					if (command.channelFlags == 1)
						enqueueReliable(command);
					else
						enqueueUnreliable(command);
				}
			}
		}
		return true;

	}

	/**
	 * Refuses to send, raising SendError, unless the peer is connected and the channel is below
	 * getChannelCount; otherwise it serializes the operation and queues it as type 6 (reliable) or
	 * type 7.
	 */
	@Override
	boolean sendOperationOnChannel(TypeMap parameters, byte code, boolean sendReliable, byte channelNumber, boolean encrypt, byte messageType) {
		if (peerState != PeerState.Connected) {
			if (debugLevel.includes(DebugLevel.ERROR))
				this.getListener().log(DebugLevel.ERROR, "Cannot send op: Not connected. PeerState: " + peerState);
			this.getListener().onEvent(ConnectionEvent.SendError);
			return false;
		} else if (channelNumber >= this.getChannelCount()) {
			if (debugLevel.includes(DebugLevel.ERROR))
				this.getListener().log(DebugLevel.ERROR, "Cannot send op: Selected channel (" + channelNumber + ")>= channelCount (" + this.getChannelCount() + ").");
			this.getListener().onEvent(ConnectionEvent.SendError);
			return false;
		}
		byte type = !sendReliable ? (byte) 7 : (byte) 6;
		byte[] data = serializeOperation(parameters, code, encrypt, messageType);
		return enqueueData(type, data, channelNumber);

	}

	/**
	 * Works only from Disconnected. Resets the session, writes up to 32 bytes of the application
	 * name into initBuffer from index 9 (default Lite), opens the connection and enters
	 * Connecting; the handshake finishes in handleCommand.
	 */
	@Override
	boolean connect(String endpoint, String applicationName, byte channel) {
		if (peerState != PeerState.Disconnected) {
			this.getListener().log(DebugLevel.WARNING, "Connect() can't be called if peer is not Disconnected. Not connecting.");
			return false;
		}
		if (debugLevel.includes(DebugLevel.ALL))
			this.getListener().log(DebugLevel.ALL, "Connect()");
		serverAddress = endpoint;
		reset();
		if (applicationName == null)
			applicationName = "Lite";
		for (int i = 0; i < 32; i++) {
			// For "Lite" this fills indexes 9 to 12 and zeros indexes 13 to 40.
			initBuffer[i + 9] = (byte) ((i < applicationName.length()) ? applicationName.getBytes()[i] : 0);
		}
		connection = new Connection(this, serverAddress);
		if (connection.connect()) {
			setStartTime(System.currentTimeMillis());
			peerState = PeerState.Connecting;
			return true;
		}
		return false;
	}

	/**
	 * Builds the payload as two header bytes followed by the serialized, optionally encrypted,
	 * operation; returns null when serialization fails, which enqueueData turns into false.
	 */
	byte[] serializeOperation(TypeMap parameters, byte code, boolean encrypt, byte messageType) {
		byte[] msg = Serializer.serializeSafe(parameters, code);
		byte[] packet;
		if (msg != null) {
			if (encrypt) {
				msg = crypto.encrypt(msg);
			}
			packet = new byte[defaultHeader.length + msg.length];
			System.arraycopy(defaultHeader, 0, packet, 0, defaultHeader.length);
			System.arraycopy(msg, 0, packet, defaultHeader.length, msg.length);
			// The second header byte is replaced by messageType unless that is 2, and its high bit
			// marks an encrypted payload.
			if (messageType != 2)
				packet[defaultHeader.length - 1] = messageType;
			if (encrypt)
				packet[defaultHeader.length - 1] = (byte) (packet[defaultHeader.length - 1] | 0x80);
		} else {
			getListener().log(DebugLevel.ERROR, String.format("Error serializing operation! OpCode: %s Parameters: %s", code, ByteUtils.toMapString(parameters)));
			packet = null;
		}
		return packet;
	}

	/**
	 * Drops all pending traffic; a connected peer then queues one reliable disconnect command and
	 * waits for its acknowledgement, while any other state closes the connection at once.
	 */
	@Override
	void disconnectNow() {
		if (peerState == PeerState.Disconnected || peerState == PeerState.Disconnecting)
			return;
		if (debugLevel.includes(DebugLevel.INFO))
			getListener().log(DebugLevel.INFO, "Disconnect()");
		if (outgoingAcks != null)
			synchronized (outgoingAcks) {
				outgoingAcks.clear();
			}
		if (sentCommands != null)
			synchronized (sentCommands) {
				sentCommands.clear();
			}
		if (this.channels != null)
			for (Channel channel : (Collection<Channel>) channels.values())
				synchronized (channel) {
					channel.clearAll();
				}
		if (peerState == PeerState.Connected) {
			// Queued after the queues were cleared, so it is the only command left to send; its
			// acknowledgement in handleCommand closes the connection.
			enqueueReliable(new Command(this, (byte) 4, null, (byte) -1));
			peerState = PeerState.Disconnecting;
		} else
			connection.disconnect();
	}

	/**
	 * Appends to the channel's reliable queue and assigns the next reliable number only when none
	 * is set, so a resent command keeps its original number.
	 */
	void enqueueReliable(Command commandOut) {
		Channel channel = (Channel) channels.get(commandOut.channelId);
		synchronized (channel) {
			List outgoing = channel.getOutgoingReliable();
			if (outgoing.size() >= queueWarningSize) {
				if (outgoing.size() % queueWarningSize == 0)
					getListener().onEvent(ConnectionEvent.QueueOutgoingReliableWarning);
			}
			if (commandOut.reliableNumber == 0)
				commandOut.reliableNumber = channel.incrementOutgoingReliableNumber();
			outgoing.add(commandOut);
		}
	}

	void disconnectAndNotify() {
		reset();
		getListener().onEvent(ConnectionEvent.Disconnect);
	}

	void enqueueUnreliable(Command commandOut) {
		Channel channel = (Channel) channels.get(commandOut.channelId);
		synchronized (channel) {
			List outgoing = channel.getOutgoingUnreliable();
			if (outgoing.size() >= queueWarningSize) {
				if (outgoing.size() % queueWarningSize == 0)
					getListener().onEvent(ConnectionEvent.QueueOutgoingUnreliableWarning);
			}
			// Unreliable commands carry the channel's current reliable number, so the receiver
			// dispatches them only after that reliable command; the unreliable number orders them
			// among themselves.
			commandOut.reliableNumber = channel.getOutgoingReliableNumber();
			commandOut.unreliableNumber = channel.incrementOutgoingUnreliableNumber();
			outgoing.add(commandOut);
		}
	}

	/**
	 * Builds and sends at most one datagram per call under lock: pending acks first, then due
	 * resends, a ping if one is due, then each channel's reliable and unreliable queues. Returns
	 * true only when a datagram went out and commands are still queued.
	 */
	@Override
	boolean sendOutgoing() {
		boolean serverSends = false;
		if (peerState != PeerState.Disconnected && connection.isRunning()) {
			synchronized (lock) {
				outBuffer = new byte[mtu];
				writeOffset = 12;
				commandCount = 0;
				elapsed = this.getElapsedTime();
				int outCount = 0;
				synchronized (outgoingAcks) {
					if (outgoingAcks.size() > 0) {
						outCount += flushQueue(outgoingAcks);
					}
				}
				// The resend scan runs only after nextResendTime has passed; a command is due once
				// its own roundTripTime has elapsed since its sentTime.
				if (!isSuspended() && elapsed > nextResendTime)
					if (sentCommands.size() > 0) {
						synchronized (sentCommands) {
							for (Command command : ((Command[]) sentCommands.toArray(new Command[0])).clone())
								if (command != null) {
									if (elapsed - command.sentTime > command.roundTripTime) {
										// Too many sends, or passing the absolute deadline set on
										// the first send, ends the session: TimeoutDisconnect is
										// raised, then reset and Disconnect follow.
										if (command.sequenceByte > resendLimit || elapsed > command.timeoutLimit) {
											if (debugLevel.includes(DebugLevel.INFO))
												getListener().log(DebugLevel.INFO, "Timeout-disconnect! Command: " + command + " now: " + elapsed + " challenge: "
														+ Integer.toHexString(challenge));
											getListener().onEvent(ConnectionEvent.TimeoutDisconnect);
											disconnectAndNotify();
											return serverSends;
										} else {
											// Requeued at the back of its channel's reliable queue
											// with the same reliable number; flushQueue tracks it
											// again and doubles its timeout.
											enqueueReliable(command);
											sentCommands.remove(command);
											resendCount++;
											if (debugLevel.includes(DebugLevel.INFO))
												getListener().log(
														DebugLevel.INFO,
														"resending command! " + command + " Now=" + elapsed + " Rtt/RttV=" + smoothedRoundTrip + "/" + roundTripVariance
																+ "  command.roundTriptimeOut = " + command.roundTripTime + "  lastRoundTripTime="
																+ lastRoundTripTime);
										}
									}
								}
						}
					}
				if (!isSuspended() && peerState == PeerState.Connected) {
					// ping when nothing awaits acknowledgement and the interval has passed
					if (sentCommands.size() == 0 && pingIntervalMs > 0 && elapsed - lastPingAck > pingIntervalMs) {
						// Queued only when more than 12 bytes of the datagram are still free.
						if (writeOffset + 12 < outBuffer.length) {
							enqueueReliable(new Command(this, (byte) 5, null, (byte) -1));
						}
					}
				}

				// While the peer is suspended nothing new is sent; only acknowledgements go out.
				if (!isSuspended()) {
					for (Channel channel : (Collection<Channel>) channels.values()) {
						synchronized (channel) {
							outCount += flushQueue(channel.getOutgoingReliable());
							outCount += flushQueue(channel.getOutgoingUnreliable());
						}
					}
				}
				if (commandCount > 0) {
					sendDatagram(outBuffer, writeOffset);
					serverSends = outCount > 0;
				}
			}
		}
		return serverSends;
	}

	/**
	 * Applies one received command and returns whether it was accepted; acknowledgements are
	 * handled straight from receivePacket, everything else through deferred actions.
	 */
	boolean handleCommand(Command command) {
		switch (command.commandType) {
			case 1: { // acknowledgement
				this.lastPingAck = elapsed;
				// The round trip is measured from the acknowledgement's receivedTime field to now.
				lastRoundTripTime = elapsed - command.receivedTime;
				// The acknowledgement's sentTime field is used as the reliable number it
				// acknowledges.
				Command transmissedCommand = this.findSentCommand(command.sentTime, command.channelId);
				if (transmissedCommand == null)// Ignore duplicates
					return true;
				if (transmissedCommand.commandType == 12) { // server time request
					// A time sample counts only if its round trip is no slower than the smoothed
					// one; offset = server time + half the RTT - local time, for example 5000 +
					// 40/2 - 1000 = 4020. A slower sample sends another request.
					if (lastRoundTripTime <= this.smoothedRoundTrip) {
						timeOffset = lastServerTime + (lastRoundTripTime >> 1) - getElapsedTime();
						this.timestampSynced = true;
					} else {
						fetchServerTimestamp();
					}
				} else {
					updateRoundTrip(lastRoundTripTime);
					if (transmissedCommand.commandType == 4 && peerState == PeerState.Disconnecting) {
						if (debugLevel.includes(DebugLevel.INFO))
							enqueueDebugMessage(DebugLevel.INFO, "Received disconnect ACK by server");
						enqueueAction(new Runnable() {
							@Override public void run() {
								connection.disconnect();
							}
						});

					} else if (transmissedCommand.commandType == 2)
						smoothedRoundTrip = lastRoundTripTime;
				}
				break;
			}
			// Handshake reply: while Connecting, queues initBuffer as a reliable command on
			// channel 0 and marks the peer Connected.
			case 3: {
				if (peerState == PeerState.Connecting) {
					enqueueReliable(new Command(this, (byte) 6, initBuffer, (byte) 0));
					peerState = PeerState.Connected;
				}
				break;
			}
			case 2: {
				break;
			}
			case 4: { // disconnect sent by the server
				ConnectionEvent stateChange = ConnectionEvent.DisconnectByServer;
				// reservedByte picks the reason: 1 and 3 map to specific events, and any other
				// value gives DisconnectByServer.
				if (command.reservedByte == 1)
					stateChange = ConnectionEvent.DisconnectByServerLogic;
				else if (command.reservedByte == 3)
					stateChange = ConnectionEvent.DisconnectByServerUserLimit;
				if (debugLevel.includes(DebugLevel.INFO))
					getListener().log(DebugLevel.INFO,
							"Server sent disconnect. PeerId: " + this.peerId + " RTT/Variance:" + this.smoothedRoundTrip + "/" + this.roundTripVariance);
				getListener().onEvent(stateChange);
				connection.disconnect();
				return true;
			}
			case 5: {
				break;
			}
			case 6:
			case 7: {
				// Payload commands are queued only while connected; in any other state they are
				// dropped and true is returned.
				if (peerState == PeerState.Connected)
					return queueIncoming(command);
				break;
			}
			case 8: { // fragment
				if (peerState == PeerState.Connected) {
					// Rejects fragments whose count, index, sequence number or offset range do not
					// fit the stated total length; the long cast keeps offset plus length from
					// overflowing.
					if (command.fragmentCount <= 0 || command.fragmentNumber < 0 || command.fragmentNumber >= command.fragmentCount
							|| command.fragmentCount > command.totalPayloadLength || command.reliableNumber != command.startSequenceNumber + command.fragmentNumber
							|| command.fragmentOffset < 0 || command.fragmentOffset >= command.totalPayloadLength
							|| ((long) command.fragmentOffset + command.payload.length) > command.totalPayloadLength) {
						if (debugLevel.includes(DebugLevel.ERROR)) {
							getListener().log(DebugLevel.ERROR, "Received fragment has bad size: " + command);
							return true;
						}
					} else {
						// fragmentsRemaining is tracked on the first fragment: when it arrives it
						// counts itself and every later fragment already queued, and a later
						// fragment decrements the first one's count if the first is queued.
						// Dispatch waits until it reaches zero.
						boolean allow = queueIncoming(command);
						if (allow) {
							Channel channel = (Channel) channels.get(command.channelId);
							synchronized (channel) {
								if (command.reliableNumber == command.startSequenceNumber) {
									command.fragmentsRemaining--;
									for (int index = command.startSequenceNumber + 1; command.fragmentsRemaining > 0 && index < command.startSequenceNumber + command.fragmentCount; index++) {
										if (channel.containsEntryId(index))
											command.fragmentsRemaining--;
									}
								} else if (channel.containsEntryId(command.startSequenceNumber)) {
									Command firstFragment = channel.findEntry(command.startSequenceNumber);
									firstFragment.fragmentsRemaining--;
								}
							}
						}
						return allow;
					}
				}
				break;
			}
		}
		return true;
	}

	/**
	 * Runs all deferred receive actions, then scans the channels for the first deliverable command
	 * and passes its payload to handleIncomingData; returns that call's result, or false when
	 * nothing was ready.
	 */
	@Override
	boolean dispatchOne() {
		synchronized (pendingActions) {
			if (pendingActions.size() > 0) {
				Runnable[] actionsRequested = (Runnable[]) pendingActions.toArray(new Runnable[0]);
				for (Runnable action : actionsRequested)
					action.run();
				pendingActions.clear();
			}
		}
		Command command = null;
		for (Channel channel : (Collection<Channel>) channels.values()) {
			synchronized (channel) {
				channel.sortAndTrim(dispatchLimit);
				if (channel.getBacklog().size() > 0) {
					command = (Command) channel.getBacklog().toArray()[0];
					// An unreliable command waits in the backlog until the reliable command it was
					// stamped with has been dispatched.
					if (command != null && command.unreliableNumber > 0) {
						if (command.reliableNumber <= channel.getIncomingReliableNumber()) {
							channel.setIncomingUnreliableNumber(command.unreliableNumber);
							channel.getBacklog().remove(0);
							break;
						} else
							command = null;
					}
				}
				if (command == null) {
					if (channel.getEntries().size() > 0) {
						// Drops reliable entries that were already dispatched and stops at a gap:
						// with incoming number 7, entry 8 is next and entry 9 waits.
						do {
							command = (Command) channel.getEntries().toArray()[0];
							int lastReceived = channel.getIncomingReliableNumber();
							if (command == null)
								break;
							else if (command.reliableNumber > ++lastReceived) {
								command = null;
								break;
							} else if (command.reliableNumber <= channel.getIncomingReliableNumber()) {
								channel.getEntries().remove(0);
								if (debugLevel.includes(DebugLevel.INFO))
									getListener().log(DebugLevel.INFO,
											"Info: skipped Dispatch of old command " + command + ". IncomingReliableSeqNr: " + channel.getIncomingReliableNumber());
								command = null;
							}
						} while (command == null && (channel.getEntries().size() > 0));
						if (command != null)
							if (command.commandType != 8) {
								// A whole, unfragmented command advances the incoming reliable
								// number to its own number.
								channel.setIncomingReliableNumber(command.reliableNumber);
								channel.getEntries().remove(0);
								break;
							} else if (command.fragmentsRemaining > 0) {
								command = null;
								break;
							} else if (!fragmentsComplete(channel, command)) {
								if (debugLevel.includes(DebugLevel.ERROR))
									this.getListener().log(DebugLevel.ERROR, "Fragments of " + command + " do not add up to totalSize " + command.totalPayloadLength + ". Dropping them.");
								for (int index = command.startSequenceNumber; index < command.startSequenceNumber + command.fragmentCount; index++) {
									if (channel.containsEntryId(index))
										channel.getEntries().remove(channel.findEntry(index));
								}
								channel.setIncomingReliableNumber(command.reliableNumber + command.fragmentCount - 1);
								command = null;
								break;
							} else {
								// Copies each fragment to its own offset in a buffer of
								// totalPayloadLength, removes it, and marks the last fragment's
								// number as dispatched: start 20 with 3 fragments sets the
								// incoming number to 22.
								byte[] packet = new byte[command.totalPayloadLength];
								for (int index = command.startSequenceNumber; index < command.startSequenceNumber + command.fragmentCount; index++) {
									if (channel.containsEntryId(index)) {
										Command fragment = channel.findEntry(index);
										System.arraycopy(fragment.payload, 0, packet, fragment.fragmentOffset, fragment.payload.length);
										channel.getEntries().remove(fragment);
									} else
										try {
											throw new Exception("command.fragmentsRemaining was 0, but not all fragments are found to be combined!");
										} catch (Exception ex) {
											ex.printStackTrace();
										}
								}
								if (debugLevel.includes(DebugLevel.ALL))
									this.getListener().log(DebugLevel.ALL, "assembled fragmented payload from " + command.fragmentCount + " parts. Dispatching now.");
								command.payload = packet;
								channel.setIncomingReliableNumber(command.reliableNumber + command.fragmentCount - 1);
								break;
							}
					}
				}
			}
		}
		if (command != null && command.payload != null) {
			lastDispatchedSize = command.totalLength;
			if (this.handleIncomingData(command.payload)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True only if every number from startSequenceNumber across fragmentCount is queued as a
	 * fragment of the same message and their payload lengths add up exactly to totalPayloadLength.
	 */
	private boolean fragmentsComplete(Channel channel, Command command) {
		long assembled = 0;
		for (int index = command.startSequenceNumber; index < command.startSequenceNumber + command.fragmentCount; index++) {
			if (!channel.containsEntryId(index))
				return false;
			Command fragment = channel.findEntry(index);
			if (fragment.commandType != 8 || fragment.startSequenceNumber != command.startSequenceNumber || fragment.totalPayloadLength != command.totalPayloadLength)
				return false;
			assembled += fragment.payload.length;
		}
		return assembled == command.totalPayloadLength;
	}

	/**
	 * Stores a received payload command in its channel, reliable ones (flags 1) in entries and
	 * unreliable ones (flags 0) in the backlog. Returns false for an unknown channel, an old or
	 * duplicate reliable command, or a duplicate unreliable one; stale unreliable commands are
	 * dropped but still return true.
	 */
	boolean queueIncoming(Command command) {
		Channel channel = (Channel) channels.get(command.channelId);
		if (channel == null) {
			if (this.debugLevel.includes(DebugLevel.ERROR))
				getListener().log(DebugLevel.ERROR, "Received command for non-existing channel: " + command.channelId);
			return false;
		}
		synchronized (channel) {
			if (debugLevel.includes(DebugLevel.ALL))
				this.getListener().log(DebugLevel.ALL, "queueIncomingCommand( " + command + " )  -  incomingReliableSequenceNumber: " + channel.getIncomingReliableNumber());
			if (command.channelFlags == 1) {
				// Already dispatched: with incoming number 7, a resent 7 or a 5 is dropped.
				if (command.reliableNumber <= channel.getIncomingReliableNumber()) {
					if (debugLevel.includes(DebugLevel.INFO))
						getListener().log(DebugLevel.INFO,
								"incoming command " + command.toString() + " is old (not saving it). Dispatched incomingReliableSequenceNumber: "
										+ channel.getIncomingReliableNumber());
					return false;
				} else if (channel.containsEntryId(command.reliableNumber)) {
					if (debugLevel.includes(DebugLevel.INFO))
						getListener().log(
								DebugLevel.INFO,
								"Info: command was received before! Old/New: " + channel.findEntry(command.reliableNumber) + "/" + command + " inReliableSeq#: "
										+ channel.getIncomingReliableNumber() + " first in queue: " + channel.getEntries().toArray()[0]);
					return false;
				} else {
					List incoming = channel.getEntries();
					if (incoming.size() >= queueWarningSize) {
						if (incoming.size() % queueWarningSize == 0)
							getListener().onEvent(ConnectionEvent.QueueIncomingReliableWarning);
					}
					incoming.add(command);
					channel.dirtyEntries = true;
					return true;
				}
			} else if (command.channelFlags == 0) {
				if (debugLevel.includes(DebugLevel.ALL))
					getListener().log(
							DebugLevel.ALL,
							"unreliable. local: " + channel.getIncomingReliableNumber() + "/" + channel.getIncomingUnreliableNumber() + " incoming: " + command.reliableNumber
									+ "/" + command.unreliableNumber);
				// Unreliable data older than the dispatched reliable or unreliable position is
				// discarded.
				if (command.reliableNumber < channel.getIncomingReliableNumber()) {
					if (debugLevel.includes(DebugLevel.INFO))
						getListener().log(DebugLevel.INFO, "incoming reliable-seq# < Dispatched-rel-seq#. not saved.");
					return true;
				} else if (command.unreliableNumber <= channel.getIncomingUnreliableNumber()) {
					if (debugLevel.includes(DebugLevel.INFO))
						getListener().log(DebugLevel.INFO, "incoming unreliable-seq# < Dispatched-unrel-seq#. not saved.");
					return true;
				} else if (channel.containsBacklogId(command.unreliableNumber)) {
					if (debugLevel.includes(DebugLevel.INFO))
						getListener()
								.log(DebugLevel.INFO,
										"command was received before! Old/New: " + channel.findBacklogEntry(command.unreliableNumber) + "/" + command);
					return false;
				} else {
					List incoming = channel.getBacklog();
					if (incoming.size() >= queueWarningSize) {
						if (incoming.size() % queueWarningSize == 0) {
							getListener().onEvent(ConnectionEvent.QueueIncomingUnreliableWarning);
						}
					}
					incoming.add(command);
					channel.dirtyBacklog = true;
				}
				return true;
			}
		}
		return false;
	}

}
