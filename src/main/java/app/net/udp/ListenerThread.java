/*
 * Receives datagrams in a loop until interrupted and passes each non-empty one to the peer. The
 * socket's receive timeout throws an InterruptedIOException subclass, which is swallowed so the
 * loop re-checks interruption.
 */
package app.net.udp;

import app.net.udp.types.DebugLevel;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;

class ListenerThread extends Thread {
  final Connection connection;

  ListenerThread(Connection parentConnection) {
    connection = parentConnection;
  }

  @Override
  public void run() {
    while(!isInterrupted()) {
      // buffer of at least 576 bytes
      int mtuSize = connection.peer.mtu < 576 ? 576 : connection.peer.mtu;
      byte[] inBuffer = new byte[mtuSize];

      // receive data from udp
      DatagramPacket responsePacket = new DatagramPacket(inBuffer, inBuffer.length);
      try {
        connection.socket.receive(responsePacket);

        // dispatch data
        int bytesReceived = responsePacket.getLength();
        if (bytesReceived > 0) {
          // The whole buffer is passed, so bytes past getLength() are zero padding.
          connection.peer.receivePacket(inBuffer);
        }
      } catch (InterruptedIOException ignored) {
      } catch (IOException IOError) {
        connection.peer.getListener().log(DebugLevel.ERROR, "UDP I/O Error: " + IOError.getMessage());
      }
    }
  }
}
