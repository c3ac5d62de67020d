/*
 * Exposes methods to WebView page JavaScript through @JavascriptInterface, each forwarding to the
 * MainActivity it was built with: scanning a QR code, opening the dialer, passing an integer to
 * the activity, or only logging.
 */
package com.example.administrator.guobaoshangcheng.webview;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.example.administrator.guobaoshangcheng.MainActivity;
import com.example.administrator.guobaoshangcheng.ScanActivity;

public class JavaScriptinterface {
    MainActivity context;


    public JavaScriptinterface(MainActivity c) {
        /** Instantiate the interface and set the context */
        context = c;
    }

    @JavascriptInterface
    public void onQrCodeClick() {

        Intent intent = new Intent(context, ScanActivity.class);
        // Request code 22 is how the activity matches the scanner's result.
        context.startActivityForResult(intent, 22);
    }

    @JavascriptInterface
    public void onCall(String phNum) {
//隐式地显示  ，打电话
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phNum, null));
        // ACTION_DIAL opens the dialer prefilled with the number; it does not place the call.
        context.startActivity(intent);


    }
    @JavascriptInterface
    public void resolveInnerlistEventConflict(String dicr){
        Log.d("JsBridge", "resolveInnerlistEventConflict:" + dicr);
        // parseInt throws NumberFormatException if the page passes a non-integer string.
        context.resolveInnerlistEventConflict(Integer.parseInt(dicr));
    }

    @JavascriptInterface
    public void abc(){
        Log.d("JsBridge", "abc:" );

    }


}
