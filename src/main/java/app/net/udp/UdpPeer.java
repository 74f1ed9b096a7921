package app.net.udp;

import app.net.udp.common.DebugLevel;
import app.net.udp.common.PeerState;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class UdpPeer extends BasePeer {
	private TypeMap channels = new TypeMap(Byte.class, Channel.class);

	private List sentCommands = new LinkedList();
	private List outgoingAcks = new LinkedList();
	int challenge;
	int windowSize;
	final int mtuLimit = 128;

	Connection connection;

	int ackCount, resendCount, sentCount;
	int lastServerTime;

	static final byte[] header = { (byte) 0xf3, 0x02 };// F302
	static final byte[] defaultHeader = header;

	byte[] outBuffer;
	int writeOffset;
	byte commandCount;

	UdpPeer() {
		windowSize = 12;
		instanceCount++;
		initialize();
	}

	Command findSentCommand(int reliableSequenceNumber, int channel) {
		Command result = null;

		synchronized (sentCommands) {
			Iterator commandIterator = sentCommands.iterator();
			while (commandIterator.hasNext()) {
				Command commandInList = (Command) commandIterator.next();
				if (commandInList != null)
					if (commandInList.reliableSeq == reliableSequenceNumber) {
						if (commandInList.channelId == channel) {
							result = commandInList;
							break;
						}
					}
			}
			if (result != null) {
				sentCommands.remove(result);
				if (sentCommands.size() > 0) {
					int firstSentTime = ((Command) sentCommands.toArray()[0]).sentTime;
					nextResendTime = firstSentTime + ((Command) sentCommands.toArray()[0]).resendTimeout;
				}
			} else {
				if (logger.getLevel() >= DebugLevel.ALL.value())
					if (peerState != PeerState.Connected && peerState != PeerState.Disconnecting)
						listener().log(DebugLevel.ALL, String.format("No sent command for ACK (Ch: %s Sq#: %s). PeerState: %s.", channel, reliableSequenceNumber, peerState));
			}
		}
		return result;
	}

	@Override
	void resetState() {
		super.resetState();
		peerId = -1;
		challenge = RandomSource.nextInt();
		ackCount = 0;
		resendCount = 0;
		sentCount = 0;
		this.channels = new TypeMap(Byte.class, Channel.class);
		this.channels.put((byte) -1, new Channel((byte) -1, maxIncoming));
		for (byte index = 0; index < this.channelCount(); index++) {
			this.channels.put(index, new Channel(index, maxIncoming));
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
			if (outgoingAcks.size() >= queueWarningLimit)
				if (outgoingAcks.size() % queueWarningLimit == 0)
					listener().onEvent(ConnectionEvent.QueueOutgoingAcksWarning);
			outgoingAcks.add(command);
		}
	}

	@Override
	void fetchServerTimestamp() {
		if (peerState != PeerState.Connected) {
			if (logger.isEnabled(DebugLevel.INFO))
				listener().log(DebugLevel.INFO, "FetchServerTimestamp() was skipped, as the client is not connected. Current ConnectionState: " + peerState);
			listener().onEvent(ConnectionEvent.SendError);
		} else {
			enqueueData((byte) 12, new byte[0], (byte) -1);

		}
	}

	int flushQueue(List queue) {
		while (queue.size() > 0) {
			if (queue.toArray()[0] == null) {
				queue.remove(0);
				continue;
			}
			Command command = (Command) queue.toArray()[0];
			if (writeOffset + command.size <= outBuffer.length) {
				System.arraycopy(command.payloadBytes(), 0, outBuffer, writeOffset, command.size);
				writeOffset += command.size;
				commandCount++;
				if ((command.flags & 1) > 0)
					trackSentCommand(command);
				queue.remove(0);
			} else {
				if (logger.isEnabled(DebugLevel.INFO))
					listener().log(DebugLevel.INFO, "UDP package is full. Commands in Package: " + commandCount + ". Commands left in queue: " + queue.size());
				break;
			}
		}
		return queue.size();
	}

	void trackSentCommand(Command command) {
		command.sentTime = elapsed;
		command.sendAttempts++;
		{
			if (command.resendTimeout == 0) {
				command.resendTimeout = roundTripTime + 4 * roundTripVariance;
				command.timeoutLimit = this.elapsed + disconnectTimeout;
			} else {
				command.resendTimeout *= 2;
			}
		}
		synchronized (sentCommands) {
			if (sentCommands.size() == 0)
				nextResendTime = command.sentTime + command.resendTimeout;
			sentCount++;
			sentCommands.add(command);
		}
		if (sentCommands.size() >= queueWarningLimit) {
			if (sentCommands.size() % queueWarningLimit == 0) {
				listener().onEvent(ConnectionEvent.QueueSentWarning);
			}
		}
	}

	void receivePacket(final byte[] data) {
		receiveTime = this.currentTime();
		ByteBuffer ms = ByteBuffer.wrap(data);
		ms.getShort();
		ms.get();
		byte commandCount = ms.get();
		int serverTime = ms.getInt();
		int challenge = ms.getInt();
		bytesReceived += 12L;
		lastServerTime = serverTime;

		if (commandCount > maxIncoming)
			log(DebugLevel.ALL, "too many incoming commands in packet: " + commandCount + " > " + this.maxIncoming);
		if (challenge != this.challenge) {
			if (peerState != PeerState.Disconnected)
				if (logger.isEnabled(DebugLevel.ALL))
					log(DebugLevel.ALL, "Info: received package with wrong challenge. challenge in/out:" + challenge + "!=" + this.challenge + " Commands in it: "
							+ commandCount);
		} else {
			elapsed = this.currentTime() - startTime;
			for (int index = 0; index < commandCount; index++) {
				final Command command = new Command(this, ms);
				{
					// acknowledgements are handled right away, everything else on dispatch
					if (command.type != 1) {
						postAction(new Runnable() {
							@Override public void run() {
								handleCommand(command);
							}
						});
					} else {
						handleCommand(command);
					}
				}
				if ((command.flags & 1) > 0) {
					this.enqueueAck(Command.createAck(this, command, serverTime));
				}
			}
		}
	}

	void sendDatagram(byte[] data, int length) {
		try {
			ByteUtils.writeShortAt(data, 0, peerId);
			data[2] = 0;
			data[3] = commandCount;
			ByteUtils.writeIntAt(data, 4, this.elapsed);
			ByteUtils.writeIntAt(data, 8, challenge);
			bytesSent += length;
			connection.send(data, length);
		} catch (IOException exception) {
			if (logger.isEnabled(DebugLevel.ERROR))
				this.listener().log(DebugLevel.ERROR, exception.toString());
			ByteUtils.printException(exception, System.err);
		}
	}

	boolean enqueueData(byte tcp, byte[] data, byte channelNumber) {
		if (data == null)
			return false;
		Channel channel;
		{
			channel = (Channel) channels.get(channelNumber);
			synchronized (channel) {
				pendingFragments = 0;
				int maxSize = maxPacketSize - 12 - 32;
				if (data.length > maxSize) {
					int neededFragments = (data.length + maxSize - 1) / maxSize; // round up
					int startSeq = channel.lastReliableSeq() + 1; // sequence number the first fragment will get
					int fragmentNumber = 0;
					for (int offset = 0; offset < data.length; offset += maxSize) {
						if (data.length - offset < maxSize)
							maxSize = data.length - offset;
						byte[] payload = new byte[maxSize];
						System.arraycopy(data, offset, payload, 0, maxSize);
						Command commandFragment = new Command(this, (byte) 8, payload, channel.channelId());
						commandFragment.fragmentIndex = fragmentNumber;
						commandFragment.fragmentStart = startSeq;
						commandFragment.fragmentCount = neededFragments;
						commandFragment.totalSize = data.length;
						commandFragment.fragmentOffset = offset;
						enqueueReliable(commandFragment);
						fragmentNumber++;
					}
				} else {
					Command command = new Command(this, tcp, data, channel.channelId());
					if (command.flags == 1)
						enqueueReliable(command);
					else
						enqueueUnreliable(command);
				}
			}
		}
		return true;

	}

	@Override
	boolean sendOperation(TypeMap parameters, byte code, boolean encrypted, byte channelNumber, boolean unreliable, byte routing) {
		if (peerState != PeerState.Connected) {
			if (logger.isEnabled(DebugLevel.ERROR))
				this.listener().log(DebugLevel.ERROR, "Cannot send op: Not connected. PeerState: " + peerState);
			this.listener().onEvent(ConnectionEvent.SendError);
			return false;
		} else if (channelNumber >= this.channelCount()) {
			if (logger.isEnabled(DebugLevel.ERROR))
				this.listener().log(DebugLevel.ERROR, "Cannot send op: Selected channel (" + channelNumber + ")>= channelCount (" + this.channelCount() + ").");
			this.listener().onEvent(ConnectionEvent.SendError);
			return false;
		}
		byte type = !encrypted ? (byte) 7 : (byte) 6;
		byte[] data = serializeOperation(parameters, code, unreliable, routing);
		return enqueueData(type, data, channelNumber);

	}

	@Override
	boolean connect(String endpoint, String protocol, byte channel) {
		if (peerState != PeerState.Disconnected) {
			this.listener().log(DebugLevel.WARNING, "Connect() can't be called if peer is not Disconnected. Not connecting.");
			return false;
		}
		if (logger.isEnabled(DebugLevel.ALL))
			this.listener().log(DebugLevel.ALL, "Connect()");
		setServerAddress(endpoint);
		resetState();
		if (protocol == null)
			protocol = "Lite";
		for (int i = 0; i < 32; i++) {
			handshakeData[i + 9] = (byte) ((i < protocol.length()) ? protocol.getBytes()[i] : 0);
		}
		connection = new Connection(this, createConnectionParams());
		if (connection.open()) {
			setConnectTime(System.currentTimeMillis());
			peerState = PeerState.Connecting;
			return true;
		}
		return false;
	}

	byte[] serializeOperation(TypeMap parameters, byte code, boolean unreliable, byte routing) {
		byte[] msg = Serializer.serializeSafe(parameters, code);
		byte[] packet;
		if (msg != null) {
			if (unreliable) {
				msg = this.compressor.compress(msg);
			}
			packet = new byte[defaultHeader.length + msg.length];
			System.arraycopy(defaultHeader, 0, packet, 0, defaultHeader.length);
			System.arraycopy(msg, 0, packet, defaultHeader.length, msg.length);
			if (routing != 2)
				packet[defaultHeader.length - 1] = routing;
			if (unreliable)
				packet[defaultHeader.length - 1] = (byte) (packet[defaultHeader.length - 1] | 0x80);
		} else {
			listener().log(DebugLevel.ERROR, String.format("Error serializing operation! OpCode: %s Parameters: %s", code, ByteUtils.toMapString(parameters)));
			packet = null;
		}
		return packet;
	}

	@Override
	void disconnect() {
		if (peerState == PeerState.Disconnected || peerState == PeerState.Disconnecting)
			return;
		if (logger.isEnabled(DebugLevel.INFO))
			listener().log(DebugLevel.INFO, "Disconnect()");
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
					channel.reset();
				}
		if (peerState == PeerState.Connected) {
			enqueueReliable(new Command(this, (byte) 4, null, (byte) -1));
			peerState = PeerState.Disconnecting;
		} else
			connection.close();
	}

	void enqueueReliable(Command commandOut) {
		Channel channel = (Channel) channels.get(commandOut.channelId);
		synchronized (channel) {
			List outgoing = channel.reliableOutgoing();
			if (outgoing.size() >= queueWarningLimit) {
				if (outgoing.size() % queueWarningLimit == 0)
					listener().onEvent(ConnectionEvent.QueueOutgoingReliableWarning);
			}
			if (commandOut.reliableSeq == 0)
				commandOut.reliableSeq = channel.nextReliableSeq();
			outgoing.add(commandOut);
		}
	}

	void disconnectAndNotify() {
		resetState();
		listener().onEvent(ConnectionEvent.Disconnect);
	}

	void enqueueUnreliable(Command commandOut) {
		Channel channel = (Channel) channels.get(commandOut.channelId);
		synchronized (channel) {
			List outgoing = channel.unreliableOutgoing();
			if (outgoing.size() >= queueWarningLimit) {
				if (outgoing.size() % queueWarningLimit == 0)
					listener().onEvent(ConnectionEvent.QueueOutgoingUnreliableWarning);
			}
			commandOut.reliableSeq = channel.lastReliableSeq();
			commandOut.unreliableSeq = channel.nextUnreliableSeq();
			outgoing.add(commandOut);
		}
	}

	@Override
	boolean sendOutgoing() {
		peerState.ordinal();

		boolean serverSends = false;
		if (peerState != PeerState.Disconnected && connection.isReady()) {
			synchronized (sendLock) {
				outBuffer = new byte[maxPacketSize];
				writeOffset = 12;
				commandCount = 0;
				elapsed = this.currentTime() - startTime;
				int outCount = 0;
				synchronized (outgoingAcks) {
					if (outgoingAcks.size() > 0) {
						outCount += flushQueue(outgoingAcks);
					}
				}
				if (!isSuspended() && elapsed > nextResendTime)
					if (sentCommands.size() > 0) {
						synchronized (sentCommands) {
							for (Command command : (Command[]) ((Command[]) sentCommands.toArray(new Command[0])).clone())
								if (command != null) {
									if (elapsed - command.sentTime > command.resendTimeout) {
										if (command.sendAttempts > maxResends || elapsed > command.timeoutLimit) {
											if (logger.isEnabled(DebugLevel.INFO))
												listener().log(DebugLevel.INFO, "Timeout-disconnect! Command: " + command + " now: " + elapsed + " challenge: "
														+ Integer.toHexString(challenge));
											listener().onEvent(ConnectionEvent.TimeoutDisconnect);
											disconnectAndNotify();
											return serverSends;
										} else {
											enqueueReliable(command);
											sentCommands.remove(command);
											resendCount++;
											if (logger.isEnabled(DebugLevel.INFO))
												listener().log(
														DebugLevel.INFO,
														"resending command! " + command + " Now=" + elapsed + " Rtt/RttV=" + roundTripTime + "/" + roundTripVariance
																+ "  command.roundTriptimeOut = " + command.resendTimeout + "  lastRoundTripTime="
																+ lastRoundTripTime);
										}
									}
								}
						}
					}
				if (!isSuspended() && peerState == PeerState.Connected) {
					// ping when nothing awaits acknowledgement and the interval has passed
					if (sentCommands.size() == 0 && pingInterval > 0 && elapsed - lastPingAck > pingInterval) {
						if (writeOffset + 12 < outBuffer.length) {
							enqueueReliable(new Command(this, (byte) 5, null, (byte) -1));
						}
					}
				}

				if (!isSuspended()) {
					for (Channel channel : (Collection<Channel>) channels.values()) {
						synchronized (channel) {
							outCount += flushQueue(channel.reliableOutgoing());
							outCount += flushQueue(channel.unreliableOutgoing());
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

	boolean handleCommand(Command command) {
		switch (command.type) {
			case 1: { // acknowledgement
				this.lastPingAck = elapsed;
				lastRoundTripTime = elapsed - command.ackSentTime;
				Command transmissedCommand = this.findSentCommand(command.ackedReliableSeq, command.channelId);
				if (transmissedCommand == null)// Ignore duplicates
					return true;
				if (transmissedCommand.type == 12) { // server time request
					if (lastRoundTripTime <= this.roundTripTime) {
						serverTimeOffset = lastServerTime + (lastRoundTripTime >> 1) - currentTime();
						this.timeSyncValid = true;
					} else {
						fetchServerTimestamp();
					}
				} else {
					updateRoundTrip(lastRoundTripTime);
					if (transmissedCommand.type == 4 && peerState == PeerState.Disconnecting) {
						if (logger.isEnabled(DebugLevel.INFO))
							log(DebugLevel.INFO, "Received disconnect ACK by server");
						postAction(new Runnable() {
							@Override public void run() {
								connection.close();
							}
						});

					} else if (transmissedCommand.type == 2)
						roundTripTime = lastRoundTripTime;
				}
				break;
			}
			case 3: {
				if (peerState == PeerState.Connecting) {
					enqueueReliable(new Command(this, (byte) 6, handshakeData, (byte) 0));
					peerState = PeerState.Connected;
				}
				break;
			}
			case 2: {
				break;
			}
			case 4: { // disconnect sent by the server
				ConnectionEvent stateChange = ConnectionEvent.DisconnectByServer;
				if (command.reason == 1)
					stateChange = ConnectionEvent.DisconnectByServerLogic;
				else if (command.reason == 3)
					stateChange = ConnectionEvent.DisconnectByServerUserLimit;
				if (logger.isEnabled(DebugLevel.INFO))
					listener().log(DebugLevel.INFO,
							"Server sent disconnect. PeerId: " + this.peerId + " RTT/Variance:" + this.roundTripTime + "/" + this.roundTripVariance);
				listener().onEvent(stateChange);
				connection.close();
				return true;
			}
			case 5: {
				break;
			}
			case 6:
			case 7: {
				if (peerState == PeerState.Connected)
					return queueIncoming(command);
				break;
			}
			case 8: { // fragment
				if (peerState == PeerState.Connected) {
					if (command.fragmentCount <= 0 || command.fragmentIndex < 0 || command.fragmentIndex >= command.fragmentCount
							|| command.fragmentCount > command.totalSize || command.reliableSeq != command.fragmentStart + command.fragmentIndex
							|| command.fragmentOffset < 0 || command.fragmentOffset >= command.totalSize
							|| ((long) command.fragmentOffset + command.payload.length) > command.totalSize) {
						if (logger.isEnabled(DebugLevel.ERROR)) {
							listener().log(DebugLevel.ERROR, "Received fragment has bad size: " + command);
							return true;
						}
					} else {
						boolean allow = queueIncoming(command);
						if (allow) {
							Channel channel = (Channel) channels.get(command.channelId);
							synchronized (channel) {
								if (command.reliableSeq == command.fragmentStart) {
									command.fragmentsRemaining--;
									for (int index = command.fragmentStart + 1; command.fragmentsRemaining > 0 && index < command.fragmentStart + command.fragmentCount; index++) {
										if (channel.containsReliable(index))
											command.fragmentsRemaining--;
									}
								} else if (channel.containsReliable(command.fragmentStart)) {
									Command firstFragment = channel.getReliable(command.fragmentStart);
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

	@Override
	boolean dispatchIncoming() {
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
				channel.refill(dispatchLimit);
				if (channel.unreliableIncoming().size() > 0) {
					command = (Command) channel.unreliableIncoming().toArray()[0];
					if (command != null && command.unreliableSeq > 0) {
						if (command.reliableSeq <= channel.lastDispatchedReliable()) {
							channel.setLastDispatchedUnreliable(command.unreliableSeq);
							channel.unreliableIncoming().remove(0);
							break;
						} else
							command = null;
					}
				}
				if (command == null) {
					if (channel.reliableIncoming().size() > 0) {
						do {
							command = (Command) channel.reliableIncoming().toArray()[0];
							int lastReceived = channel.lastDispatchedReliable();
							if (command == null)
								break;
							else if (command.reliableSeq > ++lastReceived) {
								command = null;
								break;
							} else if (command.reliableSeq <= channel.lastDispatchedReliable()) {
								channel.reliableIncoming().remove(0);
								if (logger.isEnabled(DebugLevel.INFO))
									listener().log(DebugLevel.INFO,
											"Info: skipped Dispatch of old command " + command + ". IncomingReliableSeqNr: " + channel.lastDispatchedReliable());
								command = null;
							}
						} while (command == null && (channel.reliableIncoming().size() > 0));
						if (command != null)
							if (command.type != 8) {
								channel.setLastDispatchedReliable(command.reliableSeq);
								channel.reliableIncoming().remove(0);
								break;
							} else if (command.fragmentsRemaining > 0) {
								command = null;
								break;
							} else if (!fragmentsComplete(channel, command)) {
								if (logger.isEnabled(DebugLevel.ERROR))
									this.listener().log(DebugLevel.ERROR, "Fragments of " + command + " do not add up to totalSize " + command.totalSize + ". Dropping them.");
								for (int index = command.fragmentStart; index < command.fragmentStart + command.fragmentCount; index++) {
									if (channel.containsReliable(index))
										channel.reliableIncoming().remove(channel.getReliable(index));
								}
								channel.setLastDispatchedReliable(command.reliableSeq + command.fragmentCount - 1);
								command = null;
								break;
							} else {
								byte[] packet = new byte[command.totalSize];
								for (int index = command.fragmentStart; index < command.fragmentStart + command.fragmentCount; index++) {
									if (channel.containsReliable(index)) {
										Command fragment = channel.getReliable(index);
										System.arraycopy(fragment.payload, 0, packet, fragment.fragmentOffset, fragment.payload.length);
										channel.reliableIncoming().remove(fragment);
									} else
										try {
											throw new Exception("command.fragmentsRemaining was 0, but not all fragments are found to be combined!");
										} catch (Exception ex) {
											ex.printStackTrace();
										}
								}
								if (logger.isEnabled(DebugLevel.ALL))
									this.listener().log(DebugLevel.ALL, "assembled fragmented payload from " + command.fragmentCount + " parts. Dispatching now.");
								command.payload = packet;
								channel.setLastDispatchedReliable(command.reliableSeq + command.fragmentCount - 1);
								break;
							}
					}
				}
			}
		}
		if (command != null && command.payload != null) {
			lastDispatchedSize = command.size;
			if (this.receivePayload(command.payload)) {
				return true;
			}
		}
		return false;
	}

	private boolean fragmentsComplete(Channel channel, Command command) {
		long assembled = 0;
		for (int index = command.fragmentStart; index < command.fragmentStart + command.fragmentCount; index++) {
			if (!channel.containsReliable(index))
				return false;
			Command fragment = channel.getReliable(index);
			if (fragment.type != 8 || fragment.fragmentStart != command.fragmentStart || fragment.totalSize != command.totalSize)
				return false;
			assembled += fragment.payload.length;
		}
		return assembled == command.totalSize;
	}

	boolean queueIncoming(Command command) {
		Channel channel = (Channel) channels.get(command.channelId);
		if (channel == null) {
			if (this.logger.isEnabled(DebugLevel.ERROR))
				listener().log(DebugLevel.ERROR, "Received command for non-existing channel: " + command.channelId);
			return false;
		}
		synchronized (channel) {
			if (logger.isEnabled(DebugLevel.ALL))
				this.listener().log(DebugLevel.ALL, "queueIncomingCommand( " + command + " )  -  incomingReliableSequenceNumber: " + channel.lastDispatchedReliable());
			if (command.flags == 1) {
				if (command.reliableSeq <= channel.lastDispatchedReliable()) {
					if (logger.isEnabled(DebugLevel.INFO))
						listener().log(DebugLevel.INFO,
								"incoming command " + command.toString() + " is old (not saving it). Dispatched incomingReliableSequenceNumber: "
										+ channel.lastDispatchedReliable());
					return false;
				} else if (channel.containsReliable(command.reliableSeq)) {
					if (logger.isEnabled(DebugLevel.INFO))
						listener().log(
								DebugLevel.INFO,
								"Info: command was received before! Old/New: " + channel.getReliable(command.reliableSeq) + "/" + command + " inReliableSeq#: "
										+ channel.lastDispatchedReliable() + " first in queue: " + channel.reliableIncoming().toArray()[0]);
					return false;
				} else {
					List incoming = channel.reliableIncoming();
					if (incoming.size() >= queueWarningLimit) {
						if (incoming.size() % queueWarningLimit == 0)
							listener().onEvent(ConnectionEvent.QueueIncomingReliableWarning);
					}
					incoming.add(command);
					channel.hasReliable = true;
					return true;
				}
			} else if (command.flags == 0) {
				if (logger.isEnabled(DebugLevel.ALL))
					listener().log(
							DebugLevel.ALL,
							"unreliable. local: " + channel.lastDispatchedReliable() + "/" + channel.lastDispatchedUnreliable() + " incoming: " + command.reliableSeq
									+ "/" + command.unreliableSeq);
				if (command.reliableSeq < channel.lastDispatchedReliable()) {
					if (logger.isEnabled(DebugLevel.INFO))
						listener().log(DebugLevel.INFO, "incoming reliable-seq# < Dispatched-rel-seq#. not saved.");
					return true;
				} else if (command.unreliableSeq <= channel.lastDispatchedUnreliable()) {
					if (logger.isEnabled(DebugLevel.INFO))
						listener().log(DebugLevel.INFO, "incoming unreliable-seq# < Dispatched-unrel-seq#. not saved.");
					return true;
				} else if (channel.containsUnreliable(command.unreliableSeq)) {
					if (logger.isEnabled(DebugLevel.INFO))
						listener()
								.log(DebugLevel.INFO,
										"command was received before! Old/New: " + channel.unreliableIncoming().toArray()[command.unreliableSeq] + "/" + command);
					return false;
				} else {
					List incoming = channel.unreliableIncoming();
					if (incoming.size() >= queueWarningLimit) {
						if (incoming.size() % queueWarningLimit == 0) {
							listener().onEvent(ConnectionEvent.QueueIncomingUnreliableWarning);
						}
					}
					incoming.add(command);
					channel.hasUnreliable = true;
				}
				return true;
			}
		}
		return false;
	}

}
