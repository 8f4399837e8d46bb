/*
 * Tests LocalPictureHelper's three ways of getting a picture. Gallery pick (1005) and camera
 * (1004) feed head icons: they open a crop window and save one PNG per requested size. Album pick
 * (1006) feeds chat images: game 115 gets the image at once, and other games get it after a
 * preview window. Tests read started intents from the activity shadow, feed results back through
 * onActivityResult, and count the views attached to the window manager to see windows open and
 * close. Listener calls are logged in calls, and a chat success also decodes the saved file to
 * check its size.
 */
package com.bravalio.platform.android.headicon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalPictureHelperTest {
    private Activity activity;
    private final List<String> calls = new ArrayList<>();
    private final XinydInterface.onGetHeadIconListener icon = new XinydInterface.onGetHeadIconListener() {
        public void onComplete(String path) { calls.add("complete"); }
        public void onFailed() { calls.add("failed"); }
        public void onNoSDCard() { calls.add("nosdcard"); }
    };
    private final XinydInterface.onSelectChatImageListener chat = new XinydInterface.onSelectChatImageListener() {
        public void onSuccess(int width, int height, String path) {
            // Decodes the file the helper saved, so the log shows both the reported size and the
            // stored size.
            Bitmap saved = BitmapFactory.decodeFile(path);
            calls.add(width + "x" + height + " saved " + saved.getWidth() + "x" + saved.getHeight());
        }
        public void onFailed() { calls.add("failed"); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Constant.activity = activity;
        Constant.packageName = Constant.resPackageName = "com.bravalio.platform.android";
        // Reset because tests set game ids that change the helper's behaviour, such as 115 and 1
        // in the album test.
        Constant.gameID = 0;
    }

    /** A 400x300 JPEG whose EXIF says to turn it a quarter, as a phone camera writes it. */
    private File photo() throws Exception {
        File file = new File(activity.getFilesDir(), "DCIM/photo.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 400x300 bitmap written as JPEG at quality 90, so ExifInterface can then add
            // tags to a real JPEG file.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // Rotate 90 means the upright picture is 300x400, which is the figure used in the crop
        // width worked out in the gallery test.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();
        return file;
    }

    /**
     * Asserts the request code of the next activity started for result and returns its intent.
     */
    private Intent started(int requestCode) {
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    private static void result(int requestCode, Uri data) {
        // A null Uri sends a null Intent, which the failure test needs.
        LocalPictureHelper.onActivityResult(requestCode, Activity.RESULT_OK, data == null ? null : new Intent().setData(data));
    }

    /**
     * Idles first so windows posted to the main looper are attached before counting; the newest
     * window is last in the list.
     */
    private List<View> windows() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    /** A widget of the window on top: crop view 0, cancel 1, save or send 2. */
    private View widget(int index) {
        List<View> windows = windows();
        return ((ViewGroup) windows.get(windows.size() - 1)).getChildAt(index);
    }

    private File picturesFile(String name) {
        // Saved icons are looked for in the app's external Pictures directory.
        return new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
    }

    @Test
    public void galleryPictureIsCroppedUprightAndSavedInEachSize() throws Exception {
        Uri picture = Uri.fromFile(photo());
        // Counted before the pick, because the activity itself may already have windows attached.
        int open = windows().size();
        LocalPictureHelper.pickupGalleryToClip(new int[]{48, 96}, icon);
        assertEquals(Intent.ACTION_PICK, started(1005).getAction());
        result(1005, picture);
        assertEquals(open + 1, windows().size());
        // The save widget closes the crop window and writes one file per size, here 48 and 96
        // pixels high.
        widget(2).performClick();
        assertEquals(open, windows().size());
        for (int size : new int[]{48, 96}) {
            assertEquals(size, BitmapFactory.decodeFile(picturesFile("cached_icon_" + size + ".png").getPath()).getHeight());
        }
        assertEquals(Arrays.asList("complete"), calls);

        // Upright 300x400 fits the 320x470 screen's 70% as 247x329: its square less 10 is 237 (230 if left lying).
        result(1005, picture);
        assertEquals(237, ((MyCropView) widget(0)).getCropedImage().getWidth());
        // Cancel closes the window as well.
        widget(1).performClick();
        assertEquals(open, windows().size());
    }

    @Test
    public void cameraPhotoComesThroughTheFileProviderUriToTheCropWindow() throws Exception {
        // Storage is mounted but the CAMERA permission is not granted, and the first call still
        // reports onNoSDCard.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LocalPictureHelper.takePhotoToClip(new int[]{64}, icon);
        assertEquals(Arrays.asList("nosdcard"), calls);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        int open = windows().size();
        LocalPictureHelper.takePhotoToClip(new int[]{64}, icon);
        Intent camera = started(1004);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is given a FileProvider content Uri under the package name's fileprovider
        // authority, pointing at temp/temp.png.
        assertEquals("content://com.bravalio.platform.android.fileprovider/temp/temp.png", output.toString());
        // Writing the photo through the content resolver plays the camera's part; the result below
        // carries no data, so the crop window must come from this file.
        try (OutputStream out = new FileOutputStream(activity.getContentResolver().openFileDescriptor(output, "w").getFileDescriptor())) {
            out.write(java.nio.file.Files.readAllBytes(photo().toPath()));
        }
        result(1004, null);
        assertEquals(open + 1, windows().size());
        widget(2).performClick();
        // The single requested size, 64, is the saved icon's width.
        assertEquals(64, BitmapFactory.decodeFile(picturesFile("cached_icon_64.png").getPath()).getWidth());
        assertEquals(Arrays.asList("nosdcard", "complete"), calls);
    }

    @Test
    public void albumPictureIsSavedAtOnceFor115AndAfterSendForOthers() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 30x20 PNG served by the content resolver for a media Uri, as an album app would return
        // it.
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png.toByteArray()));
        // With game 115, the picked image reaches onSuccess at once, with no window.
        Constant.gameID = 115;
        LocalPictureHelper.getImageFromAlbum(chat);
        assertEquals(Intent.ACTION_GET_CONTENT, started(1006).getAction());
        result(1006, picture);
        assertEquals(Arrays.asList("30x20 saved 30x20"), calls);

        Constant.gameID = 1;
        int open = windows().size();
        // With game 1, a preview window opens instead; its cancel widget closes it with no
        // callback, and its send widget calls onSuccess.
        result(1006, picture);
        widget(1).performClick();
        assertEquals(open, windows().size());
        result(1006, picture);
        assertEquals(open + 1, windows().size());
        widget(2).performClick();
        assertEquals(open, windows().size());
        assertEquals(Arrays.asList("30x20 saved 30x20", "30x20 saved 30x20"), calls);
    }

    @Test
    public void resultsWithoutDataFailAndNoListenerStartsNothing() {
        // With a null listener nothing is started, so no result can reach a missing listener.
        LocalPictureHelper.pickupGalleryToClip(new int[]{48}, null);
        LocalPictureHelper.takePhotoToClip(new int[]{48}, null);
        LocalPictureHelper.getImageFromAlbum(null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        LocalPictureHelper.pickupGalleryToClip(new int[]{48}, icon);
        LocalPictureHelper.getImageFromAlbum(chat);
        // Results with no data fail for both the gallery and the album requests.
        result(1005, null);
        result(1006, null);
        assertEquals(Arrays.asList("failed", "failed"), calls);
    }
}
