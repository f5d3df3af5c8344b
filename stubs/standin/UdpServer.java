// The UDP side the master and USRP peer stand-ins share: a socket on 127.0.0.1, a receive loop on a daemon
// thread that hands each datagram to handle() and calls idle() between them, send() and close().
package standin;

import java.io.Closeable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

abstract class UdpServer implements Closeable {
    private final DatagramSocket socket;
    protected volatile boolean running = true;
    private final Thread thread;

    UdpServer(int port, String name) throws java.io.IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        socket.setSoTimeout(200);
        thread = daemon(name, this::loop);
    }

    public int port() { return socket.getLocalPort(); }

    /** One received datagram. */
    abstract void handle(byte[] p, SocketAddress from) throws Exception;

    /** Runs after each datagram and every 200 ms without one. */
    abstract void idle();

    private void loop() {
        byte[] buf = new byte[2048];
        while (running) {
            try {
                DatagramPacket dp = new DatagramPacket(buf, buf.length);
                socket.receive(dp);
                handle(Arrays.copyOf(dp.getData(), dp.getLength()), dp.getSocketAddress());
            } catch (SocketTimeoutException e) {
                // idle
            } catch (Exception e) {
                if (!running) return;
            }
            idle();
        }
    }

    void send(SocketAddress to, byte[] data) {
        try {
            socket.send(new DatagramPacket(data, data.length, to));
        } catch (java.io.IOException ignored) {
        }
    }

    static Thread daemon(String name, Runnable body) {
        Thread t = new Thread(body, name);
        t.setDaemon(true);
        t.start();
        return t;
    }

    @Override
    public void close() {
        running = false;
        socket.close();
        try {
            thread.join(1000);
        } catch (InterruptedException ignored) {
        }
    }
}
