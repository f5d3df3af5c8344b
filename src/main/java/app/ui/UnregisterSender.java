/*
 * A Runnable that sends one prepared datagram to the given address and port and then closes the
 * socket, whatever the outcome of the send.
 */
package app.ui;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/** Sends the USRP REG:UNREG packet off the caller's thread, then closes the socket. */
public final class UnregisterSender implements Runnable {
    public final int port;
    public final DatagramSocket socket;
    public final InetAddress address;
    public final byte[] packet;

    public UnregisterSender(int port, DatagramSocket socket, InetAddress address, byte[] packet) {
        this.port = port;
        this.socket = socket;
        this.address = address;
        this.packet = packet;
    }

    @Override
    public void run() {
        try {
            // Send errors are swallowed; the finally block still closes the socket, so the socket
            // cannot be used again after run.
            socket.send(new DatagramPacket(packet, packet.length, address, port));
        } catch (Exception ignored) {
        } finally {
            socket.close();
        }
    }
}
