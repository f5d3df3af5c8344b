package app.ui;

/**
 * Builds the 33-byte payload of the voice LC header / terminator a Homebrew DMRD packet carries:
 * the full link control (FLCO, FID, service options, destination, source) at its start. The master
 * takes source and destination from the DMRD header fields.
 */
public final class PacketBuilder {
    private PacketBuilder() {
    }

    public static byte[] buildLc(int src, int dst, boolean terminator, boolean privateCall) {
        byte[] b = new byte[33];
        // FLCO 0 is a group call, 3 a unit-to-unit (private) call.
        b[0] = (byte) (privateCall ? 3 : 0);
        b[1] = 0;
        b[2] = 0;
        b[3] = (byte) (dst >>> 16);
        b[4] = (byte) (dst >>> 8);
        b[5] = (byte) dst;
        b[6] = (byte) (src >>> 16);
        b[7] = (byte) (src >>> 8);
        b[8] = (byte) src;
        return b;
    }
}
