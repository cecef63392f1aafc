/*
 * Robolectric tests for several SDK services: runtime permissions through DexPermission,
 * connectivity broadcasts through DexNetworkBroadCast, storage in DexPreference, text styling and
 * click spans through DexSpannable, BetterActivityLauncher with the take-picture and crop
 * contracts, and the thread on which ScriptBridge delivers messages. Helpers tied to an activity
 * are registered after create and before start, because activity result registration is refused
 * once the activity has started. Deliveries that are queued on the main thread are flushed by
 * idling the main looper before any assertion.
 */
package com.norrovel.sdk.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;

import com.norrovel.sdk.SdkHost;
import com.norrovel.sdk.core.beans.ScriptResult;
import com.norrovel.sdk.libs.activityresults.BetterActivityLauncher;
import com.norrovel.sdk.libs.activityresults.CropImageContract;
import com.norrovel.sdk.libs.activityresults.CropImageResult;
import com.norrovel.sdk.libs.activityresults.TakePictureContract;
import com.norrovel.sdk.libs.networks.DexNetworkBroadCast;
import com.norrovel.sdk.libs.networks.INetworkObserve;
import com.norrovel.sdk.libs.others.ClickSpan;
import com.norrovel.sdk.libs.others.MovementMethod;
import com.norrovel.sdk.libs.others.ScriptBridge;
import com.norrovel.sdk.libs.permissions.DexPermission;
import com.norrovel.sdk.libs.permissions.contract.PermissionResult;
import com.norrovel.sdk.libs.preference.DexPreference;
import com.norrovel.sdk.libs.preference.DexPreferenceBuilder;
import com.norrovel.sdk.libs.spannable.Builder;
import com.norrovel.sdk.libs.spannable.DexSpannable;
import com.norrovel.sdk.libs.utils.StorageDir;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolkitServicesTest {

    @Test
    public void permissionsGrantedAtOnceOrAskedAndDenied() {
        ActivityController<ComponentActivity> controller = Robolectric.buildActivity(ComponentActivity.class).create();
        // Registration happens between create and start, because registering for activity results
        // fails once the lifecycle reaches STARTED.
        DexPermission.registerActivityResult(controller.get());
        controller.start().resume();
        // CAMERA is granted beforehand, so the first request can finish without asking the user.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        List<PermissionResult> results = new ArrayList<>();

        DexPermission.setPermissions(Manifest.permission.CAMERA).setRequestCode(7).subscribe(results::add).requestPermission();
        shadowOf(Looper.getMainLooper()).idle();
        // The granted request yields one result, which carries request code 7.
        assertEquals(1, results.size());
        assertTrue(results.get(0).isAllGranted());
        assertEquals(7, results.get(0).getRequestCode());

        DexPermission.setPermissions(Manifest.permission.RECORD_AUDIO).subscribe(results::add).requestPermission();
        shadowOf(Looper.getMainLooper()).idle();
        // RECORD_AUDIO is not granted, so a request is issued and no second result has arrived
        // yet.
        assertEquals(1, results.size());
        // The request code issued by the system is read back, so the denial below answers that
        // same request.
        int requestCode = shadowOf(controller.get()).getLastRequestedPermission().requestCode;
        controller.get().onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertFalse(results.get(1).isAllGranted());
        assertEquals(Manifest.permission.RECORD_AUDIO, results.get(1).getDeniedPermissions().get(0).getName());

        // The dialog is cancelled: nothing is granted.
        DexPermission.setPermissions(Manifest.permission.RECORD_AUDIO).subscribe(results::add).requestPermission();
        shadowOf(Looper.getMainLooper()).idle();
        // A cancelled result with no data is dispatched straight through the registry.
        controller.get().getActivityResultRegistry().dispatchResult(
                shadowOf(controller.get()).getLastRequestedPermission().requestCode, Activity.RESULT_CANCELED, null);
        assertFalse(results.get(results.size() - 1).isAllGranted());
    }

    @Test
    public void networkObserverHearsConnectivityChanges() {
        Application app = RuntimeEnvironment.getApplication();
        List<Boolean> heard = new ArrayList<>();
        INetworkObserve observer = heard::add;
        // The same observer is added twice; heard ends with one entry per broadcast, so it is
        // notified only once per change.
        DexNetworkBroadCast.with(app).addObserve(observer).addObserve(observer).register();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // The broadcast is delivered on the main looper, so idling is needed before the next state
        // is set.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        DexNetworkBroadCast.with(app).removeObserve(observer).unRegister();

        assertEquals(Arrays.asList(false, true), heard);
    }

    @Test
    public void preferencesReadBackFromTheChosenFile() {
        Application app = RuntimeEnvironment.getApplication();
        // The file name set here is where every later write through with(app) must land.
        DexPreference.initialize(app, new DexPreferenceBuilder().setPreference("game_prefs"));
        DexPreference.with(app).writeInt("level", 7);
        DexPreference.with(app).writeBoolean("music", true);
        DexPreference.with(app).writeStringSet("items", Collections.singleton("sword"));
        DexPreference.with(app).writeString("name", "Hero");
        // Removing "name" makes readString below fall back to its default, "none".
        DexPreference.with(app).remove("name");

        // Reads the named file directly, not through DexPreference, to show the writes went to it.
        SharedPreferences file = app.getSharedPreferences("game_prefs", Context.MODE_PRIVATE);
        assertEquals(7, file.getInt("level", 0));
        assertTrue(DexPreference.with(app).readBoolean("music", false));
        assertEquals(Collections.singleton("sword"), DexPreference.with(app).readStringSet("items", null));
        assertEquals("none", DexPreference.with(app).readString("name", "none"));
    }

    @Test
    public void spannableStylesLandOnTheMatchedText() {
        SpannableStringBuilder text = DexSpannable.with(RuntimeEnvironment.getApplication())
                .apply("Win 100 Gems now", "100 gems").setForegroundColor(Color.RED).setBold().build();

        ForegroundColorSpan color = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals(4, text.getSpanStart(color));
        assertEquals(12, text.getSpanEnd(color));
        assertEquals(Typeface.BOLD, text.getSpans(0, text.length(), StyleSpan.class)[0].getStyle());
        // When the text has no match, no spans at all are added.
        assertEquals(0, DexSpannable.with(RuntimeEnvironment.getApplication()).apply("Win", "lose")
                .setBold().build().getSpans(0, 3, Object.class).length);

        // A second build appends the text again and styles the match in the appended copy.
        Builder twice = DexSpannable.with(RuntimeEnvironment.getApplication()).apply("Win 100 Gems", "gems");
        twice.setBold().build();
        SpannableStringBuilder again = twice.setUnderline().build();
        // "Win 100 Gems" is 12 chars, so the appended copy starts at 12 and its "Gems" at 12 + 8 =
        // 20.
        assertEquals(20, again.getSpanStart(again.getSpans(0, again.length(), UnderlineSpan.class)[0]));
    }

    @Test
    public void launcherAndContractsDeliverResults() throws Exception {
        SdkHost.freshProcess();
        ActivityController<ComponentActivity> controller = Robolectric.buildActivity(ComponentActivity.class).create();
        // Registered between create and start, like the permission helper above.
        BetterActivityLauncher<Intent, ActivityResult> launcher = BetterActivityLauncher.registerActivityForResult(controller.get());
        controller.start().resume();
        Activity activity = controller.get();
        List<String> heard = new ArrayList<>();

        // Each result goes to the callback passed with its own launch: RESULT_OK is -1 and
        // RESULT_CANCELED is 0.
        launcher.launch(new Intent("first"), result -> heard.add("first " + result.getResultCode()));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        launcher.launch(new Intent("second"), result -> heard.add("second " + result.getResultCode()));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("first -1", "second 0"), heard);

        Uri photo = Uri.parse("content://com.velnotro.HVF.provider/cache/photo.jpg");
        TakePictureContract takePicture = new TakePictureContract();
        // createIntent puts the photo uri under MediaStore.EXTRA_OUTPUT.
        assertEquals(photo, takePicture.createIntent(activity, photo).getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // A contract registered again by a recreated activity still returns the photo.
        assertEquals(photo, new TakePictureContract().parseResult(Activity.RESULT_OK, null));
        // A cancelled capture yields null.
        assertNull(takePicture.parseResult(Activity.RESULT_CANCELED, null));

        StorageDir.initialized(activity);
        CropImageContract crop = new CropImageContract();
        // The requested output size is 300x200.
        Intent cropIntent = crop.createIntent(activity, new CropImageResult(photo, null, 300, 200));
        Uri output = cropIntent.getParcelableExtra("output");
        // The crop output uses the same provider authority as the photo and a file named
        // crop_photo.jpg.
        assertEquals("com.velnotro.HVF.provider", output.getAuthority());
        assertTrue(output.getPath().endsWith("crop_photo.jpg"));
        assertEquals(photo, cropIntent.getData());
        assertEquals(300, cropIntent.getIntExtra("outputX", 0));
        // A successful crop returns that output uri, even from a new contract instance.
        assertEquals(output, new CropImageContract().parseResult(Activity.RESULT_OK, null));
    }

    @Test
    public void scriptBridgeDeliversOnTheMainThread() throws Exception {
        List<Thread> threads = new ArrayList<>();
        ScriptBridge bridge = new ScriptBridge() {
            @Override
            public void onMessage(ScriptResult msg) {
                threads.add(Thread.currentThread());
            }
        };
        // jsCallback runs on its own thread; after join, idling the main looper runs whatever was
        // posted, and onMessage must have run only on the main thread.
        Thread script = new Thread(() -> bridge.jsCallback("{}"));
        script.start();
        script.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList(Looper.getMainLooper().getThread()), threads);
    }

    @Test
    public void onlyLinkTapsReachTheClickSpan() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView text = new TextView(activity);
        List<View> clicked = new ArrayList<>();
        SpannableStringBuilder content = DexSpannable.with(activity).apply("Read the terms", "terms").setClickSpan(new ClickSpan() {
            @Override
            protected void onSpanClick(View view) {
                clicked.add(view);
            }
        }).build();
        text.setText(content);
        text.setMovementMethod(new MovementMethod());
        activity.setContentView(text);
        // Measuring and laying out gives the TextView a Layout, which the tap coordinates below
        // are taken from.
        text.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        text.layout(0, 0, 1000, text.getMeasuredHeight());

        // The vertical middle of the first line.
        float y = text.getLayout().getLineBottom(0) / 2F;
        // One pixel right of the line start falls on "Read", outside the link, so nothing is
        // clicked.
        tap(text, text.getLayout().getPrimaryHorizontal(0) + 1, y);
        assertTrue(clicked.isEmpty());
        // Just inside the line's right end falls on "terms", which ends the text, so the span
        // receives the TextView.
        tap(text, text.getLayout().getLineRight(0) - 0.5F, y);
        assertEquals(Collections.singletonList(text), clicked);
    }

    private static void tap(TextView view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        Spanned text = (Spanned) view.getText();
        // A down then up at the same point, 50 ms apart, forms one tap sent straight to the
        // movement method.
        view.getMovementMethod().onTouchEvent(view, (android.text.Spannable) text, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getMovementMethod().onTouchEvent(view, (android.text.Spannable) text, MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
