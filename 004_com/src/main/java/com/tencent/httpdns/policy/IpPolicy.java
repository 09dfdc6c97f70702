/*
 * Pluggable strategy for ordering resolved addresses. The process-wide current policy starts as
 * the random one and becomes the pass-through one when set to null.
 */
package com.tencent.httpdns.policy;

import androidx.annotation.NonNull;

import java.net.InetAddress;
import java.util.Random;

public abstract class IpPolicy {

    private static class RandomIpPolicy extends IpPolicy {
        @Override
        public InetAddress[] sortAddresses(InetAddress[] addrs) {
            if (addrs == null || addrs.length == 0) {
                return addrs;
            }
            // Moves one randomly chosen address to the front and keeps the rest in their original
            // order in a new array: for [A, B, C, D] with rad 2 the result is [C, A, B, D], since
            // src skips index 2.
            int rad = new Random().nextInt(addrs.length);
            int len = addrs.length;
            InetAddress[] shuffled = new InetAddress[len];
            shuffled[0] = addrs[rad];
            int src = 0;
            int dst = 1;
            while (dst < len) {
                if (src == rad)
                    src++;

                shuffled[dst] = addrs[src];
                dst++;
                src++;
            }
            return shuffled;
        }
    }

    private static class NoopIpPolicy extends IpPolicy {

        @Override
        public InetAddress[] sortAddresses(InetAddress[] addrs) {
            return addrs;
        }
    }

    public static final IpPolicy noOpPolicy = new NoopIpPolicy();
    public static final IpPolicy randomPolicy = new RandomIpPolicy();
    private static IpPolicy current = randomPolicy;

    @NonNull
    public static IpPolicy getPolicy() {
        return current;
    }

    public static void setPolicy(IpPolicy policy) {
        current = policy == null ? noOpPolicy : policy;
    }

    public abstract InetAddress[] sortAddresses(InetAddress[] addrs);
}
