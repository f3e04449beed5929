package store.gpt8.englishlife;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebView;

/** 앱의 웹 페이지를 WebView로 띄우고, 음성 인식을 SpeechBridge로 제공한다. */
public class MainActivity extends Activity {
    /** The web app is served from the web, not bundled. */
    static final String START_URL = "https://englishlife.gpt8.store/";
    /** The name the page calls the bridge by. */
    static final String BRIDGE = "SpeechBridge";
    private SpeechBridge bridge;

    @Override protected void onCreate(Bundle state) {
        super.onCreate(state);
        WebView web = new WebView(this);
        setContentView(web);
        web.getSettings().setJavaScriptEnabled(true);
        bridge = new SpeechBridge(this, web);
        web.addJavascriptInterface(bridge, BRIDGE);
        web.loadUrl(START_URL);
    }

    @Override public void onRequestPermissionsResult(int code, String[] perms, int[] results) {
        if (code == 8)
            bridge.onPermission(results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED);
    }

    @Override protected void onDestroy() {
        bridge.destroy();
        super.onDestroy();
    }
}
