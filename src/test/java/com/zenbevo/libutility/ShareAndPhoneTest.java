/*
 * Robolectric tests that check MediaUtils and PhoneUtils against a media-store provider defined
 * here and against Robolectric's shadows of the activity, package manager and settings. Before
 * each test, setUp launches UnityPlayerActivity, and UnityPlayerActivityTest shows that this sets
 * UnityPlayer.currentActivity. The MediaUtils and PhoneUtils calls below that take no context are
 * expected to work from that activity. Each test then checks what the utilities return or which
 * activities they start, and for deletion, which paths are left in the provider.
 */
package com.zenbevo.libutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;
import com.zenbevo.libutility.media.MediaUtils;
import com.zenbevo.libutility.phone.PhoneUtils;
import com.norrovel.sdk.SdkHost;
import com.zenbevo.xinstar.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ShareAndPhoneTest {

    /**
     * The device's media store: a set of image paths.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The test fills this set directly and only delete empties it, so after the calls the test
         * reads it to see which paths were really removed.
         */
        final Set<String> images = new HashSet<>();

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // The test fails here unless the caller builds a selection with exactly two
            // placeholders, which matches the two paths each call in the test passes.
            assertEquals(MediaStore.Images.ImageColumns.DATA + " IN (?,?)", selection);
            int deleted = 0;
            for (String path : selectionArgs) {
                // Only paths that are stored count: with {a, b, c} stored, the arguments {a.png,
                // x.png} give 1, because x.png is absent.
                deleted += images.remove(path) ? 1 : 0;
            }
            return deleted;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private Activity game;

    @Before
    public void setUp() throws Exception {
        SdkHost.freshProcess();
        // setup() takes the activity through create, start and resume before each test.
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @Test
    public void deleteImagesRemovesTheGivenPathsThroughTheGivenContext() {
        // The provider is registered under MediaStore.AUTHORITY, so content-resolver calls on
        // media-store URIs reach this instance.
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        media.images.addAll(Arrays.asList("/sdcard/a.png", "/sdcard/b.png", "/sdcard/c.png"));

        assertEquals(1, MediaUtils.deleteImages(new String[]{"/sdcard/a.png", "/sdcard/x.png"}));
        // With currentActivity cleared, the next call can only work through the activity passed to
        // it.
        UnityPlayer.currentActivity = null;
        assertEquals(1, MediaUtils.deleteImages(game, new String[]{"/sdcard/b.png", "/sdcard/x.png"}));
        // a.png and b.png are gone and neither x.png added anything, so only c.png is left.
        assertEquals(new HashSet<>(Arrays.asList("/sdcard/c.png")), media.images);
    }

    @Test
    public void sharingStartsTheShareIntents() throws Exception {
        File image = new File(game.getExternalFilesDir(null), "shot.png");
        // An empty file is created so the shared path exists.
        assertTrue(image.createNewFile());

        // An empty string is the expected result on success, in contrast to the error text checked
        // at the end of this test.
        assertEquals("", MediaUtils.sendMessage2App("image/png", "Share", "Look", image.getPath()));
        // Each getNextStartedActivity call takes the next started intent off the shadow's queue.
        // Here it is a wrapper whose EXTRA_INTENT holds the actual ACTION_SEND intent.
        Intent send = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Look", send.getStringExtra(Intent.EXTRA_TEXT));
        // The image must be shared as a URI under this file-provider authority, not as a raw file
        // path.
        assertEquals("com.velnotro.HVF.libUtility.fileprovider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        assertEquals("", MediaUtils.sendSimpleText2App("Share", "Score", "I won"));
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Score", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));

        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.name = "com.chat.app.ShareActivity";
        chat.activityInfo.applicationInfo = new ApplicationInfo();
        chat.activityInfo.applicationInfo.packageName = "com.chat.app";
        // This makes Robolectric's package manager resolve a plain-text ACTION_SEND to this one
        // made-up activity.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);
        assertEquals("", MediaUtils.sendSimpleText2NamedApp("ShareActivity", "Score", "I won"));
        // The intent is expected to be aimed at that component directly rather than wrapped in a
        // chooser.
        assertEquals("com.chat.app.ShareActivity", shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // When no resolved activity matches the name, an error message is returned instead of an
        // exception being thrown.
        assertEquals("Not found app : Mail", MediaUtils.sendSimpleText2NamedApp("Mail", "Score", "I won"));
    }

    @Test
    public void phoneIdsFollowTheirRules() {
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "abc123");
        // The unique id is expected to be the Android ID with an "A_" prefix.
        assertEquals("A_abc123", PhoneUtils.getUniqueId());
        assertEquals("abc123", PhoneUtils.getAndroidId());
        assertEquals("", PhoneUtils.getUniqueId(null));
        assertEquals("", PhoneUtils.getIMEI());

        // Build.SERIAL is a static final field, so it can only be set by reflection.
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "00A123");
        assertEquals("00A123", PhoneUtils.getSerialNumber());
        // Both an all-zero serial and a five-character serial are expected to be rejected.
        assertFalse(PhoneUtils.checkValidSerialNumber("000000"));
        assertFalse(PhoneUtils.checkValidSerialNumber("12345"));
        assertTrue(PhoneUtils.getCPUInfo().endsWith("_" + Build.HARDWARE));
    }
}
