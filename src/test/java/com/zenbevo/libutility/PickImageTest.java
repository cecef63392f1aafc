/*
 * Robolectric tests of image picking. MediaUtils.pickImage starts PickImageActivity from the game
 * activity, and the picker then starts the camera, gallery or crop app; each outcome must end in
 * exactly one PickImageResult passed to the callback. The pick and answer helpers play the two
 * outside parties: pick launches the picker from the intent the game started, and answer feeds the
 * picker's latest request back with a chosen result code. results gathers callbacks, and
 * onlyResult takes them out one at a time while asserting that exactly one is waiting. setUp
 * resets process state and builds a fresh game activity before each test.
 */
package com.zenbevo.libutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;

import com.zenbevo.libutility.media.MediaUtils;
import com.zenbevo.libutility.media.PickImageActivity;
import com.zenbevo.libutility.media.PickImageResult;
import com.norrovel.sdk.SdkHost;
import com.zenbevo.xinstar.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickImageTest {
    /**
     * The crop intent action, matched by the denying shadow and by the answer checks.
     */
    private static final String CROP = "com.android.camera.action.CROP";

    /**
     * A device whose crop app may not read the image: starting the crop throws SecurityException.
     */
    @Implements(Instrumentation.class)
    public static class CropDeniedInstrumentation extends ShadowInstrumentation {
        /**
         * Throws only for the crop action, so the gallery pick still starts and the picker has to
         * crop the image itself.
         */
        @Implementation
        @Override
        protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
                                                                   Activity target, Intent intent, int requestCode, Bundle options) {
            if (CROP.equals(intent.getAction())) {
                throw new SecurityException("the crop app may not read the image");
            }
            return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
        }
    }

    private final List<PickImageResult> results = new ArrayList<>();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        SdkHost.freshProcess();
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    private PickImageActivity pick(int action) {
        // 256 is the requested output edge; it shows up as outputX in the crop intent and as the
        // size of the in-process result.
        MediaUtils.pickImage(action, 256, results::add);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(PickImageActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PickImageActivity.class, intent).setup().get();
    }

    /**
     * The device app's part: it answers the request the picker started last.
     */
    private static Intent answer(PickImageActivity picker, String action, int resultCode, Intent data) {
        // getNextStartedActivityForResult removes the request from the queue, so successive
        // answers go through the picker's requests in order.
        Intent request = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(action, request.getAction());
        shadowOf(picker).receiveResult(request, resultCode, data);
        return request;
    }

    private PickImageResult onlyResult() {
        assertEquals(1, results.size());
        // Removing the result lets the next step's check see only its own callback.
        return results.remove(0);
    }

    @Test
    public void cameraPhotoGoesThroughTheCropApp() {
        PickImageActivity picker = pick(PickImageActivity.ACTION_TAKE_NEW_PHOTO);
        // The camera returns no data; the photo lives at the EXTRA_OUTPUT URI the picker gave it,
        // under the library's file provider authority.
        Intent camera = answer(picker, MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK, null);
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.velnotro.HVF.libUtility.fileprovider", photo.getAuthority());

        // The crop request works on that same photo URI at the requested 256 size.
        Intent crop = answer(picker, CROP, Activity.RESULT_OK, null);
        assertEquals(photo, crop.getData());
        assertEquals(256, crop.getIntExtra("outputX", 0));

        PickImageResult result = onlyResult();
        assertEquals(PickImageActivity.ERROR_NONE, result.getErrorCode());
        // The crop writes to a second URI under the same authority, granted for writing through
        // both the flag and the clip data, and the result file's name matches that URI's last
        // segment.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(photo.getAuthority(), output.getAuthority());
        assertEquals(output, crop.getClipData().getItemAt(0).getUri());
        assertTrue((crop.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        assertEquals(output.getLastPathSegment(), new File(result.getImagePath()).getName());
        // The picker finishes once it has delivered the result.
        assertTrue(picker.isFinishing());
    }

    @Test
    public void cameraPhotoArrivesAfterThePickerWasRecreated() {
        MediaUtils.pickImage(PickImageActivity.ACTION_TAKE_NEW_PHOTO, 256, results::add);
        ActivityController<PickImageActivity> controller = Robolectric.buildActivity(PickImageActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        // peek leaves the camera request queued, so answer can still take it after recreate; the
        // URI is read first so the test can compare it afterwards.
        Uri photo = shadowOf(controller.get()).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        PickImageActivity picker = controller.recreate().get();
        answer(picker, MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK, null);
        // The crop after recreation still uses the URI that was given to the camera before it.
        assertEquals(photo, answer(picker, CROP, Activity.RESULT_OK, null).getData());
        assertEquals(PickImageActivity.ERROR_NONE, onlyResult().getErrorCode());
    }

    @Test
    @Config(shadows = CropDeniedInstrumentation.class)
    public void galleryImageIsCroppedInProcessWhenTheCropAppIsDenied() throws Exception {
        // A 400x200 image, so a 256x256 result shows that the picker changed both the shape and
        // the size.
        File source = new File(game.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        PickImageActivity picker = pick(PickImageActivity.ACTION_PICK_FROM_GALLERY);
        answer(picker, Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));

        PickImageResult result = onlyResult();
        assertEquals(PickImageActivity.ERROR_NONE, result.getErrorCode());
        Bitmap cropped = BitmapFactory.decodeFile(result.getImagePath());
        assertEquals(256, cropped.getWidth());
        assertEquals(256, cropped.getHeight());
    }

    @Test
    public void eachFailedStepReportsItsErrorOnce() throws Exception {
        // Cancelling the camera or the gallery reports that step's failure; cancelling the crop
        // after a good photo reports the crop failure.
        answer(pick(PickImageActivity.ACTION_TAKE_NEW_PHOTO), MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_CANCELED, null);
        assertEquals(PickImageActivity.ERROR_FAILED_TAKE_NEW_PHOTO, onlyResult().getErrorCode());
        answer(pick(PickImageActivity.ACTION_PICK_FROM_GALLERY), Intent.ACTION_PICK, Activity.RESULT_CANCELED, null);
        assertEquals(PickImageActivity.ERROR_FAILED_PICK_FROM_GALLERY, onlyResult().getErrorCode());
        PickImageActivity cropCanceled = pick(PickImageActivity.ACTION_TAKE_NEW_PHOTO);
        answer(cropCanceled, MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK, null);
        answer(cropCanceled, CROP, Activity.RESULT_CANCELED, null);
        assertEquals(PickImageActivity.ERROR_FAILED_CROP_IMAGE, onlyResult().getErrorCode());

        // The photo folder cannot be made: no file for the crop, nor for the camera.
        PickImageActivity noCropFile = pick(PickImageActivity.ACTION_PICK_FROM_GALLERY);
        // The earlier photos made this folder; emptying it and putting a plain file in its place
        // makes creating files inside it fail for the crop output and for a new camera temp file.
        File photos = new File(game.getExternalCacheDir(), "Photo");
        for (File file : photos.listFiles()) {
            file.delete();
        }
        assertTrue(photos.delete() && photos.createNewFile());
        answer(noCropFile, Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals(PickImageActivity.ERROR_FAILED_CREATE_CROP_FILE, onlyResult().getErrorCode());
        pick(PickImageActivity.ACTION_TAKE_NEW_PHOTO);
        assertEquals(PickImageActivity.ERROR_FAILED_CREATE_TEMP_FILE, onlyResult().getErrorCode());
        // Deleting the plain file lifts the block for the steps below.
        assertTrue(photos.delete());

        // A pick waits for its result: another call meanwhile starts nothing.
        PickImageActivity noCropApp = pick(PickImageActivity.ACTION_PICK_FROM_GALLERY);
        // While the gallery pick is pending, this call's camera intent is never started.
        MediaUtils.pickImage(PickImageActivity.ACTION_TAKE_NEW_PHOTO, 256, results::add);
        assertEquals(Intent.ACTION_PICK, shadowOf(game).peekNextStartedActivity().getAction());

        // No crop, camera or gallery app on the device.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        answer(noCropApp, Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals(PickImageActivity.ERROR_NOT_FOUND_CROP_APP, onlyResult().getErrorCode());
        pick(PickImageActivity.ACTION_TAKE_NEW_PHOTO);
        assertEquals(PickImageActivity.ERROR_NOT_FOUND_TAKE_PHOTO_APP, onlyResult().getErrorCode());
        pick(PickImageActivity.ACTION_PICK_FROM_GALLERY);
        assertEquals(PickImageActivity.ERROR_NOT_FOUND_GALLERY_APP, onlyResult().getErrorCode());
    }
}
