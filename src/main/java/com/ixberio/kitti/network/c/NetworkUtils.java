package com.ixberio.kitti.network.c;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The device's own addresses and the state of its WiFi connection.
 */
public class NetworkUtils {

    /**
     * The first IPv4 address of an interface that is up and not the loopback, or null.
     */
    public static String getIpAddress() {
        InetAddress address = findAddress();
        return address == null ? null : address.getHostAddress();
    }

    /**
     * The hardware address of the interface that holds getIpAddress, as Android reports one it
     * cannot read.
     */
    public static String getMacAddress() {
        try {
            InetAddress address = findAddress();
            // Null when there is no address or the interface has no hardware address; both give
            // the fallback below.
            byte[] mac = address == null ? null : NetworkInterface.getByInetAddress(address).getHardwareAddress();
            if (mac != null) {
                StringBuilder text = new StringBuilder();
                for (byte part : mac) {
                    // Colons go between bytes only, and a negative byte prints as two hex digits:
                    // {0x0a, -1} gives "0a:ff".
                    text.append(text.length() == 0 ? "" : ":").append(String.format("%02x", part));
                }
                return text.toString();
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * The gateway that DHCP gave the WiFi connection; on a hotspot that is the hosting device.
     */
    public static String getGatewayAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int gateway = wifiManager.getDhcpInfo().gateway;
        return (gateway & 0xff) + "." + (gateway >> 8 & 0xff) + "." + (gateway >> 16 & 0xff) + "." + (gateway >> 24 & 0xff);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as not connected.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected();
    }

    private static InetAddress findAddress() {
        try {
            // Interfaces are checked in the order the system lists them; the first match wins.
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (face.isUp() && !face.isLoopback()) {
                    for (InetAddress address : Collections.list(face.getInetAddresses())) {
                        if (address instanceof Inet4Address) {
                            // IPv6 addresses are skipped.
                            return address;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }
}
