/*
 * Listener used by the tests for the sign-in, share and LINE share callbacks. Each callback
 * appends a short word to events in arrival order, and the map form of onSuccessed also keeps its
 * parameters.
 */
package com.bravalio.platform.android.login;

import com.bravalio.platform.android.XinydInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Records what the sign-in and share helpers tell their listener. */
public class ThirdPartyRecorder implements XinydInterface.onThirdPartyLoginListener,
        XinydInterface.onThirdPartyShareListener, XinydInterface.onLineShareListener {
    /**
     * The three no-argument success callbacks all record "success", so a test cannot tell which
     * interface fired. A failure with a code records "failed <code> <message>".
     */
    public final List<String> events = new ArrayList<String>();
    /**
     * Null until a map success arrives, and replaced by each later one.
     */
    public HashMap<String, String> params;

    public void onSuccessed(HashMap<String, String> p) { params = p; events.add("success"); }
    public void onFailed(int code, String message) { events.add("failed " + code + " " + message); }
    public void onCanceled() { events.add("canceled"); }
    public void onSuccessed() { events.add("success"); }
    public void onFailed() { events.add("failed"); }
    public void onSuccess() { events.add("success"); }

    /**
     * Builds the map a sign-in success is expected to carry, under tp_user_id, tp_user_name and
     * tp_access_token.
     */
    public static HashMap<String, String> params(String id, String name, String token) {
        HashMap<String, String> p = new HashMap<String, String>();
        p.put("tp_user_id", id);
        p.put("tp_user_name", name);
        p.put("tp_access_token", token);
        return p;
    }
}
