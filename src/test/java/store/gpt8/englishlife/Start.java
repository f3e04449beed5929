package store.gpt8.englishlife;

import static store.gpt8.englishlife.MainActivityTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;

/**
 * The app's start under Robolectric, its host here: launches MainActivity as Android does, then
 * plays the device (a speech recognition service, the user granting the microphone, the
 * recognizer hearing the words of -Dsay) and the page (calling the bridge the app registered).
 * Prints the app's label, the page loaded and every window.__elSpeech call the page receives.
 * Run: mvn -q test -Dtest=Start -Dsay="how are you"
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test public void run() {
        addRecognitionService(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = webView(activity);
        System.out.println(activity.getTitle() + ": " + shadowOf(web).getLastLoadedUrl());
        SpeechBridge bridge = (SpeechBridge) shadowOf(web).getJavascriptInterface(MainActivity.BRIDGE);
        System.out.println("available(): " + bridge.available());
        bridge.start(1, "en-US", true);
        answer(activity, shadowOf(activity).getNextStartedActivityForResult(), true);
        String said = System.getProperty("say", "hello");
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        recognizer.triggerOnReadyForSpeech(new Bundle());
        recognizer.triggerOnPartialResults(results(null, said.split(" ")[0]));
        recognizer.triggerOnResults(results(null, said));
        page(web).forEach(System.out::println);
    }
}
