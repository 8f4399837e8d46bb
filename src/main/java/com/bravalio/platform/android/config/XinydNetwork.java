/*
 * Sends the SDK's HTTP requests and reports connectivity failures. makeRequest signs a parameter
 * map with an MD5 of its sorted fields, posts it as JSON under a message id and copies returned
 * session cookies into the current user's session. When the connection fails it falls back from
 * the platform URL to the root URL and then to the DNS URL. A failed request made with test set
 * starts at most one background check at a time, guarded by the shared isPinging flag; that check
 * pings the platform and posts a report to the backup platform through makePostRequest. Shared
 * settings and the fallback URLs live in static fields of Constant, which makeRequest rewrites.
 */
package com.bravalio.platform.android.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.login.model.XinydUserSession;
import com.bravalio.platform.android.ping.Ping;
import com.bravalio.platform.android.ping.PingResult;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static; the only state of its own is isPinging, and everything else is read from
 * or written to Constant.
 */
public class XinydNetwork {
    // Checks that the target address answers with the expected text; reports to the backup platform otherwise
    public static void testTargetAddressAvailable(final String urlStr, final String checkStr){
        // Runs on a new thread, so the caller is never held up by the timeouts; nothing is
        // returned, and a failure only shows as a report.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The expected text defaults to "error_code" when none is given, so any reply that
                // contains that field name counts as reachable.
                String resChat = checkStr;
                if(TextUtils.isEmpty(checkStr)){
                    resChat = "error_code";
                }

                // -233 marks failure and becomes 0 once some reply contains the expected text;
                // only -233 leads to a report in the finally block.
                int code = -233;
                HttpURLConnection httpConn = null;
                try {
                    URL url = new URL(urlStr);
                    httpConn = (HttpURLConnection) url.openConnection();
                    // Timeouts are in milliseconds: 10 s to connect and 100 s per read.
                    httpConn.setConnectTimeout(10000);
                    httpConn.setReadTimeout(100000);
                    httpConn.setDoInput(true);
                    httpConn.setRequestMethod("GET");
                    httpConn.setRequestProperty("Content-Type", "application/json");
                    httpConn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
                    httpConn.connect();

                    //读取HTTP响应消息实体
                    String row = readInputStream(httpConn.getInputStream());

                    try{
                        if(row.contains(resChat)){
                            code = 0;
                        }
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }

                    // Returning here still runs the finally block, which then only disconnects
                    // because code is 0; when the body lacks the text, control falls out of the
                    // try and the finally block reports.
                    if (code != -233) return;

                } catch (Exception e) {
                    e.printStackTrace();
                    // An HTTP error status makes getInputStream throw, so both the error stream
                    // and the input stream are tried; a match in either sets code to 0, e.g. a 404
                    // page whose body contains the expected text still counts as reachable.
                    if(httpConn != null) {
                        try {
                            String errorRow = readInputStream(httpConn.getErrorStream());
                            if(errorRow.contains(resChat)){
                                code = 0;
                            }
                        }catch (Exception error){
                            error.printStackTrace();
                        }

                        try{
                            String row = readInputStream(httpConn.getInputStream());
                            if(row.contains(resChat)){
                                code = 0;
                            }
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }
                    }

                }   finally {
                    // Only an unreachable or unmatched address is reported; the fields mirror
                    // testPlatformURLAvailable but with type game_connect.
                    if(code == -233){
                        Map<String, String> param = new HashMap<String, String>();
                        param.put("type", "game_connect");
                        param.put("device_id", Constant.deviceID);
                        param.put("game_id", String.valueOf(Constant.gameID));
                        param.put("dns_ip", getDNSIP());

                        String message = "";
                        try {
                            // With a connection the message is the status and reason, e.g. "500
                            // Internal Server Error"; without one a fixed no-connection text is
                            // used, and if getResponseCode throws the message stays empty.
                            message = (
                                    httpConn != null
                                            ? httpConn.getResponseCode()
                                            + " " + httpConn.getResponseMessage()
                                            : "-233 no network or no connection");//note: getResponseMessage() can return null
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }
                        param.put("message", message);


                        // A ping result adds the resolved IP and loss rate; when ping returns
                        // null, only the resolved IP (or the raw URL when resolution fails) is
                        // sent, together with an error marker.
                        PingResult ping = Ping.ping(urlStr, 20);
                        if(ping != null){
                            param.put("target_ip", ping.getTargetIp());
                            param.put("loss_rate", String.valueOf(ping.getLossRate()));
                            param.put("target_domain", urlStr);
                        }else{
                            String ip = Ping.getTargetIP(urlStr);
                            param.put("target_ip", TextUtils.isEmpty(ip) ? urlStr : ip);
                            param.put("error", "network_error");
                            param.put("target_domain", urlStr);
                        }

                        // No report is made when no backup platform URL is set.
                        if(!TextUtils.isEmpty(Constant.backupPlatformURL)){
                            // Up to three posts: a reply with error_code 0 stops the loop, while
                            // any other code, a missing code (read as -1), an unparsable reply or
                            // an exception tries again.
                            for(int i = 0; i < 3; i ++){
                                try{
                                    String result = makePostRequest(Constant.backupPlatformURL + "home_api/receive_sdk_error_info", param);
                                    XinydUtils.logE("receive_sdk_error_info: " + result);
                                    JSONObject resObj = new JSONObject(result);
                                    int resCode = resObj.optInt("error_code", -1);
                                    if(resCode != 0) {
                                        continue;
                                    }
                                    break;
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                    // Disconnect runs on every path, including the early return on success.
                    if (httpConn != null) {
                        httpConn.disconnect();
                    }
                }

            }
        }).start();
    }

    //If the Internet is connected and platformURL cannot be accessed
    public static boolean isPinging = false;
    /**
     * Runs a connectivity report on a new thread. testPlatformURLToSendResponse sets isPinging
     * before starting it, and every exit path here clears the flag, so the next failing request
     * can start a fresh check.
     */
    public static void testPlatformURLAvailable(final String code, final String body){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> param = new HashMap<String, String>();
                param.put("type", "web_connect");
                param.put("device_id", Constant.deviceID);
                param.put("game_id", String.valueOf(Constant.gameID));
                // getDNSIP may return null when the property prints nothing; JSONObject.put with a
                // null value leaves that key out of the posted JSON.
                param.put("dns_ip", getDNSIP());
                param.put("response_code", code);
                param.put("response_body", body);

                // Without a connected Wi-Fi or mobile network no report is sent, and the flag is
                // cleared at once.
                if(!isNetworkAvailable()){
                    isPinging = false;
                    return;
                }

                isPinging = true;

                // As in testTargetAddressAvailable, a ping result adds IP and loss rate, here also
                // average delay; a null ping falls back to the resolved IP or the raw platform
                // URL.
                PingResult ping = Ping.ping(Constant.platformURL, 20);
                if(ping != null){
                    param.put("target_ip", String.valueOf(ping.getTargetIp()));
                    param.put("loss_rate", String.valueOf(ping.getLossRate()));
                    param.put("delay", String.valueOf(ping.getAverageDelay()));
                    param.put("target_domain", Constant.platformURL);
                }else{
                    String ip = Ping.getTargetIP(Constant.platformURL);
                    param.put("target_ip", TextUtils.isEmpty(ip) ? Constant.platformURL : ip);
                    param.put("error", "net_work_error");
                    param.put("target_domain", Constant.platformURL);
                }

                // Same three-try loop as the other reports: only error_code 0 stops it early.
                if(!TextUtils.isEmpty(Constant.backupPlatformURL)){
                    for(int i = 0; i < 3; i ++){
                        try{
                            String result = makePostRequest(Constant.backupPlatformURL + "home_api/receive_sdk_error_info", param);
                            // The flag is cleared as soon as one post returns, before its reply is
                            // checked.
                            isPinging = false;
                            XinydUtils.logE("receive_sdk_error_info: " + result);
                            JSONObject resObj = new JSONObject(result);
                            int resCode = resObj.optInt("error_code", -1);
                            if(resCode != 0) {
                                continue;
                            }
                            break;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                // Also when no report could be sent, so a later failure is checked again.
                isPinging = false;
            }
        }).start();
    }

    /**
     * Posts param as a flat JSON object to url and returns the response body. Connection and read
     * errors are printed and give "", so callers see an empty string rather than an exception;
     * only a failure while closing the streams can still throw IOException.
     */
    public static String makePostRequest(String url, Map<String, String> param) throws IOException {
        List<BasicNameValuePair> urlParameters = new ArrayList<BasicNameValuePair>();

        Set<String>keySet = param.keySet();
        Object[] keysS = keySet.toArray();
        Arrays.sort(keysS);

        for(Object key : keysS){
            urlParameters.add(new BasicNameValuePair(String.valueOf(key), param.get(key)));
        }

        // The JSON keys follow the map's own iteration order, not the sorted order.
        JSONObject jsonObject = new JSONObject();
        try {
            for (String key: keySet) {
                jsonObject.put(key, param.get(key));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        String jsonPlayLoad = String.valueOf(jsonObject);

        HttpURLConnection httpConn = null;
        OutputStream dos = null;
        InputStream responseStream = null;
        String jsonStr = "";
        try {
            XinydUtils.logD(url+" : "+jsonPlayLoad);
            URL u = new URL(url);
            httpConn = (HttpURLConnection) u.openConnection();
            httpConn.setConnectTimeout(10000);
            httpConn.setReadTimeout(100000);
            httpConn.setDoOutput(true);// 设置允许输出
            httpConn.setDoInput(true);
            httpConn.setRequestMethod("POST");
            httpConn.setRequestProperty("Content-Type", "application/json");
            httpConn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
            httpConn.connect();

            // The body is written and the stream closed before the response is read; dos is set to
            // null so the finally block does not close it twice.
            dos = new BufferedOutputStream(httpConn.getOutputStream());
            dos.write(jsonPlayLoad.getBytes("UTF-8"));
            dos.flush();
            dos.close();
            dos = null;

            // A status of 400 or above makes getInputStream throw, so the result is then "" and
            // the error body is not read.
            responseStream = httpConn.getInputStream();
            jsonStr = readInputStream(responseStream);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dos != null) {
                dos.flush();
                dos.close();
            }

            if (responseStream != null) {
                responseStream.close();
            }

            if (httpConn != null) {
                httpConn.disconnect();
            }
        }

        return jsonStr;
    }

    /**
     * Same as the four-argument form with test false, so failures never start a connectivity
     * report.
     */
    public static String makeRequest(String url, final Map<String, String> param, String mid){
        return makeRequest(url,  param, mid, false);
    }

    /**
     * Runs one request and walks the fallback chain: "root" switches Constant.platformURL to the
     * root URL and clears the root URL so it is used once, and a following "dns" switches to the
     * DNS URL and retries through this method. With the root URL now empty, a failure there
     * returns "dns" again and ends as "", so the recursion stops after one more level. The URL
     * changes are global and stay for later calls.
     */
    public static String makeRequest(String url, final Map<String, String> param, String mid, boolean test){
        String result = makeRequestWithException(url, param, mid, test);
        if(result.equals("root")){
            if(!TextUtils.isEmpty(Constant.rootPlatformURL)){
                Constant.platformURL = Constant.rootPlatformURL;
                Constant.rootPlatformURL = "";

                result = makeRequestWithException(Constant.platformURL, param, mid, test);
                if(result.equals("dns")){
                    // An empty or bare-scheme DNS URL leaves no third address, so the call gives
                    // up with "".
                    if(TextUtils.isEmpty(Constant.dnsURL) || Constant.dnsURL.equals("http:///")) return "";
                    Constant.platformURL = Constant.dnsURL;
                    result = makeRequest(Constant.platformURL, param, mid, test);
                }
            }
        }

        // "dns" marks a failure with no root URL left to try; callers get no answer, as for a 502.
        return result.equals("dns") ? "" : result;
    }

    /**
     * Fills in default fields, signs, posts and reads the reply for one mid. Besides the body it
     * can return the markers "root" or "dns" after an IOException, and only makeRequest interprets
     * them.
     */
    private static String makeRequestWithException(String url, final Map<String, String> param, String mid, boolean test){

        // Defaults are added only for absent keys, so a caller can override any of them; they are
        // written into the caller's map and stay there after the call.
        if(!param.containsKey("client_secret")) {
            param.put("client_secret", Constant.clientSecret);
        }
        if(!param.containsKey("client_id")) {
            param.put("client_id", Constant.clientID);
        }
        if(!param.containsKey("device_id")) {
            param.put("device_id", Constant.deviceID);
        }
        if(!param.containsKey("game_id")) {
            param.put("game_id", String.valueOf(Constant.gameID));
        }
        if(!param.containsKey("lang")) {
            param.put("lang", Constant.language);
        }
        if(!param.containsKey("sdk_version")) {
            param.put("sdk_version", "2.210430.3");
        }
        // attribute_lang and package_name are left out entirely when their Constant values are
        // empty, so they are not signed either.
        if(!param.containsKey("attribute_lang")) {
            if(!TextUtils.isEmpty(Constant.attributeLang)){
                param.put("attribute_lang", Constant.attributeLang);
            }
        }
        if(!param.containsKey("package_name")) {
            if(!TextUtils.isEmpty(Constant.packageName)){
                param.put("package_name", Constant.packageName);
            }
        }

        List<BasicNameValuePair> urlParameters = new ArrayList<BasicNameValuePair>();

        // keySet is a live view of param, so removing client_secret below also removes it from the
        // payload loop.
        Set<String>keySet = param.keySet();
        Object[] keysS = keySet.toArray();
        Arrays.sort(keysS);

        for(Object key : keysS){
            urlParameters.add(new BasicNameValuePair(String.valueOf(key), param.get(key)));
        }

        // A fresh CookieManager is installed as the process-wide default on each call, so its
        // store holds only cookies from this response; it also replaces any default handler set
        // elsewhere.
        CookieManager manager = new CookieManager();
        CookieHandler.setDefault(manager);

        // The signed string is the sorted fields form-encoded and then decoded again, so raw
        // values are signed, e.g. {game_id=7, client_id=a b} gives "client_id=a b&game_id=7".
        String str= URLDecoder.decode(URLEncodedUtils.format(urlParameters, "utf-8")) ;
        String strMD5 = XinydUtils.md5(str);
        // client_secret is signed but removed before the payload is built, so it is never sent,
        // and it is also gone from the caller's map afterwards.
        param.remove("client_secret");

        JSONObject jsonPayLoad = new JSONObject();
        JSONObject jsonOuter = new JSONObject();

        try{
            for(String key : keySet){
                jsonPayLoad.put(key, param.get(key));
            }
            // The payload carries all remaining fields plus sign; mid goes both in the outer
            // object and in the URL path.
            jsonPayLoad.put("sign", strMD5);
            jsonOuter.put("mid", mid);
            jsonOuter.put("payload", jsonPayLoad);
        }catch (Exception e){
            e.printStackTrace();
        }


        HttpURLConnection httpConn = null;
        OutputStream dos = null;
        InputStream responseStream = null;
        String jsonStr = "";

        try {
            String finalUrl = url+"server/mobile_api_new/"+mid;

            URL u = new URL(finalUrl);
            httpConn = (HttpURLConnection) u.openConnection();
            httpConn.setConnectTimeout(10000);
            httpConn.setReadTimeout(100000);
            httpConn.setDoOutput(true);// 设置允许输出
            httpConn.setDoInput(true);
            httpConn.setRequestMethod("POST");
            httpConn.setRequestProperty("Content-Type", "application/json");
            httpConn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接

            // The Cookie header gets the four session values only when all of them are set;
            // otherwise it is sent empty.
            String cookieStr = "";
            if(Constant.currentUser != null){
                XinydUserSession userSession = Constant.currentUser.getUserSession();
                if(!TextUtils.isEmpty(userSession.getSID())&&!TextUtils.isEmpty(userSession.getToken())&&!TextUtils.isEmpty(userSession.getUID())&&!TextUtils.isEmpty(userSession.getUNAME())) {
                    cookieStr = "QQWSID=" + userSession.getSID() + ";QQWTOKEN=" + userSession.getToken()
                            + ";QQWUID=" + userSession.getUID() + ";QQWUNAME=" + userSession.getUNAME();
                }
            }
            httpConn.setRequestProperty("Cookie", cookieStr);

            httpConn.connect();

            dos = new BufferedOutputStream(httpConn.getOutputStream());
            String toStr =  "" + jsonOuter;
            XinydUtils.logD(mid +" : "+toStr);
            dos.write(toStr.getBytes("UTF-8"));
            dos.flush();
            dos.close();
            dos = null;

            // Reading the headers makes the connection hand the response to the default cookie
            // handler, so the store below holds the new Set-Cookie values before the body is read.
            httpConn.getHeaderFields();

            // Each returned cookie is copied into the current user's session by setCookie, so the
            // next request's Cookie header carries the updated values.
            for(HttpCookie cookie : manager.getCookieStore().getCookies()){
                setCookie(cookie.toString());
            }

            responseStream = httpConn.getInputStream();
            jsonStr = readInputStream(responseStream);

        } catch (MalformedURLException e) {
            XinydUtils.logE("makeRequest mid: "+mid+", MalformedURLException: " + e.getMessage());
            SDKLog.writeTOFile("makeRequest mid: "+mid+", MalformedURLException: " + e.getMessage(), "SDK_NETWORK_LOG");

            // With test set, a failure starts the background connectivity report; without it,
            // failures are only logged.
            if (test) {
                testPlatformURLToSendResponse(httpConn, e.getMessage());
            }

        } catch (SSLHandshakeException e){
            XinydUtils.logE("makeRequest mid: "+mid+", SSLHandshakeException: " + e.getMessage());
            SDKLog.writeTOFile("makeRequest mid: "+mid+", SSLHandshakeException: " + e.getMessage(), "SDK_NETWORK_LOG");
            if (test) {
                testPlatformURLToSendResponse(httpConn, e.getMessage());
            }
        } catch (IOException e) {
            XinydUtils.logE("makeRequest mid: "+mid+", IOException: " + e.getMessage());
            SDKLog.writeTOFile("makeRequest mid: "+mid+", IOException: " + e.getMessage(), "SDK_NETWORK_LOG");

            if (test) {
                testPlatformURLToSendResponse(httpConn, e.getMessage());
            }

            // The marker drives makeRequest: no root URL left gives "dns", a 502 gives "" with no
            // fallback, and anything else, including no connection object, gives "root"; if
            // getResponseCode throws, the empty body is returned.
            try{
                if(TextUtils.isEmpty(Constant.rootPlatformURL)) return "dns";
                else if(httpConn != null && httpConn.getResponseCode() == 502) {
                    return "";
                }else {
                    return "root";
                }
            }catch (Exception e1){
                e1.printStackTrace();
            }

        } catch (Exception e) {
            XinydUtils.logE("makeRequest mid: "+mid+", Exception: " + e.getMessage());
            SDKLog.writeTOFile("makeRequest mid: "+mid+", Exception: " + e.getMessage(), "SDK_NETWORK_LOG");
            e.printStackTrace();

            if (test) {
                testPlatformURLToSendResponse(httpConn, e.getMessage());
            }

        } finally {
            // Runs after the returns in the IOException branch too; close errors are swallowed so
            // the chosen marker or body is still returned.
            try{
                if (responseStream != null) {
                    responseStream.close();
                }
                if (dos != null) {
                    dos.flush();
                    dos.close();
                }
                if (httpConn != null) {
                    httpConn.disconnect();
                }
            } catch (Exception e1){
                // cleanup failures are ignored
            }
        }
        return jsonStr;
    }

    /**
     * Reads the whole stream as text in the platform default charset and joins lines with no
     * separator, so "a\nb" becomes "ab"; a null stream gives "". It closes the stream it was
     * given.
     */
    public static String readInputStream(InputStream inputStream)
            throws IOException {

        if (inputStream == null) return "";

        StringBuilder strBuilder = new StringBuilder();
        BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream), 1024);
        String line = rd.readLine();
        while (line != null) {
            strBuilder.append(line);
            line = rd.readLine();
        }
        inputStream.close();
        return strBuilder.toString();
    }

    /**
     * Keeps everything after the first '=' of a cookie's text as the value, e.g. "QQWSID=ab=c"
     * stores "ab=c"; names are matched with contains in this order, and cookies with other names
     * are ignored.
     */
    private static void setCookie(String cookie) {
        // Without a logged-in user there is no session to keep the cookie in.
        if (Constant.currentUser == null) return;
        XinydUserSession userSession = Constant.currentUser.getUserSession();
        if(cookie.contains("QQWSID")){
            userSession.setSID(cookie.split("=", 2)[1]);
        }else if(cookie.contains("QQWUID")){
            userSession.setUID(cookie.split("=", 2)[1]);
        }else if(cookie.contains("QQWUNAME")){
            userSession.setUNAME(cookie.split("=", 2)[1]);
        }else if(cookie.contains("QQWTOKEN")){
            userSession.setTOKEN(cookie.split("=", 2)[1]);
        }
    }

    /**
     * Returns the first line printed by the getprop net.dns1 command: null when the command prints
     * nothing, and "" when it cannot be run.
     */
    private static String getDNSIP() {
        String dnsIP = "";
        Process itsProcess = null;
        BufferedReader reader = null;

        try {

            itsProcess = Runtime.getRuntime().exec("getprop net.dns1");
            reader = new BufferedReader(new InputStreamReader(itsProcess.getInputStream()));

            dnsIP = reader.readLine();
            XinydUtils.logE("dnsIP: "+dnsIP);

        } catch (IOException e) {
            // the DNS address stays as read so far
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            if (itsProcess != null) {
                // The process is destroyed after one line is read, whether or not the read
                // succeeded.
                itsProcess.destroy();
            }
        }
        return dnsIP;
    }

    /**
     * Turns a failed request into one background report: the status code, or -998 when none can be
     * read, plus the exception message, or "unknown error" when it is empty.
     */
    private static void testPlatformURLToSendResponse(HttpURLConnection httpConn, String body) {
        String code = "";
        try {
            code = httpConn != null ? String.valueOf(httpConn.getResponseCode()) : "";
        }catch (Exception e1){
            e1.printStackTrace();
        }

        XinydUtils.logE("testPlatformURLToSendResponse, code: "+code + " ,body: "+body);
        if(TextUtils.isEmpty(code)) code = "-998";
        if(TextUtils.isEmpty(body)) body = "unknown error";
        // The check and the set are one step, so failing requests on several threads start one
        // check between them.
        synchronized (XinydNetwork.class) {
            if (isPinging) return;
            isPinging = true;
        }
        testPlatformURLAvailable(code, body);
    }

    /**
     * Counts only a connected Wi-Fi or mobile network, so other types such as Ethernet give false;
     * Constant.activity must be set.
     */
    private static boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) Constant.activity.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {

                if (info.getType() == ConnectivityManager.TYPE_WIFI
                        || info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void reportMessageToBackupPlatform(final String message){
        reportMessageToBackupPlatform(message, true);
    }

    /**
     * Posts a free-text message to the backup platform on a new thread, up to three tries; nothing
     * happens when no backup URL is set.
     */
    public static void reportMessageToBackupPlatform(final String message, final boolean show){
        if(!TextUtils.isEmpty(Constant.backupPlatformURL)){
            Thread thread = new Thread(){
                @Override
                public void run() {
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("type", "game_connect");
                    param.put("device_id", Constant.deviceID);
                    param.put("game_id", String.valueOf(Constant.gameID));
                    param.put("message", message);
                    param.put("dns_ip", getDNSIP());

                    for(int i = 0; i < 3; i ++){
                        try{
                            String result = makePostRequest(Constant.backupPlatformURL + "home_api/receive_sdk_error_info", param);
                            JSONObject resObj = new JSONObject(result);
                            int resCode = resObj.optInt("error_code", -1);
                            if(resCode != 0) {
                                // With show set, a toast appears only after the third reply with a
                                // non-zero code, but after every attempt that throws, so there can
                                // be up to three toasts.
                                if(i == 2 && show){
                                    XinydToastUtil.showMessage(Constant.activity, "report msg to backup platform failed, errorCode: "+resCode);
                                }
                                continue;
                            }
                            break;
                        }catch (Exception e){
                            e.printStackTrace();
                            if(show){
                                XinydToastUtil.showMessage(Constant.activity, "report msg to backup platform failed, errorMsg: "+e.getMessage());
                            }
                        }
                    }
                }
            };
            thread.start();
        }
    }

    /**
     * Asks a public DNS-over-HTTPS JSON service for the A records of the platform host and passes
     * the data field of the last answer to the listener. It runs on the caller's thread with a 1 s
     * connect timeout and no read timeout set. onSuccessed is called on every path, with "" when
     * the lookup fails or returns no Answer array.
     */
    public static void getGoogleDNS(final XinydInterface.onGetGoogleDNSListener listener){

        String dnsIP = "";
        try{
            String urlString = "https://dns.google/resolve?name="+(new URL(Constant.platformURL).getHost())+"&type=A";

            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(1000);
            conn.setRequestMethod("GET");
            conn.connect();

            String jsonStr = XinydNetwork.readInputStream(conn.getInputStream());
            JSONObject jsonObject = new JSONObject(jsonStr);

            JSONArray answerArray = jsonObject.optJSONArray("Answer");

            // Each answer overwrites dnsIP, so the last record wins, e.g. answers [a, b] report b.
            for (int i = 0; i < answerArray.length(); i++) {
                JSONObject object = answerArray.getJSONObject(i);
                dnsIP = object.optString("data", "");
                XinydUtils.logE("data ---> "+dnsIP);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        if(listener != null){
            listener.onSuccessed(dnsIP);
        }
    }
}
