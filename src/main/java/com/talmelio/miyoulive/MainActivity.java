package com.talmelio.miyoulive;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * The app's start: the Cordova host that loads the page, which drives the CylaRo plug-in.
 */
public class MainActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate reads the Cordova config that sets launchUrl, so it must come first.
        loadUrl(launchUrl);
    }
}
