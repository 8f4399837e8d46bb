/*
 * Drives the example game end to end under Robolectric. It starts a platform server on a cache
 * folder and launches ExampleGameActivity with the server's URL. It then works through network,
 * accounts, LINE sign-in, billing, the pay list, the help centre, chat pictures, video and
 * notifications in turn, printing one line per result. Steps that start an activity are answered
 * through ShadowActivity, so the game's onActivityResult forwards the answer as a device would.
 * Steps that post to the main thread are followed by idle().
 */
package com.bravalio.platform.android.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.Purchase;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.UserDBManager;
import com.bravalio.platform.android.google.utils.BillingHelper;
import com.bravalio.platform.android.google.utils.GoogleSKU;
import com.bravalio.platform.android.headicon.LocalPictureHelper;
import com.bravalio.platform.android.helper.Document;
import com.bravalio.platform.android.line.LineLoginHelper;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.notification.XinydNotification;
import com.bravalio.platform.android.pay.model.PayGroup;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.model.VirtualBalance;
import com.bravalio.platform.android.pay.vertical.AllPayMethodsWindow;
import com.bravalio.platform.android.video.VideoUtils;
import com.linecorp.linesdk.auth.LineLoginApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import platformserver.PlatformServer;

/**
 * Runs the example game under Robolectric against the stand-in platform server and prints what
 * came back from one job of each area.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        File data = new File(RuntimeEnvironment.getApplication().getCacheDir(), "platform-data");
        // The secret matches Constant.clientSecret as set in ExampleGameActivity.onCreate.
        PlatformServer server = new PlatformServer(data, "example-secret");
        String url = server.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleGameActivity.class)
                .putExtra(ExampleGameActivity.EXTRA_PLATFORM_URL, url);
        // setup() takes the activity through onCreate, so Constant is filled before the first SDK
        // call below.
        final ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class, intent).setup().get();
        try {
            print("platform server", url);
            print("network: is_upload_for_logs", XinydNetwork.makeRequest(Constant.platformURL, new HashMap<String, String>(), "is_upload_for_logs"));
            // Reads the current user's session after the request above, so it has to follow that
            // request.
            print("network: session cookie kept", Constant.currentUser.getUserSession().toString());

            // Accounts: the SDK's own store.
            XinydUser user = new XinydUser();
            user.setUserID("1001");
            user.setUserTpType("line");
            user.setUserLastLogin(String.valueOf(System.currentTimeMillis()));
            UserDBManager.insertOrUpdateUser(game, user);
            // Waits at most 100 × 20 ms = 2 s for the store to list any user, since the insert may
            // finish after this call returns; getUserByID below depends on that row.
            for (int i = 0; i < 100 && UserDBManager.getAllUser(game).isEmpty(); i++) Thread.sleep(20);
            print("accounts: stored user", UserDBManager.getUserByID(game, "1001").getUserTpType());

            // Sign-in: LINE login; the example plays the LINE app and answers through the game activity.
            LineLoginHelper.login(new XinydInterface.onThirdPartyLoginListener() {
                public void onSuccessed(HashMap<String, String> params) { print("sign-in: LINE login", params); }
                public void onFailed(int code, String message) { print("sign-in: LINE login failed", code + " " + message); }
                public void onCanceled() { print("sign-in: LINE login", "cancelled"); }
            });
            ShadowActivity shadow = shadowOf(game);
            // getNextStartedActivityForResult takes the activity that login just started.
            // receiveResult answers it with RESULT_OK and a user ID, name and token, which the
            // game forwards to LineLoginHelper and so to the listener above.
            shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                    .putExtra(LineLoginApi.EXTRA_USER_ID, "U42").putExtra(LineLoginApi.EXTRA_DISPLAY_NAME, "Lin")
                    .putExtra(LineLoginApi.EXTRA_ACCESS_TOKEN, "line-token"));

            // Billing: the stand-in Play store lists one product; nothing is paid.
            PlayStore.addProduct("gem_100", BillingClient.SkuType.INAPP);
            final BillingHelper billing = new BillingHelper(game);
            billing.startServiceConnection(new BillingHelper.onStartServiceConnectionListener() {
                public void onStartConnectionFinished() { print("billing: connected", true); }
                public void onStartConnectionFailed() { print("billing: connected", false); }
            });
            // Delivers the connection callback before the query is made.
            idle();
            billing.queryGoogleSKU(false, "gem_100", new BillingHelper.onQueryGoogleSKUListener() {
                public void onQueryGoogleSKUFinished(GoogleSKU sku) {
                    print("billing: gem_100 details", sku.getSkuDetails().getSku());
                    billing.launchPurchaseFlow(sku.getSkuDetails(), "dev", new BillingHelper.onPurchaseFinishedListener() {
                        public void onPurchaseFinished(List<Purchase> purchases) { print("billing: purchase", purchases); }
                        public void onCancelled() { print("billing: purchase", "cancelled (unpaid)"); }
                    });
                }
                public void onQueryGoogleSKUFailed() { print("billing: gem_100 details", "failed"); }
            });
            // Two passes are needed: the first delivers the SKU query, and the second delivers
            // what the purchase flow, launched inside that callback, reports.
            idle();
            idle();

            // Pay method list: the TW groups over the game; a tap on a row reports the new defaults.
            PayMethod card = new PayMethod("credit_card", "Credit card", "credit_card", "p1", 0,
                    new ArrayList<>(Arrays.asList(new VirtualBalance("350"))));
            PayMethod atm = new PayMethod("web_atm", "Web ATM", "web_atm", "p2", 0, null);
            ArrayList<PayGroup> groups = new ArrayList<>(Arrays.asList(
                    new PayGroup("card", "TW", new ArrayList<>(Arrays.asList(card))),
                    new PayGroup("webatm", "TW", new ArrayList<>(Arrays.asList(atm)))));
            // Both methods start as the defaults, and the lambda receives the new default list
            // after a tap.
            new AllPayMethodsWindow(groups, new ArrayList<>(Arrays.asList(card, atm)), "TW", list -> {
                List<String> names = new ArrayList<>();
                for (PayMethod method : list) names.add(method.getMethodName());
                print("pay: default methods after a tap on Web ATM", names);
            }).showWindow();
            idle();
            // The pay window is the newest window and its first child is the method list; position
            // 1 is the second row, Web ATM.
            ListView payList = (ListView) topWindow(game).getChildAt(0);
            payList.performItemClick(payList.getChildAt(1), 1, 0);

            // Help centre: an article served by the platform server.
            new File(data, "help").mkdirs();
            // Written under the server's data folder so the server can serve article 1 at version
            // 1, matching the Document built below.
            Files.write(new File(data, "help/1.json").toPath(),
                    "{\"version\":\"1\",\"type\":\"FAQ\",\"content\":\"Tap Pay to buy gems.\"}".getBytes(StandardCharsets.UTF_8));
            Document document = new Document(new JSONObject("{\"id\":\"1\",\"article_id\":11,\"title\":\"How to pay\",\"version\":\"1\"}"), null, 0);
            TextView content = new TextView(game);
            document.showContent(game, content);
            // Polls up to 100 × 20 ms, running the main looper each time, until the served text
            // starts with "Tap"; the content arrives after showContent returns.
            for (int i = 0; i < 100 && !content.getText().toString().startsWith("Tap"); i++) {
                Thread.sleep(20);
                idle();
            }
            print("help: article", content.getText().toString().trim());

            // Chat picture: the example plays the album, then taps send on the picture window.
            File picture = new File(game.getFilesDir(), "album.png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                // A 64 × 48 PNG, written to the file that the album answer below points to.
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            LocalPictureHelper.getImageFromAlbum(new XinydInterface.onSelectChatImageListener() {
                public void onSuccess(int width, int height, String path) { print("chat picture: saved", width + "x" + height + " " + path); }
                public void onFailed() { print("chat picture", "failed"); }
            });
            // Answers the album request with the file's URI, and idle() then lets the picture
            // window appear over the game.
            shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(picture)));
            idle();
            // Child 2 of the newest window is clicked, and the listener above prints the outcome.
            topWindow(game).getChildAt(2).performClick();

            // Video: the player opens on the link.
            VideoUtils.playVideo(url + "uploads/clip.mp4");
            // playVideo starts the player activity, and getNextStartedActivity reads the link it
            // was given under "url".
            print("video: player started with", shadow.getNextStartedActivity().getStringExtra("url"));

            // Notifications: a push message is shown.
            HashMap<String, String> push = new HashMap<>();
            // The message sits under the key "default" as a JSON string with title, text and
            // notify_id.
            push.put("default", "{\"title\":\"Event\",\"text\":\"Double gold today\",\"notify_id\":7}");
            XinydNotification.pushNotification(game, push);
            NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
            // Counts every notification the shadow manager holds, so one shown push prints 1.
            print("notifications: shown", shadowOf(notifications).getAllNotifications().size());
        } finally {
            // Runs even when a step throws, so the server never outlives the test.
            server.stop();
        }
    }

    /** The window that the SDK laid over the game last. */
    private static ViewGroup topWindow(Activity game) {
        // Takes the last view that the shadow window manager lists; an empty list throws an index
        // error.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
        return (ViewGroup) windows.get(windows.size() - 1);
    }

    private static void idle() {
        // Runs every task waiting on the main looper, so callbacks posted there reach their
        // listeners before the next step reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(String what, Object result) {
        // Every line starts with "[example]" so the results can be picked out of the test output.
        System.out.println("[example] " + what + " -> " + result);
    }
}
