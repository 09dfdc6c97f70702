/*
 * Parses textual IPv4 and IPv6 addresses into byte arrays and answers simple classification
 * questions on top of the parsers. The IPv4 parser accepts one to four dot-separated numbers. The
 * IPv6 parser handles "::" compression, a trailing dotted IPv4 part and a '%' suffix, and returns
 * only the last four bytes when the result is an IPv4-mapped address. The boolean checks either
 * test whether parsing succeeds or compare the parsed bytes.
 */
package com.tencent.ktsdk.common.net;

import androidx.annotation.NonNull;

import java.net.InetAddress;

public class IpAddressUtils {

    /**
     * Parses a numeric IPv4 address (such as "192.168.0.1") and returns its
     * numeric representation, or null if the address is not numeric or is
     * not a valid IPv4 address.
     *
     * Supports field widths greater than 8 bits-wide in the last field
     *
     * @param addrString numeric IP address as a string
     * @return a 4-byte representation of the IP address, or null if the
     *          address was not a numeric IPv4 address.
     */
    public static byte[] parseIpv4(String addrString) {
        // An empty string gives null; a null string throws NullPointerException here.
        if (0 == addrString.length()) {
            return null;
        }

        byte[] ipBytes = new byte[4];
        long lval = 0;

        // The -1 limit keeps trailing empty fields, so "1.2.3." splits into four parts and the
        // empty last part fails to parse, giving null.
        String[] octets = addrString.split("\\.", -1);
        int octetCount = octets.length;

        try {
            switch (octetCount) {
                // A single number fills all 32 bits: "3232235521" becomes 192, 168, 0, 1.
                case 1:
                    lval = Long.parseLong(octets[0]);
                    if (lval < 0 || lval > 0xffffffffL)
                        return null;
                    ipBytes[0] = (byte) ((lval >> 24) & 0xff);
                    ipBytes[1] = (byte) (((lval & 0xffffff) >> 16) & 0xff);
                    ipBytes[2] = (byte) (((lval & 0xffff) >> 8) & 0xff);
                    ipBytes[3] = (byte) (lval & 0xff);
                    break;
                // The first number is one byte and the second fills the remaining 24 bits: "127.1"
                // becomes 127, 0, 0, 1.
                case 2:
                    lval = Integer.parseInt(octets[0]);
                    if (lval < 0 || lval > 0xff)
                        return null;
                    ipBytes[0] = (byte) (lval & 0xff);
                    lval = Integer.parseInt(octets[1]);
                    if (lval < 0 || lval > 0xffffffL)
                        return null;
                    ipBytes[1] = (byte) ((lval >> 16) & 0xff);
                    ipBytes[2] = (byte) (((lval & 0xffff) >> 8) & 0xff);
                    ipBytes[3] = (byte) (lval & 0xff);
                    break;
                // The last number fills 16 bits: "10.0.258" becomes 10, 0, 1, 2.
                case 3:
                    for (int i = 0; i < 2; ++i) {
                        lval = Integer.parseInt(octets[i]);
                        if (lval < 0 || lval > 0xff)
                            return null;
                        ipBytes[i] = (byte) (lval & 0xff);
                    }
                    lval = Integer.parseInt(octets[2]);
                    if (lval < 0 || lval > 0xffff)
                        return null;
                    ipBytes[2] = (byte) ((lval >> 8) & 0xff);
                    ipBytes[3] = (byte) (lval & 0xff);
                    break;
                case 4:
                    for (int i = 0; i < 4; ++i) {
                        lval = Integer.parseInt(octets[i]);
                        if (lval < 0 || lval > 0xff)
                            return null;
                        ipBytes[i] = (byte) (lval & 0xff);
                    }
                    break;
                default:
                    return null;
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return ipBytes;
    }

    /**
     * Returns unified byte array for IPv6 addresses or IPv4-mapped IPv6
     * addresses.
     */
    public static byte[] parseIpv6(String addr) {
        // Yields 16 bytes, 4 bytes for an IPv4-mapped address, or null when the text is not a
        // complete IPv6 address; a plain dotted IPv4 string also yields null.
        int addrLen = addr.length();
        if (addrLen < 2)
            return null;

        char[] addrChars = addr.toCharArray();
        byte[] ret = new byte[16];

        int ipv6End = addrLen;
        // Text from the first '%' on is ignored; a '%' as the last character is rejected.
        int percentage = addr.indexOf("%");
        if (percentage == ipv6End - 1) { // nothing after '%'
            return null;
        } else if (percentage != -1) { // record where IPv6 ends
            ipv6End = percentage;
        }
        int ipBegin = 0;
        int octets = 0;
        int i = 0;
        int slotNumber = -1;    // Index in ret where 0 should be inserted
        boolean sawHex = false;
        int saved = 0;          // value of the hex group being parsed
        // A leading colon must begin "::", which marks a zero run starting at byte 0.
        if (addrChars[0] == ':') {
            if (addrChars[1] == ':') {
                slotNumber = 0;
                ipBegin = 2;
            } else {
                return null;
            }
        }
        i = ipBegin;

        label:
        while (i < ipv6End) {
            char c = addrChars[i++];
            // Hex digits accumulate into saved; a fifth digit pushes the value past 0xffff and
            // fails.
            int hexValue = Character.digit(c, 16);
            if (hexValue != -1) {
                saved <<= 4;
                saved |= hexValue;
                if (saved > 0xffff)
                    return null;
                sawHex = true;
            } else if (c == ':') {
                // A colon directly after another colon marks "::" at the current byte position; a
                // second "::" is rejected.
                if (!sawHex) {
                    if (slotNumber != -1) {
                        return null;
                    }
                    slotNumber = octets;
                    ipBegin = i;
                    continue label;
                }
                ipBegin = i;
                // A single colon as the last character is rejected.
                if (i == ipv6End)
                    return null;
                sawHex = false;
                if (octets + 2 > 16)
                    return null;
                ret[octets++] = (byte) ((saved >> 8) & 0xff);
                ret[octets++] = (byte) (saved & 0xff);
                saved = 0;
            } else if (c == '.') {
                if (octets + 4 > 16)
                    return null;
                String space = addr.substring(ipBegin, ipv6End);
                int numDots = 0;
                int s = 0;
                while ((s = space.indexOf('.', s)) != -1) {
                    numDots++;
                    s++;
                }
                if (numDots != 3) {
                    return null;
                }
                byte[] v4Bytes = parseIpv4(space);
                if (v4Bytes == null) {
                    return null;
                }
                for (byte v4b: v4Bytes) {
                    ret[octets++] = v4b;
                }
                sawHex = false;
                break; // the only case when exit with (i < ipv6End)
            } else {
                return null;
            }
        } // end of label: while (i < ipv6End)

        // Flushes the final group, which has no colon after it.
        if (sawHex) {
            if (octets + 2 > 16)
                return null;
            ret[octets++] = (byte) ((saved >> 8) & 0xff);
            ret[octets++] = (byte) (saved & 0xff);
        }

        // Moves the bytes written after the "::" position to the end and zeroes the gap. For
        // "1::2", ret starts 00 01 00 02 with slotNumber 2; the loop moves 00 02 to bytes 14 and
        // 15 and clears bytes 2 and 3.
        if (slotNumber != -1) {
            int slotSize = octets - slotNumber;
            // "::" must stand for at least one group, so it fails when all 16 bytes are already
            // filled.
            if (octets == 16)
                return null;
            for (int j = 1; j <= slotSize; j++) {
                int index = slotNumber + slotSize - j;
                ret[16 - j] = ret[index];
                ret[index] = 0;
            }
            octets = 16;
        }

        // Without "::", eight groups, or six groups plus an IPv4 part, are required.
        if (octets != 16)
            return null;

        // Check for ipv4 mapped address.
        byte[] ipv4Part = extractIpv4FromMapped(ret);

        return (ipv4Part != null) ? ipv4Part : ret;
    }

    public static boolean isValidIpv6(String ipStr) {
        return parseIpv6(ipStr) != null;
    }

    /**
     * Only loopback and link-local addresses are excluded; private and multicast addresses still
     * return true.
     */
    public static boolean isRoutableAddress(@NonNull final InetAddress inetAddress) {
        return !inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress();
    }

    public static boolean isGlobalIpv4(String server) {
        return isValidIpv4(server) && !isIetfProtocolAddress(parseIpv4(server));
    }

    /**
     * Returns the last four bytes when the first ten are zero and the next two are 0xff, and null
     * otherwise; arrays shorter than 16 bytes always give null.
     */
    public static byte[] extractIpv4FromMapped(byte[] ipMappedIpv6) {
        if (isIpv4MappedIpv6(ipMappedIpv6)) {
            byte[] ipv4 = new byte[4];
            System.arraycopy(ipMappedIpv6, 12, ipv4, 0, 4);
            return ipv4;
        }
        return null;
    }

    public static boolean isIetfProtocolAddress(byte[] v4Addr) {
        return (v4Addr != null)
                && (v4Addr[0] == (byte) 192)
                && (v4Addr[1] == (byte) 0)
                && (v4Addr[2] == (byte) 0)
                && (v4Addr[3] >= (byte) 0) && (v4Addr[3] <= (byte) 7);
    }

    /**
     * The shortened forms count too, so "127.1" and "3232235521" are both valid.
     */
    public static boolean isValidIpv4(final String server) {
        return parseIpv4(server) != null;
    }

    private static boolean isIpv4MappedIpv6(byte[] ipv6Addr) {
        if (ipv6Addr.length < 16)
            return false;
        return ipv6Addr[0] == 0
                && ipv6Addr[1] == 0
                && ipv6Addr[2] == 0
                && ipv6Addr[3] == 0
                && ipv6Addr[4] == 0
                && ipv6Addr[5] == 0
                && ipv6Addr[6] == 0
                && ipv6Addr[7] == 0
                && ipv6Addr[8] == 0
                && ipv6Addr[9] == 0
                && ipv6Addr[10] == (byte) 0xff
                && ipv6Addr[11] == (byte) 0xff;
    }
}
