/*
 * Shows the app's version name, the device's current local IPv4 address and the hardware address
 * of the interface that holds it. onCreateComplete sets the layout and fills three text views. The
 * IP lookup branches on the active network type: it decodes the Wi-Fi manager's packed address for
 * Wi-Fi and scans network interfaces for mobile and Ethernet. The MAC lookup runs the IP lookup
 * again and maps that address back to its interface. The lifecycle overrides wrap each superclass
 * call in begin and end instrumentation hooks, and the back key closes the screen.
 */
package com.renrofen.plugin.usercenter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.renrofen.pub.utils.LogUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

@NBSInstrumented
public class SoftWareInfoActivity extends BaseActivity {

    private TextView macView;
    private TextView ipView;
    private TextView versionView;

    @Override
    protected void onCreateComplete(Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        // The layout must be set before the findViewById calls, or they return null and the
        // setText calls below throw.
        setContentView(R.layout.activity_soft_ware_info);
        versionView = findViewById(R.id.tv_version);
        ipView = findViewById(R.id.tv_ip);
        macView = findViewById(R.id.tv_mac);
        // Both lookups run on the main thread during creation; the MAC text is an empty string
        // when any step of its lookup throws.
        macView.setText(getMacAddress());
        ipView.setText(getLocalIpAddress(getApplicationContext()));
        try {
            // Flag 0 asks only for the basic package fields, which include versionName; a missing
            // package is logged and the version view keeps its layout text.
            PackageInfo packInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = packInfo.versionName;
            versionView.setText("当前版本:" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(e.toString());
        }
    }


    private static String getLocalIpAddress(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();

        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            return null;
        } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            try {
                // Takes the first non-loopback IPv4 address in enumeration order across all
                // interfaces, so with several interfaces up the result depends on that order.
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enInetAddress = intf.getInetAddresses(); enInetAddress.hasMoreElements(); ) {
                        InetAddress inetAddress = enInetAddress.nextElement();
                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            } catch (SocketException e) {
                LogUtils.e(e.toString());
            }
        } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            // the address int holds the first octet in its lowest byte
            return (ipAddress & 0xFF) + "." +
                    ((ipAddress >> 8) & 0xFF) + "." +
                    ((ipAddress >> 16) & 0xFF) + "." +
                    (ipAddress >> 24 & 0xFF);
        } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return getInterfaceIpAddress();
        }
        return null;
    }

    private static String getInterfaceIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enInetAddress = intf.getInetAddresses(); enInetAddress.hasMoreElements(); ) {
                    InetAddress inetAddress = enInetAddress.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            LogUtils.e(e.toString());
        }
        return "0.0.0.0";
    }


    /**
     * Formats the hardware address of the interface bound to the current IP as colon-separated
     * upper-case hex pairs, e.g. bytes 0x00 0x1A 0xAB become "00:1A:AB"; any exception along the
     * way is logged and leaves the empty string.
     */
    private String getMacAddress() {
        String mac = "";
        StringBuilder buf = new StringBuilder();
        try {
            InetAddress addr;
            addr = InetAddress.getByName(getLocalIpAddress(getApplicationContext()));
            NetworkInterface netWork = NetworkInterface.getByInetAddress(addr);
            byte[] mMAC = netWork.getHardwareAddress();
            for (byte byt : mMAC) {
                // With a byte argument, %02X prints the unsigned value, so 0xAB prints as AB, not
                // a sign-extended form; each pair gets a trailing colon.
                buf.append(String.format("%02X:", byt));
            }
            // Drops the trailing colon the loop leaves; the length check keeps an empty address
            // from calling deleteCharAt(-1).
            if (buf.length() > 0) {
                buf.deleteCharAt(buf.length() - 1);
            }
            mac = buf.toString();
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return mac;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is reported to instrumentation first. Back finishes the activity and
        // returns false without passing the event to the superclass; other keys get the default
        // handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the end hook follows it, so the base class's
        // creation work falls inside the measured span.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onRestart() {
        // Restart, resume and start follow the same pattern: a begin hook before the superclass
        // call and an end hook after it.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }


    @Override
    protected void onStop() {
        // Start and stop are reported to the application state monitor by class name; unlike the
        // others, onStop has no end hook after its superclass call.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
