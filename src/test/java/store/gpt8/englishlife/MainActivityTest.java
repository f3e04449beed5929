package store.gpt8.englishlife;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.speech.SpeechRecognizer.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.*;
import android.view.ViewGroup;
import android.webkit.WebView;
import java.util.ArrayList;
import java.util.List;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.Recognizer.class)
public class MainActivityTest {
    /** Robolectric's recognizer, counting the stops and cancels it is sent. */
    @Implements(className = "android.speech.SpeechRecognizerProxy", isInAndroidSdk = false)
    public static class Recognizer extends ShadowSpeechRecognizerProxy {
        int stops, cancels;
        @Implementation protected void stopListening() { stops++; }
        @Implementation protected void cancel() { cancels++; }
    }

    private ActivityController<MainActivity> app;
    private MainActivity activity;
    private WebView web;
    private SpeechBridge bridge;

    @Before public void launch() {
        app = Robolectric.buildActivity(MainActivity.class).setup();
        activity = app.get();
        web = webView(activity);
        bridge = (SpeechBridge) shadowOf(web).getJavascriptInterface(MainActivity.BRIDGE);
    }

    /** The WebView that the activity shows as its content. */
    static WebView webView(Activity a) {
        return (WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Runs the main looper task by task and returns each script that reached the page. */
    static List<String> page(WebView web) {
        List<String> got = new ArrayList<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!looper.isIdle()) {
            String last = shadowOf(web).getLastEvaluatedJavascript();
            looper.runOneTask();
            String now = shadowOf(web).getLastEvaluatedJavascript();
            if (now != last) got.add(now);
        }
        return got;
    }

    static void addRecognitionService(Context a) {
        ComponentName service = new ComponentName("com.example.speech", "com.example.speech.Service");
        shadowOf(a.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(a.getPackageManager()).addIntentFilterForService(service,
                new IntentFilter(RecognitionService.SERVICE_INTERFACE));
    }

    /** The user answers the permission dialog, and Android delivers it to the activity. */
    static void answer(Activity a, IntentForResult request, boolean granted) {
        if (granted) shadowOf(a.getApplication()).grantPermissions(RECORD_AUDIO);
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{RECORD_AUDIO})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
    }

    static Bundle results(float[] confidences, String... alts) {
        Bundle b = new Bundle();
        b.putStringArrayList(RESULTS_RECOGNITION, new ArrayList<>(asList(alts)));
        b.putFloatArray(CONFIDENCE_SCORES, confidences);
        return b;
    }

    private static String event(int id, String type, String payload) {
        return "window.__elSpeech&&window.__elSpeech(" + id + ",'" + type + "'," + payload + ")";
    }

    private static Recognizer recognizer() {
        return Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    private List<String> startHeld(int id) {
        shadowOf(activity.getApplication()).grantPermissions(RECORD_AUDIO);
        bridge.start(id, "en-US", true);
        return page(web);
    }

    @Test public void launchLoadsThePageWithTheBridge() {
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertNotNull(bridge);
        assertEquals(MainActivity.START_URL, shadowOf(web).getLastLoadedUrl());
        assertEquals("English Life", activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
        assertNotNull(activity.getDrawable(R.drawable.ic_fg_t3_sad));
        assertNotNull(activity.getDrawable(R.mipmap.ic_t7_worried));
    }

    @Test public void availableOnlyWithARecognitionService() {
        assertFalse(bridge.available());
        addRecognitionService(activity);
        assertTrue(bridge.available());
    }

    @Test public void recognitionReachesThePage() {
        shadowOf(activity.getApplication()).grantPermissions(RECORD_AUDIO);
        bridge.start(1, "", true);
        Intent it = recognizer().getLastRecognizerIntent();
        assertEquals("en-US", it.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        assertTrue(it.getBooleanExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, false));
        assertEquals(3, it.getIntExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 0));
        assertEquals(activity.getPackageName(), it.getStringExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE));
        recognizer().triggerOnReadyForSpeech(new Bundle());
        recognizer().triggerOnPartialResults(results(null, "hel"));
        recognizer().triggerOnResults(results(new float[]{0.5f}, "hello"));
        assertEquals(asList(event(1, "start", "null"),
                event(1, "result", "{\"final\":false,\"alts\":[{\"t\":\"hel\",\"c\":0.0}]}"),
                event(1, "result", "{\"final\":true,\"alts\":[{\"t\":\"hello\",\"c\":0.5}]}"),
                event(1, "end", "null")), page(web));
    }

    @Test public void startsWhilePermissionIsPendingMakeOneRequestAndAGrantBeginsTheLast() {
        bridge.start(4, "en-US", true);
        bridge.start(6, "ko-KR", false);
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(8, request.requestCode);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(asList(), page(web));
        answer(activity, request, true);
        Intent it = recognizer().getLastRecognizerIntent();
        assertEquals("ko-KR", it.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        assertFalse(it.getBooleanExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true));
        recognizer().triggerOnReadyForSpeech(new Bundle());
        assertEquals(asList(event(6, "start", "null")), page(web));
    }

    @Test public void deniedPermissionIsNotAllowedAndASecondAnswerDoesNothing() {
        bridge.start(5, "en-US", true);
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        answer(activity, request, false);
        assertEquals(asList(event(5, "error", "\"not-allowed\""), event(5, "end", "null")), page(web));
        answer(activity, request, true);
        assertEquals(asList(), page(web));
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    @Test public void aNewStartEndsTheRunningSessionAndStopAndAbortOnlyTheCurrent() {
        startHeld(1);
        assertEquals(asList(event(1, "end", "null")), startHeld(2));
        Recognizer sr = recognizer();
        int cancels = sr.cancels;
        bridge.stop(1);
        bridge.abort(1);
        assertEquals(asList(0, cancels), asList(sr.stops, sr.cancels));
        assertEquals(asList(), page(web));
        bridge.stop(2);
        bridge.abort(2);
        assertEquals(asList(1, cancels + 1), asList(sr.stops, sr.cancels));
        assertEquals(asList(event(2, "end", "null")), page(web));
    }

    @Test public void recognizerErrorsKeepTheirWebSpeechNamesAndEndOnce() {
        int[] codes = {ERROR_AUDIO, ERROR_NETWORK, ERROR_NO_MATCH, ERROR_INSUFFICIENT_PERMISSIONS,
                ERROR_CLIENT, ERROR_TOO_MANY_REQUESTS};
        String[] names = {"audio-capture", "network", "no-speech", "not-allowed", "aborted", "audio-capture"};
        for (int i = 0; i < codes.length; i++) {
            startHeld(i);
            recognizer().triggerOnError(codes[i]);
            assertEquals(asList(event(i, "error", "\"" + names[i] + "\""), event(i, "end", "null")), page(web));
        }
        recognizer().triggerOnResults(results(null));
        assertEquals(asList(event(5, "result", "{\"final\":true,\"alts\":[]}")), page(web));
    }

    @Test public void destroyReleasesTheRecognizer() {
        startHeld(1);
        SpeechRecognizer first = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        app.destroy();
        assertTrue(shadowOf(first).isDestroyed());
        bridge.start(2, "en-US", true);
        assertNotSame(first, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    @Test public void resultsAreEscapedAndShortOrNegativeConfidenceGivesZero() {
        startHeld(1);
        recognizer().triggerOnResults(results(new float[]{-1f}, "a\"b\\c\n\u0001\u2028\u2029", "y"));
        assertEquals(event(1, "result", "{\"final\":true,\"alts\":[{\"t\":"
                + "\"a\\\"b\\\\c\\u000a\\u0001\\u2028\\u2029\",\"c\":0.0},{\"t\":\"y\",\"c\":0.0}]}"),
                page(web).get(0));
    }
}
