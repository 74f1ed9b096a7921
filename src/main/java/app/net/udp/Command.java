package app.net.udp;

import app.net.udp.types.PeerState;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * A command containing unreliable or reliable data, exchanged with a UDP peer at the protocol level.
 */
class Command implements Comparable {
  /**
   * Command type, channel id, flags and reserved byte are one byte each on the wire; total length
   * and reliable number follow as ints, giving a 12-byte common header.
   */
  final int fixedHeaderLength = 2;
  final byte commandVersion = (byte)2;

  byte commandType;
  byte channelFlags;
  byte channelId;
  byte reservedByte;
  int totalLength;
  int reliableNumber;
  byte[] payload;

  int sentTime;
  int receivedTime;

  int pendingSize;

  int roundTripTime;

  /**
   * Elapsed time after which an unacknowledged reliable command ends the connection.
   */
  int timeoutLimit;

  int status;

  byte sequenceByte;

  /**
   * Sequence number of unreliable commands.
   */
  int unreliableNumber;

  /**
   * Used for fragment assembly.
   */
  int startSequenceNumber;
  int fragmentCount;
  int fragmentNumber;
  int totalPayloadLength;
  int fragmentOffset;
  int fragmentsRemaining;

  /**
   * Returns a string representation of the command.
   *
   * @return The command as a string.
   */
  @Override
  public String toString() {
    return String.format("NC(%d|%d r/u: %d/%d st/r#/rt:%d/%d/%d)", channelId, commandType,
            reliableNumber, unreliableNumber, status, sequenceByte, roundTripTime);
  }

  /**
   * Constructor to create a Command from binary data.
   *
   * @param peer       link the command to a peer.
   * @param commandBuffer binary representation of a command
   */
  Command(UdpPeer peer, ByteBuffer commandBuffer) {
    // Read order must match serialize(): type at 0, channel at 1, flags at 2, reserved at 3,
    // length at 4, reliable number at 8. Fewer than 12 remaining bytes throws
    // BufferUnderflowException.
    commandType = commandBuffer.get();
    channelId = commandBuffer.get();
    channelFlags = commandBuffer.get();
    reservedByte = commandBuffer.get();
    totalLength = commandBuffer.getInt();
    reliableNumber = commandBuffer.getInt();
    // Adds the length the header claims, not the bytes actually read, and before the body is
    // checked, so a command that then fails to parse is still counted.
    peer.bytesIn += totalLength;

    // Types not listed consume only the 12-byte header here.
    switch (commandType) {
      case 1:
        sentTime = commandBuffer.getInt();
        receivedTime = commandBuffer.getInt();
        break;

      case 3: {
        short connectId = commandBuffer.getShort();
        // Only the first connect reply sets the id; later ones are ignored while connectionId is
        // not -1.
        if (peer.connectionId == -1) {
          peer.connectionId = connectId;
        }
        break;
      }

      case 7:
        unreliableNumber = commandBuffer.getInt();
        // Payload length is totalLength minus the 16-byte header, e.g. totalLength 40 gives 24
        // payload bytes.
        payload = allocatePayload(commandBuffer, totalLength - 16);
        break;

      case 8:
        this.startSequenceNumber = commandBuffer.getInt();
        this.fragmentCount = commandBuffer.getInt();
        this.fragmentNumber = commandBuffer.getInt();
        this.totalPayloadLength = commandBuffer.getInt();
        this.fragmentOffset = commandBuffer.getInt();
        // 32 = 12-byte common header plus five fragment ints.
        payload = allocatePayload(commandBuffer, totalLength - 32);
        this.fragmentsRemaining = this.fragmentCount;
        break;

      case 6:
        payload = allocatePayload(commandBuffer, totalLength - 12);
        break;
    }

    // Bytes are copied only after allocatePayload has checked the length, so nothing is consumed
    // for a rejected body; payload stays null for types without one.
    if (payload != null) {
      commandBuffer.get(payload, 0, payload.length);
    }
  }

  /**
   * Rejects a totalLength smaller than the header (negative length) or larger than the data left,
   * with the same exception ByteBuffer raises on short reads.
   */
  private static byte[] allocatePayload(ByteBuffer buffer, int length) {
    if (length < 0 || length > buffer.remaining()) {
      throw new BufferUnderflowException();
    }
    return new byte[length];
  }

  /**
   * Constructs a command from values.
   *
   * @param peer        UDP link.
   * @param commandType Protocol command to send. Based on that, some fields are computed in serialization.
   * @param payload     binary payload to send.
   * @param channelId   channelId of the peer to send the commands on.
   */
  Command(UdpPeer peer, byte commandType, byte[] payload, byte channelId) {

    this.commandType = commandType;
    // Flag 1 marks the command reliable, which makes compareTo order it by reliableNumber.
    this.channelFlags = 1;
    this.channelId = channelId;
    this.payload = payload;
    // Types not matched below keep the 12-byte header length.
    this.totalLength = headerSizeOfType4;

    switch (commandType) {
      case 1: // ack
        this.totalLength = headerSizeOfType1;
        this.channelFlags = 0;
        break;

      case 2: // connect
      {
        // 44 = 12-byte header plus the 32-byte init payload built here; any payload argument is
        // replaced.
        this.totalLength = headerSizeOfType2;

        // prepare init data
        this.payload = new byte[32];
        this.payload[0] = (byte)0;
        this.payload[1] = (byte)0;
        // Mtu
        ByteUtils.writeShortAt(this.payload, 2, (short) peer.mtu);
        this.payload[4] = (byte)0;
        this.payload[5] = (byte)0;
        this.payload[6] = (byte)128;
        this.payload[7] = (byte)0;
        // Channel count goes at offset 11.
        this.payload[11] = peer.getChannelCount();  // number of channels
        this.payload[15] = (byte)0;
        this.payload[19] = (byte)0;
        this.payload[22] = (byte)19;
        this.payload[23] = (byte)136;
        this.payload[27] = (byte)2;
        this.payload[31] = (byte)2;

        break;
      }

      case 4:
        this.totalLength = headerSizeOfType4;
        if (peer.peerState != PeerState.Connected) {
          // Type 4 gets flag 2 while the peer is not Connected.
          this.channelFlags = 2;
        }
        break;

      case 6:
        // Types 6, 7 and 8 require a non-null payload; null throws NullPointerException here.
        this.totalLength = headerSizeOfType6 + payload.length;
        break;

      case 7:
        this.totalLength = headerSizeOfType7 + payload.length;
        // Flag 0 makes compareTo order type 7 by unreliableNumber.
        this.channelFlags = (byte)0;
        break;

      case 8:
        this.totalLength = headerSizeOfType8 + payload.length;
        break;
    }
  }

  /** The 'normal' size of a header when no payload is carried. */
  final int headerSizeOfType1 = 20;
  final int headerSizeOfType2 = 44;
  final int headerSizeOfType3 = 44;
  final int headerSizeOfType4 = 12;
  final int headerSizeOfType6 = 12;
  final int headerSizeOfType7 = 16;
  final int headerSizeOfType8 = 32;

  /**
   * Creates an Ack for a reliable command.
   *
   * @param reliableCommand reliable command to ack.
   * @param currentTime current elapsed time of the peer.
   * @return An Ack Command for the reliableCommand.
   */
  static Command createAck(UdpPeer peer, Command reliableCommand, int currentTime)
  {
    // Ack body: acked reliable number at 0, currentTime at 4; with the 12-byte header it
    // serializes to 20 bytes, matching headerSizeOfType1.
    byte[] ackData = new byte[8];
    ByteUtils.writeIntAt(ackData, 0, reliableCommand.reliableNumber);
    ByteUtils.writeIntAt(ackData, 4, currentTime);

    // The ack goes on the acked command's channel.
    return new Command(peer, (byte)1, ackData, reliableCommand.channelId);
  }

  /** Serialized version of this Command. */
  private byte[] serializedData;

  /**
   * Writes the command into a byte array.
   *
   * @return serialized version of this command.
   */
  byte[] serialize() {
    // The first result is cached; later field changes are not reflected.
    if (serializedData != null) {
      return serializedData;
    }

    int additionalLength = (payload == null) ? 0 : payload.length;
    // Header length is chosen by type here, independent of totalLength; e.g. a connect command
    // serializes to 12 + 32 = 44 bytes.
    int headerLength = 12;  // default header length

    if (commandType == 7)
    {
      headerLength = 16;
    }
    else if (commandType == 8)
    {
      headerLength = 32;
    }

    serializedData = new byte[headerLength + additionalLength];

    serializedData[0] = commandType;
    serializedData[1] = channelId;
    serializedData[2] = channelFlags;
    // Byte 3 is always written as 4, whatever reservedByte holds.
    serializedData[3] = (byte)4;

    // Length field is header plus payload, e.g. 16 + 100 = 116 for type 7 with 100 payload bytes.
    ByteUtils.writeIntAt(serializedData, 4, serializedData.length);

    ByteUtils.writeIntAt(serializedData, 8, reliableNumber);

    if (commandType == 7)
    {
      ByteUtils.writeIntAt(serializedData, 12, unreliableNumber);
    }
    else if (commandType == 8)
    {
      ByteUtils.writeIntAt(serializedData, 12, startSequenceNumber);
      ByteUtils.writeIntAt(serializedData, 16, fragmentCount);
      ByteUtils.writeIntAt(serializedData, 20, fragmentNumber);
      ByteUtils.writeIntAt(serializedData, 24, totalPayloadLength);
      ByteUtils.writeIntAt(serializedData, 28, fragmentOffset);
    }

    if (additionalLength > 0)
    {
      System.arraycopy(payload, 0, serializedData, headerLength, additionalLength);
    }

    // The payload is dropped after copying; the cached array is the only copy from here on.
    payload = null;
    return serializedData;
  }

  /**
   * Compares two commands on sequenceNumber. Commands are sorted in the channels queues.
   *
   * @param obj the other command to compare with.
   * @return a negative value to put this command before the other, a positive value to put it later, and 0 if they are the same.
   */
  @Override
  public int compareTo(Object obj) {
    // Only this command's flag decides the key, so both commands must use the same kind of number.
    boolean reliable = (this.channelFlags & 1) != 0;
    if (reliable) {
      return this.reliableNumber - ((Command)obj).reliableNumber;
    }else {
      return this.unreliableNumber - ((Command)obj).unreliableNumber;
    }
  }
}
