/*
 * Plugs an HTTP DNS lookup into OkHttp's Dns hook, falling back to the system resolver when that
 * lookup fails or returns nothing. The lookup runs DnsService.getNetIp on the calling thread and
 * blocks it.
 */
package com.melsanix.common.dns;

import com.melsanix.common.player.logic.common.LogUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class CustomDNS implements Dns {

    /**
     * The holder class is loaded only on the first getInstance call, so the JVM creates the single
     * instance lazily and only once.
     */
    private static class Holder{
        static CustomDNS instance = new CustomDNS();
    }

    private CustomDNS(){}

    public static CustomDNS getInstance(){
        return Holder.instance;
    }


    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        try{
            IpSet ipSet = DnsService.getNetIp(hostname);

            // An IpSet with a null or empty ip means getNetIp failed or found no usable entry.
            if(ipSet == null || ipSet.getIp() == null || ipSet.getIp().isEmpty()){
                return Dns.SYSTEM.lookup(hostname);
            }

            // Given an IP literal, getAllByName only parses it and does no further lookup, so the
            // list holds that one address.
            InetAddress[] result = InetAddress.getAllByName(ipSet.getIp());

            if(result == null || result.length == 0){
                return Dns.SYSTEM.lookup(hostname);
            }

            return Arrays.asList(result);
        }catch (Exception e){
            LogUtil.d("MddHttpDns", "Exception:" + e);
            return Dns.SYSTEM.lookup(hostname);
        }
    }
}
