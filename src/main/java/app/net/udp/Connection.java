/*
 * Wraps one UDP socket aimed at the host and port parsed from an "address:port" string. connect()
 * must run before send(), since it creates the socket. It also starts a ListenerThread that hands
 * received datagrams to the UdpPeer, and queues a reliable connect command on that peer.
 * disconnect() stops the listener before closing the socket, then resets the peer and raises
 * Disconnect.
 */
package app.net.udp;

import app.net.udp.types.DebugLevel;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

class Connection {
  private Object lock = new Object();

  /** The UDP socket. */
  DatagramSocket socket;

  // state of the underlying connection, not the protocol.
  /** Signals if the connection establishment is done. */
  boolean connected;

  private short reliableCounter = 0;
  private short unreliableCounter = 0;

  /** Listener thread is used as receive handler. */
  private Thread listenerThread;

  private String host;
  private int port;

  UdpPeer peer;

  /**
   * Creates a connection but does not start network communication.
   *
   * @param address String defining the peer endpoint in format 'address:port'.
   */
  public Connection(UdpPeer parentPeer, String address) {

    String[] splitAddress = address.split(":");
    peer = parentPeer;

    // Anything other than exactly one colon lands here, e.g. "localhost" or an IPv6 literal; host
    // stays null and port stays 0, so connect() later refuses.
    if (splitAddress.length != 2){
      if (this.peer.debugLevel.getValue() >= DebugLevel.ERROR.getValue())
      {
        this.peer.getListener().log(DebugLevel.ERROR, "StartConnection() failed. Address must be 'address:port'. Is: "
                + address);
      }
      return;
    }

    this.host = splitAddress[0];
    // A non-numeric port makes parseInt throw NumberFormatException out of the constructor.
    this.port = Integer.parseInt(splitAddress[1]);
  }

  private void sendConnectCommand()
  {
    if (peer.debugLevel.getValue() >= DebugLevel.ALL.getValue())
    {
      peer.enqueueDebugMessage(DebugLevel.ALL, "ProcessConnect()");
    }
    // Command type 2 builds its own 32-byte init payload, so null is passed; channel id 0xff marks
    // the connect command.
    Command command = new Command(peer, (byte)2, null, (byte)0xff);
    peer.enqueueReliable(command);
  }

  public void send(byte[] outBuffer, int length) throws IOException {
    // The host name is resolved again on every call, so DNS changes take effect per datagram.
    InetAddress address = InetAddress.getByName(host);
    DatagramPacket packet = new DatagramPacket(outBuffer, length, address, port);
    socket.send(packet);
  }

  public boolean isRunning(){
    return listenerThread != null;
  }

  public boolean connect() {
    if (isRunning()){
      if (peer.debugLevel.getValue() >= DebugLevel.ERROR.getValue())
      {
        peer.getListener().log(DebugLevel.ERROR, "StartConnection() failed: connection still open.");
      }
      return false;
    }

    // Also catches the constructor's early return on a malformed address.
    if (host == null || host.length() == 0 || port <= 0){
      peer.getListener().log(DebugLevel.ERROR, "Invalid address or port for UDP connection!");
      return false;
    }

    try {
      socket = new DatagramSocket();
      // The 100 ms timeout makes receive() return periodically, letting the listener loop notice
      // interruption.
      socket.setSoTimeout(100);

      listenerThread = new ListenerThread(this);
      listenerThread.start();

      sendConnectCommand();
      return true;
    } catch (SocketException e) {
      peer.getListener().log(DebugLevel.ERROR, e .getMessage());
      peer.getListener().onEvent(ConnectionEvent.ExceptionOnConnect);
      peer.getListener().onEvent(ConnectionEvent.Disconnect);
      disconnect();
      return false;
    }
  }

  public void disconnect() {
    // The thread is interrupted and joined before the socket closes, so it is not reading a closed
    // socket; join may wait up to one receive timeout.
    if (listenerThread != null) {
      listenerThread.interrupt();
      try {
        listenerThread.join();
      } catch (InterruptedException e) {
        peer.getListener().log(DebugLevel.WARNING, "UDP listener thread stopping was interrupted");
      }
      listenerThread = null;
    }

    if (socket != null) {
      synchronized (lock) {
        connected = false;
        socket.close();
      }
    }

    // reset() runs even when no socket was ever opened, so Disconnect is always reported.
    peer.reset();
    peer.getListener().onEvent(ConnectionEvent.Disconnect);
  }
};
