/*
 * Connects JavaScript in the page to the platform SpeechRecognizer and reports each session's
 * events back by running a script that calls window.__elSpeech with the session id, an event type
 * and a JSON payload. The JavaScript-facing start, stop and abort move onto the UI thread, where
 * the recognizer, curId and the pending fields are used. A start made without microphone
 * permission stores its arguments until the Activity passes the permission result to onPermission.
 * Each session's listener captures its own id, so its events carry that id even after another
 * session begins.
 */
package store.gpt8.englishlife;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;

/**
 * WebView의 JavaScript에 Web Speech API의 하위 집합(interimResults/abort)을 제공한다.
 *  시스템 SpeechRecognizer를
 *  RECOGNIZE_SPEECH 인텐트로 래핑. interim은 PARTIAL_RESULTS로 에뮬.
 */
public class SpeechBridge {
    private final MainActivity activity;
    private final WebView web;
    private SpeechRecognizer sr;
    /**
     * curId is the session the recognizer is serving, and pendingId is a start waiting for
     * permission; -1 means none. Only one pending start is kept, so a second start before the
     * answer overwrites the first.
     */
    private int curId = -1, pendingId = -1;
    private String pendingLang = "en-US";
    private boolean pendingInterim = true;

    SpeechBridge(MainActivity a, WebView w) { activity = a; web = w; }

    /**
     * Only queries availability and touches no shared state, so it runs on the calling thread.
     */
    @JavascriptInterface public boolean available() {
        return SpeechRecognizer.isRecognitionAvailable(activity);
    }

    @JavascriptInterface public void start(int id, String lang, boolean interim) {
        activity.runOnUiThread(() -> {
            if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                // A pendingId of 0 or more means a permission request is already showing.
                boolean asked = pendingId >= 0;
                pendingId = id; pendingLang = lang; pendingInterim = interim;
                // The Activity must pass this request's result to onPermission. A request still
                // showing is not made again: Android would cancel the second one at once.
                if (!asked)
                    activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 8);
                return;
            }
            begin(id, lang, interim);
        });
    }

    /** 권한 팝업 결과 콜백(Activity가 위임). */
    void onPermission(boolean granted) {
        // pendingId is cleared first so a later start asks for permission again. For example,
        // start(4) then start(5) before the answer leaves pendingId at 5; a grant begins only 5,
        // and 4 gets no events.
        int id = pendingId; pendingId = -1;
        if (id < 0) return;
        if (granted) begin(id, pendingLang, pendingInterim);
        else { emit(id, "error", "\"not-allowed\""); emit(id, "end", "null"); }
    }

    private void begin(int id, String lang, boolean interim) {
        // One recognizer is reused. A session still running is cancelled first and gets its end
        // here, as a cancelled recognizer reports nothing more and its listener is replaced.
        if (sr == null) sr = SpeechRecognizer.createSpeechRecognizer(activity);
        else { sr.cancel(); if (curId >= 0) emit(curId, "end", "null"); }
        curId = id;
        sr.setRecognitionListener(new RecognitionListener() {
            boolean ended = false;
            // The ended flag makes "end" fire at most once per session, even if both onResults and
            // onError arrive. An ended session is no longer current.
            void end() { if (!ended) { ended = true; if (curId == id) curId = -1; emit(id, "end", "null"); } }
            // Readiness for audio is reported as the "start" event.
            @Override public void onReadyForSpeech(Bundle b) { emit(id, "start", "null"); }
            @Override public void onBeginningOfSpeech() {}
            @Override public void onRmsChanged(float v) {}
            @Override public void onBufferReceived(byte[] b) {}
            @Override public void onEndOfSpeech() {}
            @Override public void onEvent(int e, Bundle b) {}
            // Partial results go out with final false; onResults sends final true and then ends
            // the session.
            @Override public void onPartialResults(Bundle b) { emit(id, "result", json(b, false)); }
            @Override public void onResults(Bundle b) { emit(id, "result", json(b, true)); end(); }
            @Override public void onError(int err) {
                String e;
                switch (err) {
                    case SpeechRecognizer.ERROR_AUDIO:
                        e = "audio-capture"; break;            // 마이크 무음/점유
                    case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                    case SpeechRecognizer.ERROR_NETWORK:
                    case SpeechRecognizer.ERROR_SERVER:
                        e = "network"; break;                  // 온라인 인식 실패
                    case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                    case SpeechRecognizer.ERROR_NO_MATCH:
                        e = "no-speech"; break;                // 결과 없음
                    case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                        e = "not-allowed"; break;              // 권한
                    // 클라이언트 오류·인식기 사용 중은 중단으로 보고한다.
                    case SpeechRecognizer.ERROR_CLIENT:
                    case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                        e = "aborted"; break;
                    default:
                        // Error codes not listed above are reported as audio-capture.
                        e = "audio-capture";
                }
                emit(id, "error", "\"" + e + "\""); end();
            }
        });
        Intent it = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        it.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        it.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
                lang == null || lang.isEmpty() ? "en-US" : lang);
        it.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, interim);
        // Asks for up to three alternatives; each becomes one entry of alts.
        it.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
        it.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, activity.getPackageName());
        sr.startListening(it);
    }

    @JavascriptInterface public void stop(int id) {
        // Stop only asks the recognizer to finish listening, so the final result and end still
        // come through the listener. Calls for a stale id, or before any start, are ignored.
        activity.runOnUiThread(() -> { if (sr == null || id != curId) return; sr.stopListening(); });
    }

    @JavascriptInterface public void abort(int id) {
        activity.runOnUiThread(() -> {
            if (sr == null || id != curId) return;
            // A cancelled recognizer reports nothing more, so end is sent here. Clearing curId
            // keeps a following begin from sending a second end for this id.
            sr.cancel(); curId = -1; emit(id, "end", "null");
        });
    }

    // 인식 결과 → {final, alts:[{t,c}]}
    private static String json(Bundle b, boolean fin) {
        // Example: results ["hi","high"] with confidences [0.9] give
        // {"final":true,"alts":[{"t":"hi","c":0.9},{"t":"high","c":0.0}]}. A missing or negative
        // confidence becomes 0. With no results, alts is empty.
        ArrayList<String> r = b.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        float[] c = b.getFloatArray(SpeechRecognizer.CONFIDENCE_SCORES);
        StringBuilder s = new StringBuilder("{\"final\":").append(fin).append(",\"alts\":[");
        if (r != null) for (int i = 0; i < r.size(); i++) {
            if (i > 0) s.append(',');
            float cf = (c != null && i < c.length) ? c[i] : 0f;
            s.append("{\"t\":").append(quote(r.get(i))).append(",\"c\":")
                    .append(cf < 0 ? 0 : cf).append('}');
        }
        return s.append("]}").toString();
    }

    /** JSON 문자열 이스케이프: 모든 제어문자(U+0000–U+001F) + " \ + LS/PS(U+2028/29). */
    private static String quote(String v) {
        StringBuilder o = new StringBuilder("\"");
        for (char c : v.toCharArray()) {
            if (c == '"' || c == '\\') o.append('\\').append(c);
            else if (c < 0x20 || c == 0x2028 || c == 0x2029)
                o.append(String.format("\\u%04x", (int) c));
            else o.append(c);
        }
        return o.append('"').toString();
    }

    private void emit(int id, String type, String payload) {
        // The payload is spliced in as raw JavaScript, so callers pass ready JSON or a literal
        // such as null. The type sits inside single quotes.
        String js = "window.__elSpeech&&window.__elSpeech(" + id + ",'" + type + "'," + payload + ")";
        // Posting to the WebView runs the script on its thread, whichever thread emit is called
        // from.
        web.post(() -> web.evaluateJavascript(js, null));
    }

    /**
     * With sr set back to null, a later begin creates a new recognizer.
     */
    void destroy() { if (sr != null) { sr.destroy(); sr = null; } }
}
