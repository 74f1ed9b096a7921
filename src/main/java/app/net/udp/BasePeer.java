package app.net.udp;

import app.net.udp.types.ConnectionProtocol;
import app.net.udp.types.DebugLevel;
import app.net.udp.types.PeerState;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Shared state and incoming-message handling for the TCP and UDP peers.
 */
public abstract class BasePeer {
  PeerListener listener;

  /**
   * Type of protocol to use for the connection. Tcp is default.
   */
  ConnectionProtocol protocolType = ConnectionProtocol.Tcp;

  /**
   * Name of the application on the server.
   */
  String applicationName;

  /**
   * Size of the UDP package(s).
   */
  int mtu = 1200;

  int sendIntervalMs = 100;

  int receiveIntervalMs = 100;

  int resendLimit = 5;
  int disconnectTimeoutMs = 10000;
  int pingIntervalMs = 1000;

  /**
   * Number of channels on the peer.
   */
  byte channelCount = 2;

  /**
   * Connection id received from the remote side; -1 until known.
   */
  short connectionId = -1;

  /**
   * Length of the buffer.
   */
  final int maxBufferSize = 65536;

  /**
   * Crypto object that en- and decrypts the data.
   */
  public DiffieHellmanAesCipher crypto;

  /**
   * set to true when the crypto is ready to en- and decrypt.
   */
  boolean encrypted;
  boolean connectionEstablished;

  protected boolean ready;

  /** Timeline of the peer. */
  long startTime;

  /**
   * current state of the peer
   */
  PeerState peerState = PeerState.Disconnected;
  int attempts;
  /**
   * reset() starts the smoothed round trip at 300 ms.
   */
  final int initialRoundTrip = 300;
  /**
   * reset() sets timeoutTimestamp to this value.
   */
  final int defaultDisconnectTimeout = 5000;
  int peerId;

  int pingCount;

  boolean pingPending;

  int smoothedRoundTrip;
  int roundTripVariance;

  int resendCount;

  int timeoutTimestamp;
  int lastTimestamp;

  int droppedCount;
  int corruptedCount = 0;
  int outgoingCount;
  int incomingCount;

  /**
   * How many bytes were received in total.
   */
  long bytesIn;
  /**
   * How many bytes were sent in total.
   */
  long bytesOut;

  int minRoundTrip;
  int maxRoundTrip;

  int pendingAcks;

  int lostCount;

  /**
   * writeInitHeader fills only the first 9 of the 41 bytes.
   */
  byte[] initBuffer = new byte[41]; // init message: 41 bytes long

  public void setPeerId(int peerId)
  {
    this.peerId = peerId;
  }


  /**
   * Overwrite this with your specific Connect event.
   */
  void onConnected() {
  }


  /**
   * this resets the state and can be called when a connection is lost,
   * so the GUI/Init can start from the beginning
   */
  void reset()
  {
    // connectionId, crypto and pendingActions are left as they are.
    attempts = 0;
    peerId = 0;
    bytesIn = bytesOut = 0;
    peerState = PeerState.Disconnected;
    // Timestamps are relative to startTime.
    lastTimestamp = getElapsedTime();
    connectionEstablished = encrypted = false;
    smoothedRoundTrip = initialRoundTrip;
    roundTripVariance = 0;

    timeoutTimestamp = defaultDisconnectTimeout;
    pingPending = false;
    pingCount = 0;
  }

  /**
   * Sends pending outgoing data.
   */
  abstract boolean sendOutgoing();

  /**
   * Reads one message from incoming queue and dispatches elements from it.
   *
   * @return false if nothing got dispatched.
   */
  abstract boolean dispatchOne();

  public String getApplicationName() {
    return applicationName;
  }

  public PeerListener getListener(){
    return listener;
  }

  public byte getChannelCount(){
    return channelCount;
  }

  /**
   * Writes the fixed header of the init message into initBuffer.
   */
  void writeInitHeader() {
    int pos = 0;
    // Written in this exact order; pos ends at 9.
    initBuffer[pos++] = (byte)243;
    initBuffer[pos++] = (byte)0;

    initBuffer[pos++] = (byte)1;

    initBuffer[pos++] = (byte)6;

    initBuffer[pos++] = (byte)1;
    initBuffer[pos++] = (byte)3;

    initBuffer[pos++] = (byte)0;
    initBuffer[pos++] = (byte)0;
    initBuffer[pos++] = (byte)7;
  }

  /**
   * Returns the time elapsed since starttime of the peer.
   *
   * @return recent timestamp based on startTime.
   */
   int getElapsedTime()
  {
    // The int cast wraps after about 24.8 days (2^31 ms) since startTime.
    return (int)(System.currentTimeMillis() - startTime);
  }



  void handleConnected() {
    // Only Connecting moves to Connected; the Connect event fires in every state.
    if (peerState == PeerState.Connecting) {
      peerState = PeerState.Connected;
    }
    connectionEstablished = true;
    onConnected();

    getListener().onEvent(ConnectionEvent.Connect);
  }

  public boolean isEncrypted(){
    return encrypted;
  }

  public boolean isReady(){
    return ready;
  }


  boolean sendOperation(TypeMap parameters, byte operationCode, boolean reliable, byte channelId, boolean encrypt) {
    return sendOperationOnChannel(parameters, operationCode, reliable, channelId, encrypt, (byte) 0x2);
  }
  abstract boolean sendOperationOnChannel(TypeMap parameters, byte operationCode, boolean reliable, byte channelId, boolean encrypt, byte messageType);

  /**
   * Sends the Authenticate operation (-26) with the application id and token, unencrypted.
   */
  boolean sendAuthentication(String applicationName, String authToken, byte channelId) {
    TypeMap parameters = new TypeMap(Byte.class, Object.class);
    parameters.put((byte) -32, applicationName);
    parameters.put((byte) -36, authToken);
    return sendOperation(parameters, (byte) -26, true, channelId, false);
  }

  abstract boolean connect(String serverAddress, String applicationName, byte channelId);

  abstract void fetchServerTimestamp();

  abstract void disconnectNow();

  /**
   * SRTT moves 1/8 toward the sample, variance decays by 1/4 and gains 1/4 of the distance from
   * the new SRTT. E.g. SRTT 300, variance 0, sample 380: SRTT 310, variance 17; sample 220: SRTT
   * 290, variance 17.
   */
  void updateRoundTrip(int roundTripSample)
  {
    // Negative samples are ignored.
    if (roundTripSample >= 0)
    {
      roundTripVariance -= roundTripVariance / 4;

      if (roundTripSample >= smoothedRoundTrip)
      {
        smoothedRoundTrip += (roundTripSample - smoothedRoundTrip) / 8;
        roundTripVariance += (roundTripSample - smoothedRoundTrip) / 4;
      }
      else
      {
        smoothedRoundTrip += (roundTripSample - smoothedRoundTrip) / 8;
        roundTripVariance -= (roundTripSample - smoothedRoundTrip) / 4;
      }

      if (smoothedRoundTrip < minRoundTrip)
      {
        minRoundTrip = smoothedRoundTrip;
      }

      // maxRoundTrip records the largest variance, not the largest round trip.
      if (roundTripVariance > maxRoundTrip)
      {
        maxRoundTrip = roundTripVariance;
      }
    }
  }

  /**
   * Handles one incoming UDP datagram and dispatches its content.
   * return true if data is valid
   * @param data byte[] from receive
   */
  boolean handleIncomingData(byte[] data) {
    // Fewer than 2 bytes cannot hold the header.
    if (data.length < 2) {
      if (this.debugLevel.getValue() >= DebugLevel.ERROR.getValue()) {
        this.getListener().log(DebugLevel.ERROR, "Incoming UDP data too short! " + data.length);
      }
      return false;
    }

    // Casts are needed because byte is signed; only first bytes 0xF3 and 0xFD are accepted.
    if (data[0] != (byte)0xF3 && data[0] != (byte)0xFD) {
      if (this.debugLevel.getValue() >= DebugLevel.ERROR.getValue()) {
        this.getListener().log(DebugLevel.ALL, "No regular operation UDP message: " + (int) data[0]);
      }
      return false;
    }

    // Low 7 bits give the message type, the high bit marks the body encrypted.
    byte msgType = (byte)(data[1] & 127); // 0111 1111
    boolean isEncrypted = (data[1] & 128) > 0; // 1000 0000

    ByteBuffer operationBytes = null;

    // message type 1 carries no operation data
    if (msgType != 1)
    {
      try {
        if (isEncrypted) {
          // Decrypts everything after the 2-byte header; any failure, including crypto still null,
          // drops the datagram below.
          operationBytes = ByteBuffer.wrap(crypto.decrypt(data, 2, data.length - 2));
        } else {
          // Without the position, readers would parse the 2-byte header as body.
          operationBytes = ByteBuffer.wrap(data);
          ((Buffer) operationBytes).position(2);
        }
      } catch (Exception e) {
        if (this.debugLevel.getValue() >= DebugLevel.ERROR.getValue()) {
          this.getListener().log(DebugLevel.ERROR, e.toString());
        }
        e.printStackTrace();
        return false;
      }
    }

    // Type 1 leaves operationBytes null, so only branches other than type 1 may read it.
    if (msgType == 3) {
      SessionMessage rp = Serializer.readSessionMessage(operationBytes);
      this.getListener().onOperationResponse(rp);
    }
    else if (msgType == 4) {
      ChannelTable rp = Serializer.readRequestMessage(operationBytes);
      this.getListener().onServerEvent(rp);
    }else if (msgType == 1) {
      handleConnected();
    }else if (msgType == 7) {
      SessionMessage rp = Serializer.readSessionMessage(operationBytes);


      if (rp.operationCode == (byte)0) // OC 0 is InitEncryption
      {
        handleEncryptionKeys(rp);
      }
      else
      {
        enqueueDebugMessage(DebugLevel.ERROR, "Received unknown  operation. " + rp.describe());
      }
    }else {
      enqueueDebugMessage(DebugLevel.ERROR, "unexpected msgType " + msgType);
    }
    // Unknown types still return true.
    return true;
  }

  void enqueueStatus(final ConnectionEvent status)
  {
    // Listener callbacks are queued to run on the dispatching thread; every producer and consumer
    // must lock the queue.
    synchronized (this.pendingActions) {
      this.pendingActions.add(new Runnable() {
        @Override
        public void run() {
          listener.onEvent(status);
        }
      });
    }
  }

  void enqueueDebugMessage(final DebugLevel level, final String message)  {
    synchronized (this.pendingActions) {
      this.pendingActions.add(new Runnable() {
        @Override
        public void run() {
          listener.log(level, message);
        }
      });
    }
  }

  /**
   * Queue of actions to dispatch. Events get called through this queue.
   */
  final Queue pendingActions = new LinkedList<>();


  /**
   * Starts the key exchange by sending the local public key.
   *
   * @return true if the command was transfered or queued to be sent.
   */
  boolean initEncryption() {
    // Encryption stays off until the server's key has been applied.
    encrypted = false;

    crypto = new DiffieHellmanAesCipher();

    TypeMap parameters = new TypeMap(Byte.class, Object.class, 1);
    parameters.put((byte) 1, crypto.getPublicKeyBytes()); // parameter 1: public key

    // The public key goes unencrypted and reliably as operation 0 on channel 0, message type 6; an
    // opcode 0 reply reaches handleEncryptionKeys.
    return this.sendOperationOnChannel(parameters, (byte) 0, true, (byte)0, false, (byte)0x6);
  }


  /**
   * Processes a response containing the key-exchange response and initializes the peers crypto with the server's
   * public key.
   *
   */
  void handleEncryptionKeys(SessionMessage keyExchangeOperationResponse)
  {
    // Any nonzero return code is a failure.
    if (keyExchangeOperationResponse.returnCode != 0)
    {
      enqueueDebugMessage(DebugLevel.ERROR, "Establishing encryption keys failed. " + keyExchangeOperationResponse.describe());
      enqueueStatus(ConnectionEvent.EncryptionFailedToEstablish);
    }
    else
    {
      // Throws ClassCastException if parameter 1 is not a byte array.
      final byte[] serverPublicKey = (byte[])keyExchangeOperationResponse.getParameter((byte) 1);
      if (serverPublicKey != null && serverPublicKey.length != 0)
      {
        crypto.initFromPeerKey(serverPublicKey);
        // Set only after crypto holds the server key.
        encrypted = true;

        enqueueStatus(ConnectionEvent.EncryptionEstablished);
      }
      else
      {
        enqueueDebugMessage(DebugLevel.ERROR, "Establishing encryption keys failed. Server's public key is null or empty. " + keyExchangeOperationResponse.describe());

        enqueueStatus(ConnectionEvent.EncryptionFailedToEstablish);
      }
    }
  }

  /**
   * Adds a (typed) runnable to the dispatch queue.
   *
   * @param worker Asynchronous action to execute.
   */
  void enqueueAction(final Runnable worker)
  {
    synchronized (pendingActions) {
      pendingActions.add(worker);
    }
  }
  protected void setStartTime(long startTimestamp)
  {
    startTime = startTimestamp;
  }

  public void setApplicationName(String applicationName) {
    this.applicationName = applicationName;
  }

  public void setListener(PeerListener listener) {
    this.listener = listener;
  }

  /**
   * Level of debug output.
   */
  DebugLevel debugLevel = DebugLevel.ERROR;
  static short nextId;
  final Object lock = new Object();

  /**
   * "host:port" of the server given to connect.
   */
  String serverAddress;

  /**
   * A queue warning event fires each time a queue's size reaches a multiple of this.
   */
  int queueWarningSize = 100;

  /**
   * Time sync: last round trip of a timestamp request, the first one after a sync request, and
   * the server's time minus the local elapsed time; timestampSynced once the offset is known.
   */
  int serverTime;
  int timeBase;
  int timeOffset;
  boolean timestampSynced;

  /** Sizes of the last queued outgoing and the last dispatched incoming data. */
  int lastPacketSize;
  int lastDispatchedSize;

  /**
   * UDP: elapsed time of the current send or receive, the last round-trip sample, when the next
   * resend is due, when the last ack came, the unreliable backlog kept per channel (0 = all) and
   * the fragments of the current send.
   */
  int elapsed;
  int lastRoundTripTime;
  int nextResendTime;
  int lastPingAck;
  int dispatchLimit;
  int pendingFragments;

  /**
   * Suspended peers send nothing but acks.
   */
  boolean isSuspended() {
    return false;
  }
}
