package com.ixberio.kitti.host;

import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The device's WiFi on a game host's hotspot: Robolectric's WifiManager, whose reconnect leaves a
 * DHCP gateway of its own, with the gateway that the hotspot's DHCP gives instead, the hosting
 * phone's address (the run's setting kitti.gateway). Registered by WifiPlayer.
 */
@Implements(WifiManager.class)
public class HotspotWifi extends ShadowWifiManager {

    @Implementation
    @Override
    protected boolean reconnect() {
        // The base reconnect sets its own DHCP info, so the hotspot's gateway is written after it.
        boolean connected = super.reconnect();
        try {
            // Only the first four bytes are read, so the setting must be an IPv4 address.
            byte[] address = InetAddress.getByName(System.getProperty("kitti.gateway")).getAddress();
            DhcpInfo dhcp = new DhcpInfo();
            dhcp.gateway = (address[3] & 0xff) << 24 | (address[2] & 0xff) << 16 | (address[1] & 0xff) << 8 | (address[0] & 0xff);
            setDhcpInfo(dhcp);
        } catch (UnknownHostException e) {
            throw new IllegalStateException(e);
        }
        return connected;
    }
}
