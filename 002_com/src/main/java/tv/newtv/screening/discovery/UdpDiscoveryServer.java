/*
 * Answers UDP discovery probes. start() binds a socket on the fixed port 21416 and spawns a thread
 * that loops forever. Each datagram is decoded with readMessage. When the datagram equals the
 * discover string, the server replies to the sender's address and port with a JSON object holding
 * its name, local IP and the configured port field, which is not the 21416 it listens on. Both
 * directions use the DataOutputStream.writeUTF framing (a two-byte length prefix, then modified
 * UTF-8), so clients must encode and decode the same way. The loop ends only on an I/O error.
 */
package tv.newtv.screening.discovery;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.screening.io.NetworkUtils2;

public final class UdpDiscoveryServer extends ScreeningDevice {

    /**
     * Receive buffer reused for every datagram; receive truncates any datagram longer than 1024
     * bytes to fit it.
     */
    private byte[] buffer = new byte[1024];
    private Thread thread;
    DatagramSocket socket;
    DatagramPacket packet;

    /**
     * Construction parameters read once by the private constructor; a null link leaves the
     * inherited link field unchanged.
     */
    public static final class ServerConfig {

        public DeviceLink link;
        public int port;
        Context context;

        public ServerConfig(Context context) {
            this.context = context;
        }
    }

    public String serviceType2 = "_http._tcp.";

    private UdpDiscoveryServer(ServerConfig config) {
        if (config.link != null) {
            this.link = config.link;
        }
        // port is the value that discovery replies advertise, not the port this server listens on.
        this.port = config.port;
        this.context = config.context;

    }
    Context context;

    public int port;
    //创建Udpserver
    @Override
    public final void start(){
        try {
            // Listens on the hard-coded 21416, so clients must send probes there. A
            // SocketException here, such as the port already being bound, is logged, and no thread
            // is started.
            socket = new DatagramSocket(21416);
            socket.setReuseAddress(true);
            packet = new DatagramPacket(buffer, buffer.length);
            Log.d("UDPP2PServer", "createServer port is " + 21416);
            Log.d("UDPP2PServer", "startServerThread");
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            Log.d("UDPP2PServer", "hi 我开始监听消息了");
                            // The length is reset before each receive because receive shrinks it
                            // to the size of the last datagram, and a smaller length would
                            // truncate the next one.
                            packet.setLength(buffer.length);
                            socket.receive(packet);
                            // readMessage returns null for undecodable data, and TextUtils.equals
                            // treats null as unequal to the probe string, so such packets get no
                            // reply.
                            String receiveData = readMessage(packet);
                            Log.d("UDPP2PServer", "receiveData is " + receiveData);
                            if (TextUtils.equals("tv.newtv.screening.udp.discover", receiveData)) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("name", getName());
                                    jsonObject.put("host", NetworkUtils2.getLocalIpAddress());
                                    jsonObject.put("port", port);
                                } catch (JSONException e1) {
                                    com.google.a.a.a.a.a.a.a(e1);
                                }

                                // The reply uses the same writeUTF framing and goes back to the
                                // address and port taken from the probe just received.
                                byte[] sendData = toBytes(jsonObject.toString());
                                Log.d("UDPP2PServer", "receive message from "+packet.getAddress().toString()+" port="+packet.getPort());
                                DatagramPacket dpSend = new DatagramPacket(sendData,
                                        sendData.length, packet.getAddress(),
                                        packet.getPort());
                                socket.send(dpSend);
                                packet.setLength(buffer.length);
                            }
                        }catch (IOException e){
                            // Any IOException, including the one thrown when the socket is closed,
                            // breaks the loop and ends the thread.
                            com.google.a.a.a.a.a.a.a(e);
                            break;
                        }
                    }
                }
            });
            thread.start();
        } catch (SocketException e) {
            Log.e("UDPP2PServer", "register udp server failure");
            com.google.a.a.a.a.a.a.a(e);
        }
    }


    /**
     * Writes a two-byte big-endian length followed by modified UTF-8; for example, "hi" becomes
     * the four bytes 00 02 68 69. Returns an empty array if writing fails, which happens for a
     * string whose encoding exceeds 65535 bytes.
     */
    static byte[] toBytes(String message) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(out);
        try {
            dos.writeUTF(message);
            dos.close();
            return out.toByteArray();
        } catch (IOException e) {
            com.google.a.a.a.a.a.a.a(e);
            return new byte[0];
        }
    }
    /**
     * Reads the length-prefixed string from the packet's valid range only. Returns null when the
     * data is shorter than its prefix claims or is otherwise malformed.
     */
    static String readMessage(DatagramPacket packet) {
        String message = null;
        DataInputStream stream = new DataInputStream(
                new ByteArrayInputStream(packet.getData(), packet.getOffset(),
                        packet.getLength()));
        try {
            message = stream.readUTF();
        } catch (IOException e) {
            com.google.a.a.a.a.a.a.a(e);
        }
        return message;
    }

    /**
     * Public constructor; the marker byte is ignored, and construction is delegated to the private
     * constructor.
     */
    public UdpDiscoveryServer(ServerConfig config, byte marker) {
        this(config);
    }


}
