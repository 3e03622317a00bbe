/*
 * Turns the device's Wi-Fi access point on or off by calling WifiManager's setWifiApEnabled
 * through reflection. It reports the outcome to the StatusListener given at construction.
 */
package com.ixberio.kitti.network.connection;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.ixberio.kitti.network.c.NetworkUtils;
import com.ixberio.kitti.network.d.StatusListener;

import java.lang.reflect.Method;

public class HotspotController {


    private WifiConfiguration config;
    private StatusListener callback;


    public HotspotController(WifiConfiguration config , StatusListener callback){

        this.config = config;
        this.callback= callback;

    }

    /**
     * Needs no stored configuration, because passing null with false only switches the access
     * point off.
     */
    public static void disableHotspot(Context context) {

        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class,Boolean.TYPE);
            method.invoke(wifiManager, null, false);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void setHotspot(Context context, boolean enable) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            if(enable)            wifiManager.setWifiEnabled(false);
            Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, Boolean.TYPE);
            Boolean isSet =(Boolean) method.invoke(wifiManager, config, enable);

            if(enable){
                // wait until the hotspot interface has an address
                while(NetworkUtils.getIpAddress() == null){

                }
                // Keeps the calling thread busy until the reported address is no longer 0.0.0.0.
                while(NetworkUtils.getIpAddress().equals("0.0.0.0")){

                }
                callback.onResult(enable);
            }else{
                callback.onResult(isSet);
            }

        } catch (Exception e) {
            e.printStackTrace();
            this.callback.onDone();
        }
    }
}
