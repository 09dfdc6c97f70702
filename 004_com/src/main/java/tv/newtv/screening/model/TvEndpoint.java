/*
 * Holds one entry of an "endpoints" list: an IP, a port and a validity value.
 */
package tv.newtv.screening.model;

public class TvEndpoint {
   /* "endpoints": [
    {
        "ip": "10.1.1.136",
            "port": 64310,
            "validity": 1555420338000
    }
  ]*/

    private String ip;
    private int port;
    /**
     * Long, because values like 1555420338000 exceed int's maximum of 2147483647.
     */
    private long validity;

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public long getValidity() {
        return validity;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setValidity(long validity) {
        this.validity = validity;
    }
}
