/*
 * Holds the SDK's settings and shared state in static fields that the game fills at start-up and
 * the SDK's classes read directly.
 */
package com.bravalio.platform.android;

import android.app.Activity;

import com.bravalio.platform.android.helper.DocumentObject;
import com.bravalio.platform.android.login.model.XinydUser;

/**
 * The SDK's settings and state. The game sets them at start-up; the URLs end with "/", as the
 * code joins paths to them.
 */
public class Constant {
    /**
     * XinydPermission checks and requests permissions through this activity, so it must be set
     * before any permission call.
     */
    public static Activity activity;
    /**
     * The help-centre widgets and LineDrawable pick their layout and colours by this value.
     */
    public static int gameID;
    public static String deviceID = "";
    public static String clientID = "";
    public static String clientSecret = "";
    public static String language = "";
    public static String attributeLang = "";
    public static String packageName = "";
    public static String resPackageName = "";

    public static String platformURL = "";
    public static String rootPlatformURL = "";
    public static String backupPlatformURL = "";
    public static String dnsURL = "";
    /** Where BigDataTrack sends its tracking events. */
    public static String trackURL = "";

    public static String fbAppID = "";
    public static String lineChannelID = "";
    public static String oneStoreBase64PublicKey = "";

    /** An empty user until a login. */
    public static XinydUser currentUser = new XinydUser();

    /** The help article to open on, -1 when unset. */
    public static int helperTargetId = -1;
    public static String helperTargetTiele = "";
    /**
     * GameHelperDocumentActivity opens straight on it when it is a Document; null or a Menu leaves
     * the title list shown.
     */
    public static DocumentObject targetDocumentObject;
}
