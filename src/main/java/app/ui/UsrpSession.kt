/*
 * Runs one USRP session over UDP. It resolves the host, opens the socket, starts the player
 * thread, registers the callsign and launches a 15 s keepalive coroutine, then blocks reading
 * packets. All socket, thread and job state lives on the client, and the keepalive and receive
 * loops both stop once its connected flag is cleared.
 */
package app.ui

import id.dmr.pocbrandmeister.DmrRadioService
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketTimeoutException

class UsrpSession(
    private val client: UsrpAudioClient,
    private val host: String,
    private val port: Int
) {
    suspend fun run() {
        client.port = port
        try {
            client.remoteAddress = InetAddress.getByName(host)
            client.socket = DatagramSocket().apply {
                // The 2 s timeout lets the receive loop wake up and recheck connected when no
                // packets arrive; the resulting timeouts are swallowed below.
                soTimeout = 2000
                receiveBufferSize = 65536
                sendBufferSize = 65536
            }
        } catch (e: Exception) {
            (client.listener as DmrRadioService).showMessage("USRP Socket Error: ${e.message}", false)
            // If resolving or opening fails, no audio track, thread or keepalive is started.
            return
        }

        synchronized(client.audioLock) { client.createAudioTrack() }
        // Any earlier player thread is interrupted before a new one replaces the reference.
        client.receiveThread?.interrupt()
        client.receiveThread = Thread(CarouselPostRunnable(18, client), "UsrpRxPlayer").apply {
            priority = Thread.MAX_PRIORITY
            isDaemon = true
            start()
        }
        (client.listener as DmrRadioService).showMessage("Terhubung USRP", true)

        // Register the callsign, then send a heartbeat and a ping.
        val callsign = client.callsign.trim().uppercase().ifEmpty { "N0CALL" }
        UsrpAudioClient.sendText(client, "REG:DVSWITCH:$callsign")
        delay(80)
        client.sendHeartbeat(client.talkGroup)
        client.sendPacket(0, "PING".toByteArray(), 0, 3)

        // Send a heartbeat and a ping every 15 s while connected.
        client.rxHandle?.cancel()
        client.rxHandle = client.scope.launch {
            while (client.connected.get()) {
                delay(15000)
                if (!client.stopping.get()) {
                    client.sendHeartbeat(client.talkGroup)
                    client.sendPacket(0, "PING".toByteArray(), 0, 3)
                }
            }
        }

        // The buffer is reused for every packet, and handlePacket gets packet.length, so only the
        // current datagram's bytes are read.
        val buffer = ByteArray(1024)
        while (client.connected.get()) {
            try {
                val packet = DatagramPacket(buffer, buffer.size)
                client.socket?.receive(packet)
                UsrpAudioClient.handlePacket(client, packet.data, packet.length)
            } catch (_: SocketTimeoutException) {
                // Idle timeout; keep reading.
            } catch (e: Exception) {
                // Errors raised after connected is cleared are not reported, so ending the session
                // shows no error.
                if (client.connected.get()) {
                    (client.listener as DmrRadioService).showMessage("USRP RX Error: ${e.message}", false)
                }
            }
        }
    }
}
