package app.net.udp;

import app.net.udp.types.ConnectionProtocol;
import app.net.udp.types.DebugLevel;

/**
 * Minimalistic peer that allows to send simple UDP or TCP commands. No channels, only buffers.
 *
 */
public abstract class NetworkPeer {
  /**
   * Every call delegates to this peer, chosen once by protocol in the constructor.
   */
  BasePeer peer;

  /**
   * Creates a peer but does not start network communication at first.
   */
  protected NetworkPeer(ConnectionProtocol protocol) {
    // Any other protocol value leaves peer null, and every later call throws NullPointerException.
    if (protocol == ConnectionProtocol.Tcp) {
      this.peer = new ProtocolPeer();
      this.peer.protocolType = protocol;
    }else if (protocol == ConnectionProtocol.Udp) {
      this.peer = new UdpPeer();
      this.peer.protocolType = protocol;
    }
  }

  public boolean isEncrypted()
  {
    return this.peer.isEncrypted();
  }

  /**
   * Starts connecting to a server at "host:port"; the Connect event follows when it answers.
   */
  public boolean connect(String serverAddress, String applicationName) {
    return this.peer.connect(serverAddress, applicationName, (byte) 0);
  }

  /**
   * Disconnects the peer.
   */
  public void disconnect()
  {
    // Callers that need queued data out first call sendOutgoing(), as SessionPeer.opLeaveRoom
    // does.
    this.peer.disconnectNow();
  }

  /**
   * Level of debug information that should be sent.
   */
  public DebugLevel getDebugLevel() {
    return this.peer.debugLevel;
  }

  public PeerListener getListener() {
    return this.peer.getListener();
  }

  /**
   * SessionPeer registers itself here in its constructor.
   */
  protected void setListener(PeerListener listener)
  {
    this.peer.setListener(listener);
  }

  /**
   * Dispatches all incoming data, then sends pending outgoing data.
   */
  public void service() {
    // All incoming data is dispatched before sending, so replies queued while dispatching leave in
    // the same call.
    while(dispatchOne()){
    }
    sendOutgoing();
  }

  /**
   * Transfers pending outgoing data.
   *
   * This can be called in user code and in service() periodically.
   */
  public boolean sendOutgoing() {
    return this.peer.sendOutgoing();
  }

  /**
   * Dispatches the next pending incoming data.
   *
   * @return true if there is more data in the pools.
   */
  public boolean dispatchOne() {
      // peerId is reset to 0 before every dispatch.
      this.peer.setPeerId(0);

    // service() keeps calling this until it returns false.
    return peer.dispatchOne();
  }



  /**
   * Trigger first part of negotiation: Send encrypt-request.
   */
  public boolean initEncryption() {
    return this.peer.initEncryption();
  }

  /**
   * Sends an operation on the default channel.
   */
  public boolean sendOperation(byte operationCode, TypeMap parameters, boolean reliable) {
    // The last argument becomes the channel id; sendOperation always uses message type 0x2.
    return sendOperation(operationCode, parameters, reliable, (byte)0);
  }


  public boolean sendOperation(byte operationCode, TypeMap parameters, boolean reliable, byte channelId) {
    // This overload never encrypts.
    return this.peer.sendOperation(parameters, operationCode, reliable, channelId, false);
  }
  /**
   * Sends low level operations with custom operationCodes.
   */
  public boolean sendOperation(byte operationCode, TypeMap parameters, boolean reliable, byte channelId, boolean encrypt) {
    // Encryption before key exchange throws instead of sending plain data.
    if (encrypt && !this.isEncrypted())
    {
      throw new IllegalArgumentException("Can't use encryption yet. Exchange keys first.");
    }
    return this.peer.sendOperation(parameters, operationCode, reliable, channelId, encrypt);
  }

  /**
   * SessionPeer passes its app version as authToken.
   */
  public boolean authenticate(String applicationName, String authToken) {
    // Authentication is sent on channel 0.
    return this.peer.sendAuthentication(applicationName, authToken, (byte)0);
  }
}
