/*
 * Receives the list of ScanResult entries from a Wi-Fi scan.
 */
package com.ixberio.kitti.callbacks;

import android.net.wifi.ScanResult;

import java.util.List;

public interface WifiScanListener {

    void onScanResults(List<ScanResult> results);
}
