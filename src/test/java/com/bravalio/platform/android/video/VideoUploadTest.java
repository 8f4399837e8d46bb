/*
 * Runs the video upload path end to end. VideoUtils.uploadVideo asks for storage permission if
 * needed and opens the video picker with request code 1016. VideoUtils.onActivityResult then reads
 * the picked row from MediaStore, checks it, makes a thumbnail and posts the file to a local
 * PlatformServer. The Media provider supplies the MediaStore row and ShadowMediaStore the
 * thumbnail bitmap. Results reach the listener off the test thread, so they are queued as "WxH
 * image link" or "failed code" and read with a timeout.
 */
package com.bravalio.platform.android.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydPermission;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import platformserver.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class VideoUploadTest {

    /** MediaStore's part: query answers the test's row. */
    public static class Media extends ContentProvider {
        /**
         * Media is registered under the "media" authority in setUp, so every MediaStore query
         * answers with this field; null models a query that yields no cursor. It is static and
         * shared, so each test sets it before the result it delivers.
         */
        static Cursor rows;
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return rows; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Hands results from the upload's callback thread to the test thread.
     */
    private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();
    private final XinydInterface.onUploadVideoListener listener = new XinydInterface.onUploadVideoListener() {
        public void onSuccess(int w, int h, String image, String link) {
            results.add(w + "x" + h + " " + image + " " + link);
        }
        public void onFailed(int code) { results.add("failed " + code); }
    };
    private Activity game;
    private PlatformServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        Constant.activity = game;
        Constant.resPackageName = Constant.packageName = "com.bravalio.platform.android";
        Constant.gameID = 127;
        Constant.deviceID = "dev1";
        // Each test gets its own server storing into a fresh temporary folder; base is its root
        // URL and becomes the platform URL the upload posts to.
        server = new PlatformServer(tmp.newFolder(), "secret");
        base = server.start();
        Constant.platformURL = base;
        Robolectric.setupContentProvider(Media.class, "media");
        // Every thumbnail request yields this 120x90 bitmap, the source of the "120x90" size in
        // the result.
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888));
    }

    @After
    public void tearDown() {
        // Stops the server even when a test fails.
        server.stop();
    }

    /**
     * Without this grant, uploadVideo asks for the permission before opening the picker.
     */
    private void grantStorage() {
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void answer(int grant) {
        // Delivers the user's answer the way the activity would forward it.
        XinydPermission.onRequestPermissionsResult(1018, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{grant});
    }

    /**
     * Builds a one-row cursor with the given duration and file path and hands the picker result
     * for media ID 7 to VideoUtils, as if the user chose that video.
     */
    private void pick(int durationMs, String path) {
        MatrixCursor row = new MatrixCursor(new String[]{"_id", "duration", "_size", "_data"});
        row.addRow(new Object[]{7, durationMs, 9, path});
        Media.rows = row;
        VideoUtils.onActivityResult(1016, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 7)));
    }

    /**
     * Waits up to 10 seconds for the next listener result and returns null on timeout, so a
     * missing callback fails the next assertion instead of hanging.
     */
    private String next() throws Exception {
        return results.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void uploadVideoPicksCompressesAndUploads() throws Exception {
        grantStorage();
        VideoUtils.uploadVideo(listener);
        ShadowActivity.IntentForResult picker = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(1016, picker.requestCode);
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals("video/*", picker.intent.getType());

        File source = tmp.newFile("clip.mp4");
        XinydFileUtils.writeContentToFile(source, "moov mdat 0123456789", false);
        // 16000 ms is accepted; pickedVideoThatCannotBeUsedReportsItsCode shows that 16001 ms is
        // refused.
        pick(16000, source.getAbsolutePath());
        String result = next();
        // Blocks until the server has received the upload request.
        PlatformServer.Request upload = server.waitFor("home_api/upload_gm_video", 5000);
        File kept = upload.files.get("video_file");
        String[] parts = result.split(" ");
        // The link is the server's base URL plus "uploads/" and the stored file name.
        assertEquals(base + "uploads/" + kept.getName(), parts[2]);
        assertTrue(kept.getName().startsWith("video_127_dev1_"));
        // The stored name carries the game and device IDs, and its bytes match the picked file's.
        assertEquals("moov mdat 0123456789", XinydFileUtils.readContentFromFile(kept));
        assertEquals("sdk", upload.fields.get("type"));
        assertEquals("127", upload.fields.get("game_id"));
        assertEquals("dev1", upload.fields.get("device_id"));
        File thumbnail = new File(parts[1]);
        // The thumbnail is written under the app's external "video" folder with the same IDs in
        // its name.
        assertEquals(new File(game.getExternalFilesDir(null), "video"), thumbnail.getParentFile());
        assertTrue(thumbnail.getName().startsWith("video_one_image_127_dev1_") && thumbnail.length() > 0);
        assertEquals("120x90", parts[0]);
    }

    @Test
    public void storagePermissionIsAskedAndARefusalReports997() throws Exception {
        // No grant yet, so a permission request is made; it also shows up as the next activity
        // started for result, carrying XinydPermission.PERMISSION_REQUEST_CODE.
        VideoUtils.uploadVideo(listener);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(XinydPermission.PERMISSION_REQUEST_CODE, shadowOf(game).getNextStartedActivityForResult().requestCode);
        answer(PackageManager.PERMISSION_DENIED);
        // A refusal reports 997.
        assertEquals("failed 997", next());

        // Once granted, the same call goes on to the picker.
        VideoUtils.uploadVideo(listener);
        grantStorage();
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(1016, shadowOf(game).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void pickedVideoThatCannotBeUsedReportsItsCode() throws Exception {
        VideoUtils.uploadVideo(listener);
        // Every case reuses the listener from the single uploadVideo call, so it stays registered
        // after a failure; an intent with no data reports 995.
        VideoUtils.onActivityResult(1016, Activity.RESULT_OK, new Intent());
        assertEquals("failed 995", next());
        Intent picked = new Intent().setData(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // A null cursor reports 996, while an empty cursor and a row without a duration column
        // both report 997.
        Media.rows = null;
        VideoUtils.onActivityResult(1016, Activity.RESULT_OK, picked);
        assertEquals("failed 996", next());
        Media.rows = new MatrixCursor(new String[]{"_id"});
        VideoUtils.onActivityResult(1016, Activity.RESULT_OK, picked);
        assertEquals("failed 997", next());
        MatrixCursor noDuration = new MatrixCursor(new String[]{"_id"});
        noDuration.addRow(new Object[]{7});
        Media.rows = noDuration;
        VideoUtils.onActivityResult(1016, Activity.RESULT_OK, picked);
        assertEquals("failed 997", next());
        // The cursor is closed even when its row is rejected.
        assertTrue(noDuration.isClosed());
        // One millisecond over 16000 reports 999 and shows the upload-limit toast.
        pick(16001, "/nowhere.mp4");
        assertEquals("failed 999", next());
        assertEquals(XinydUtils.getMessage("upload_video_limit"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void compressionFailureReports998AndTheServersCodeIsPassedOn() throws Exception {
        grantStorage();
        VideoUtils.uploadVideo(listener);
        // A source that does not exist fails before upload with 998, so the server never sees a
        // request.
        pick(3000, new File(tmp.getRoot(), "missing.mp4").getAbsolutePath());
        assertEquals("failed 998", next());
        assertTrue(server.getRequests().isEmpty());

        // A nonzero error_code from the server is passed on as the failure code.
        server.setAnswer("home_api/upload_gm_video", "{\"error_code\":5,\"message\":\"too big\"}");
        pick(3000, tmp.newFile("short.mp4").getAbsolutePath());
        assertEquals("failed 5", next());

        // A body that is not JSON reports -1.
        server.setAnswer("home_api/upload_gm_video", "Service Unavailable");
        pick(3000, tmp.newFile("again.mp4").getAbsolutePath());
        assertEquals("failed -1", next());

        // no thumbnail: the upload still succeeds, with no picture size
        server.setAnswer("home_api/upload_gm_video", "{\"error_code\":0,\"data\":\"v.mp4\"}");
        // On success the link is the server's data value as sent, here "v.mp4", and with no bitmap
        // both sizes are 0.
        ShadowMediaStore.setStubBitmapForThumbnails(null);
        pick(3000, tmp.newFile("dark.mp4").getAbsolutePath());
        String result = next();
        assertTrue(result, result.startsWith("0x0 ") && result.endsWith(" v.mp4"));
    }
}
