package com.example.ekong;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * QR scan screen started through IntentIntegrator.setCaptureActivity (host code at login, camera
 * uuid on the main page). The scanned text goes back to the caller's onActivityResult.
 */
public class ScanActivity extends CaptureActivity {
}
