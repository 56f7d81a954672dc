/*
 * Classifies outgoing packet bytes by a big-endian 16-bit type code and reports a category name to
 * the subclass through categorisedAs, or reports the whole packet through categorisationFailed.
 * The type is read at offset 0, or at offset 2 when the first two bytes are both zero. Nodata
 * packets are split further by the reason code stored at offset 8.
 */
package com.nornemex.legacydatasrc;

/**
 * A class for categorising messages sent from the {@link LegacyDataSource} to
 * its remote peers.
 */
@Deprecated public abstract class SentPacketCategoriser {

    @Deprecated public void categorise(byte[] packet) {
        // Example: a packet starting {0, 0, x, y} has its type read from bytes x and y.
        int typeIndex = 0;
        if(packet.length >= 2) {
            if(packet[0] == 0 && packet[1] == 0) {
                typeIndex = 2;
            }
            // Two bytes must remain at typeIndex; for example, a 3-byte packet that starts with
            // two zeros fails.
            if(packet.length >= typeIndex+2) {
                switch(getShortFromBytes(packet, typeIndex)) {
                case MessageType.DS_DATAUPDATE :
                case MessageType.DS_DATAUPDATE2  :
                    categorisedAs("updates");
                    break;
                case MessageType.DS_NODATA:
                    // nodata packets carry their reason code at offset 8
                    if(packet.length >= 2 + 8) {
                        // Reason codes 1 to 5 map to named categories, and any other code is
                        // reported as failed.
                        switch(getShortFromBytes(packet, 8)) {
                        case 1:
                            categorisedAs("notfound");
                            break;
                        case 2:
                            categorisedAs("readdeny");
                            break;
                        case 3:
                            categorisedAs("writedeny");
                            break;
                        case 4:
                            categorisedAs("deleteobject");
                            break;
                        case 5:
                            categorisedAs("unavailable");
                            break;
                        default:
                            categorisationFailed(packet);
                        }
                    }
                    break;
                case MessageType.DS_SUBJREQ:
                    categorisedAs("requests");
                    break;
                case MessageType.DS_SUBJDSC:
                    categorisedAs("discards");
                    break;
                case MessageType.DS_PEERINFO:
                    categorisedAs("info");
                    break;
                case MessageType.DS_STATUS:
                    categorisedAs("status");
                    break;
                case MessageType.DS_HEARTBEAT:
                    categorisedAs("heartbeats");
                    break;
                default:
                    categorisationFailed(packet);
                }
            } else {
                categorisationFailed(packet);
            }
        } else {
            categorisationFailed(packet);
        }
    }

    
    /**
     * The first byte is not masked, so the result is signed. For example, {0x01, 0x02} gives 258,
     * while {0xFF, 0x02} gives -256 | 2 = -254.
     */
    @Deprecated public static int getShortFromBytes(byte[] b, int offset) {
        int value = b[offset];
        value <<= 8;
        value  |= b[offset+1] & 0xff;
        return value;
    }

    @Deprecated public abstract void categorisedAs(String trafficType);

    @Deprecated public abstract void categorisationFailed(byte[] packet);


}
