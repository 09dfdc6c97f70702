/*
 * Provides static helpers for the IPv4/IPv6 stack logic: logging gated by debug mode, storage of
 * the detected stack type and IPv6 connection result in shared preferences, resolution through
 * DnsResolver, merging of two resolve results, and ordering of addresses. sortAddresses
 * bubble-sorts the array in place by family and availability using shouldSwap.
 * pickFirstAvailableIndex then picks a random preferred address from that sorted layout, and
 * sortAddresses swaps it into slot 0. An address counts as available when BgpServiceManager
 * recognises it as a BGP address. Preference reads and writes catch exceptions and log them, and
 * reads fall back to 0.
 */
package com.tencent.httpdns.ipstack;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.httpdns.bgp.BgpServiceManager;
import com.tencent.httpdns.dns.DnsCacheManager;
import com.tencent.httpdns.dns.resolve.DnsResolver;
import com.tencent.httpdns.util.HttpDnsPrefs;
import com.tencent.httpdns.util.log.HttpDnsLog;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.NetworkUtils2;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class IPStackUtils {
    private static String checkTimeKey = "";

    public static void logDebug(String tag, String message) {
        // Debug messages go out at level 3 only in debug mode, while log writes at any level
        // unconditionally.
        if (CommonLog.isDebugMode()) {
            HttpDnsLog.log(3, tag, message);
        }
    }

    public static void log(int level, String tag, String message) {
        HttpDnsLog.log(level, tag, message);
    }

    public IPStackUtils() {
    }

    public static int getIpStackType() {
        int type = 0;

        try {
            // A missing key and a failed read both give 0, which ipStackTypeName reports as IPv4.
            type = HttpDnsPrefs.getPreferences().getInt("ip_stack_type", 0);
            logDebug("IPStackUtils", "### getIPStackDetectType:" + ipStackTypeName(type));

        } catch (Exception e) {
            log(6, "IPStackUtils", "### getIPStackDetectType Exception:" + e.toString());
        }

        return type;

    }

    public static void saveIpStackType(int type) {
        try {
            SharedPreferences.Editor editor = HttpDnsPrefs.getPreferences().edit();
            editor.putInt("ip_stack_type", type);
            // apply updates memory at once and writes to disk asynchronously, so a failed disk
            // write is not reported here.
            editor.apply();
            logDebug("IPStackUtils", "### setIPStackDetectType:" + ipStackTypeName(type));
        } catch (Exception e) {
            log(6, "IPStackUtils", "### setIPStackDetectType Exception:" + e.toString());
        }

    }

    private static boolean isIpv6Address(InetAddress address) {
        if (address == null) {
            return false;
        } else {
            String hostAddress = address.getHostAddress();
            if (TextUtils.isEmpty(hostAddress)) {
                return false;
            } else {
                // Classifies by the textual form: IPv6 host addresses contain colons and dotted
                // IPv4 forms never do; null or empty text counts as not IPv6.
                return hostAddress.contains(":");
            }
        }
    }

    public static boolean isValidType(int type) {
        // Only 1 (IPv4&IPv6) and 2 (IPv6) pass; the stored default 0, named IPv4, does not.
        return 1 == type || 2 == type;
    }

    public static int getIpv6ConnectionStatus() {
        int status = 0;

        try {
            // Defaults to 0, which connectionStatusName reports as FAILED; only 1 means SUCCESS.
            status = HttpDnsPrefs.getPreferences().getInt("ipv6_connect_rst", 0);
            logDebug("IPStackUtils", "### getIPv6ConnectionStatus:" + connectionStatusName(status));
        } catch (Exception e) {
            log(6, "IPStackUtils", "### getIPv6ConnectionStatus Exception:" + e.toString());
        }

        return status;
    }

    public static void saveIpv6ConnectionStatus(int status) {
        try {
            SharedPreferences.Editor editor = HttpDnsPrefs.getPreferences().edit();
            editor.putInt("ipv6_connect_rst", status);
            editor.apply();
            logDebug("IPStackUtils", "### setIPv6ConnectionStatus:" + connectionStatusName(status));
        } catch (Exception e) {
            log(6, "IPStackUtils", "### setIPv6ConnectionStatus Exception:" + e.toString());
        }
    }

    // Built once from the first prefix and host given; later calls return the cached value.
    public static String buildCheckTimeKey(String prefix, String host) {
        if (TextUtils.isEmpty(checkTimeKey)) {
            checkTimeKey = prefix + host + "/checktime";
        }

        return checkTimeKey;
    }

    public static void resetDetect() {
        DnsCacheManager.getInstance().reset();
    }

    public static boolean isValidResult(IPStackResult result) {
        if (result == null) {
            return false;

        } else if (result.ipList != null && result.ipList.size() > 0 && result.ttl > 0L) {
            return true;

        } else {
            return false;
        }
    }

    public static IPStackResult queryByHost(String host, boolean ipv6) {
        return DnsResolver.getInstance().resolve(host, ipv6);
    }

    // Joins both ip lists; the ttl is capped at 600 unless both results exceed it.
    public static IPStackResult mergeResults(IPStackResult first, IPStackResult second) {
        if (first == null) {
            // If either input is null, the other object itself is returned, so two nulls give
            // null.
            return second;

        } else if (second == null) {
            return first;

        } else {
            IPStackResult merged = new IPStackResult();
            merged.ipList = new ArrayList<>();
            if (first.ipList != null && first.ipList.size() > 0) {
                merged.ipList.addAll(first.ipList);
            }

            if (second.ipList != null && second.ipList.size() > 0) {
                merged.ipList.addAll(second.ipList);
            }

            // Example ttls: 300 and 900 give 600; 700 and 900 give 700; 100 and 300 give 300. The
            // list keeps the first result's entries before the second's, duplicates included.
            long maxTtl = Math.max(first.ttl, second.ttl);
            long minTtl = Math.min(first.ttl, second.ttl);
            if (maxTtl <= 600L) {
                merged.ttl = maxTtl;

            } else if (minTtl >= 600L) {
                merged.ttl = minTtl;
            } else {
                merged.ttl = 600L;
            }

            return merged;
        }
    }

    public static InetAddress[] sortAddresses(InetAddress[] addresses, int priority) {
        // A null or empty array is returned untouched; otherwise the array is reordered in place
        // and the same reference is returned.
        if (addresses != null && addresses.length > 0) {
            sortByPriority(addresses, priority);
            printAddresses(addresses);
            int index = pickFirstAvailableIndex(addresses, priority);

            // An index of -1 (nothing picked) or 0 (already first) leaves the sorted order as it
            // is; an index of 2 swaps elements 0 and 2.
            if (index > 0 && index < addresses.length) {
                InetAddress first = addresses[0];
                addresses[0] = addresses[index];
                addresses[index] = first;
            }

            printAddresses(addresses);
        }

        return addresses;
    }

    private static void printAddresses(InetAddress[] addresses) {
        // The comma-joined string is built only in debug mode.
        if (CommonLog.isDebugMode()) {
            StringBuilder builder = new StringBuilder();

            for (InetAddress address : addresses) {
                if (builder.length() > 0) {
                    builder.append(",");
                }

                builder.append(address.getHostAddress());
            }

            logDebug("IPStackUtils", "### printSortAddressDebug:" + builder.toString());
        }
    }

    private static void sortByPriority(@NonNull InetAddress[] addresses, int priority) {
        int length = addresses.length;

        // Swaps happen only when shouldSwap is strictly true, so otherwise equal neighbours keep
        // their relative order. Example with priority 0 and [v4a, v6b, v6c], where only v6c is
        // available: the first pass gives [v6b, v6c, v4a], and the second swaps v6b and v6c to
        // give [v6c, v6b, v4a].
        for (int pass = 0; pass < length - 1; ++pass) {
            for (int i = 0; i < length - 1 - pass; ++i) {
                if (shouldSwap(addresses[i], addresses[i + 1], priority)) {
                    InetAddress temp = addresses[i];
                    addresses[i] = addresses[i + 1];
                    addresses[i + 1] = temp;
                }
            }
        }
    }

    // Mixed families are ordered by priority (0 = IPv6 first); within one family available addresses go first.
    private static boolean shouldSwap(InetAddress address1, InetAddress address2, int priority) {
        boolean isIpv6First = isIpv6Address(address1);
        boolean isIpv6Second = isIpv6Address(address2);
        boolean availableFirst = isAvailable(address1);
        boolean availableSecond = isAvailable(address2);
        // The condition is true only when exactly one of the two addresses is IPv6; any nonzero
        // priority means IPv4 goes first.
        if (!(isIpv6First && isIpv6Second || !isIpv6First && !isIpv6Second)) {
            if (priority == 0) {
                return !isIpv6First;
            } else {
                return isIpv6First;
            }
        } else if (!availableFirst && availableSecond) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isAvailable(InetAddress address) {
        if (address == null) {
            return false;
        } else {
            boolean available = BgpServiceManager.getInstance().isBgpIpAddress(address.getHostAddress());
            return available;
        }
    }

    // Picks a random available address of the preferred family from the sorted array; -1 if none.
    private static int pickFirstAvailableIndex(@NonNull InetAddress[] addresses, int priority) {
        int availableIPv6Num = 0;
        int availableIPv4Num = 0;
        int ipv6Num = 0;
        int ipv4Num = 0;

        int index = -1;
        for (InetAddress address : addresses) {
            if (isIpv6Address(address)) {
                if (isAvailable(address)) {
                    availableIPv6Num++;
                }

                ipv6Num++;
            }

            // Each address lands in exactly one family count.
            if (!isIpv6Address(address)) {
                if (isAvailable(address)) {
                    availableIPv4Num++;
                }

                ipv4Num++;
            }
        }
        // Relies on the sorted layout: with priority 0, the available IPv6 addresses fill indices
        // 0 to availableIPv6Num-1 and IPv4 starts at ipv6Num with its available ones first. For
        // example, two unavailable IPv6 addresses and three IPv4 addresses with one available give
        // index 0+2 = 2. With nothing available in either family the result is -1.
        if (priority == 0) {
            if (availableIPv6Num > 0) {
                index = (new Random()).nextInt(availableIPv6Num);
            } else if (availableIPv4Num > 0) {
                index = (new Random()).nextInt(availableIPv4Num) + ipv6Num;
            }
        } else if (availableIPv4Num > 0) {
            index = (new Random()).nextInt(availableIPv4Num);
        } else if (ipv4Num > 0) {
            index = (new Random()).nextInt(ipv4Num);
        }
        logDebug("IPStackUtils", "getFirstAvailableIPIndex index:" + index + ", ipv6Num:" + ipv6Num
                + ", availableIPv6Num:" + availableIPv6Num + ", ipv4Num:" + ipv4Num + ", availableIPv4Num:"
                + availableIPv4Num);
        return index;

    }

    public static boolean isNetworkAvailable(Context context) {
        // The context parameter is not consulted; the answer comes from NetworkUtils2 alone.
        return NetworkUtils2.isNetworkConnected();
    }

    public static String ipStackTypeName(int type) {
        String name;
        switch (type) {
            // Any value other than 1 and 2, including the default 0, is named IPv4.
            case 1:
                name = "IPv4&IPv6";
                break;
            case 2:
                name = "IPv6";
                break;
            default:
                name = "IPv4";
        }

        return name;
    }

    public static String connectionStatusName(int status) {
        return 1 == status ? "SUCCESS" : "FAILED";
    }

    public static String priorityName(int priority) {
        // Only 0 maps to IPv6 priority, which matches shouldSwap and pickFirstAvailableIndex
        // treating every nonzero value as IPv4 first.
        return priority == 0 ? "PRIORITY_IPV6" : "PRIORITY_IPV4";
    }
}
