/*
 * Robolectric tests for image loading through DexGlide and for the list helpers. image writes PNG
 * files into the activity's cache directory. fetch waits on bitmap loads, which are submitted as
 * FutureTargets, from a worker thread while SdkHost.await keeps the main thread going. The list
 * tests build a RecyclerView through list(), which fixes its size at 400x450 with rows 100 px
 * high, and read decoration offsets through offsets(). Other tests cover SimpleListAdapter insert
 * notifications, RecycleViewAutoLoadListener, ViewPager2Helper and CashierInputFilter.
 */
package com.norrovel.sdk.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.text.InputFilter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.norrovel.sdk.R;
import com.norrovel.sdk.SdkHost;
import com.norrovel.sdk.core.design.basic.view.extend.SimpleListAdapter;
import com.norrovel.sdk.libs.glide.DexGlide;
import com.norrovel.sdk.libs.others.BackgroundTransformation;
import com.norrovel.sdk.libs.others.CashierInputFilter;
import com.norrovel.sdk.libs.others.DividerItemDecoration;
import com.norrovel.sdk.libs.others.GridSpaceDecoration;
import com.norrovel.sdk.libs.others.LeftTopCrop;
import com.norrovel.sdk.libs.others.MultiSpacingDecoration;
import com.norrovel.sdk.libs.others.RecycleViewAutoLoadListener;
import com.norrovel.sdk.libs.others.ScaleCenterCrop;
import com.norrovel.sdk.libs.others.ScaleFitCenter;
import com.norrovel.sdk.libs.utils.ViewPager2Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GlideAndListsTest {

    private static File image(Activity activity, int width, int height) throws Exception {
        // The size is part of the file name, so images of different sizes do not overwrite each
        // other.
        File file = new File(activity.getCacheDir(), "image-" + width + "x" + height + ".png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 does not affect the written pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Waits for a submitted load off the main thread, as Glide requires, while the main thread
     * runs.
     */
    private static Bitmap fetch(FutureTarget<Bitmap> target) throws Exception {
        // target.get blocks for at most 10 seconds, then throws a TimeoutException that bitmap.get
        // below rethrows wrapped in an ExecutionException.
        Future<Bitmap> bitmap = Executors.newSingleThreadExecutor().submit(() -> target.get(10, TimeUnit.SECONDS));
        // This polls isDone through SdkHost.await instead of blocking on get, so the main thread
        // is not held up while the load completes.
        SdkHost.await(bitmap::isDone);
        // The future is already done here, so get returns at once or rethrows the worker's
        // failure.
        return bitmap.get();
    }

    @Test
    public void glideLoadsLocalImagesAndClearsItsCaches() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File file = image(activity, 80, 40);
        ImageView view = new ImageView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(40, 40));
        // Laying the view out at 40x40 gives it a size; Glide's view targets wait for a size
        // before they start a load.
        view.layout(0, 0, 40, 40);

        DexGlide.with(activity).load(file).into(view);
        // The load counts as finished once Glide has set a drawable on the view.
        SdkHost.await(() -> view.getDrawable() != null);

        Bitmap bitmap = fetch(DexGlide.with(activity).asBitmap().load(file).applyDefaultOption()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).override(20, 10).submit());
        // override(20, 10) on the 80x40 source keeps its 2:1 shape, so the decoded bitmap is
        // exactly 20x10.
        assertEquals(20, bitmap.getWidth());
        assertEquals(10, bitmap.getHeight());

        DexGlide glide = DexGlide.get(activity);
        // The RESOURCE disk write happens in the background, so this waits until the reported size
        // is no longer "0".
        SdkHost.await(() -> !"0".equals(glide.getDiskCacheSize()));
        glide.clearMemory();
        glide.clearDiskCache();
        // After both caches are cleared, the disk cache size must read back as "0".
        SdkHost.await(() -> "0".equals(glide.getDiskCacheSize()));
    }

    @Test
    public void transformationsSizeTheirOutput() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File file = image(activity, 80, 40);

        // For a 30x30 target Glide decodes the 80x40 image at 60x30 before transforming it.
        assertEquals(Arrays.asList(30, 30), size(activity, file, new LeftTopCrop()));
        // A factor of 0.5 halves the 30x30 center crop to 15x15.
        assertEquals(Arrays.asList(15, 15), size(activity, file, new ScaleCenterCrop(0.5F)));
        // With the same factor, fit-center yields 30x15 from the 60x30 decode, keeping its 2:1
        // shape.
        assertEquals(Arrays.asList(30, 15), size(activity, file, new ScaleFitCenter(0.5F)));
        // A background colour leaves the 60x30 decode at its size.
        assertEquals(Arrays.asList(60, 30), size(activity, file, new BackgroundTransformation(Color.RED)));
        // Equality by parameter matters because Glide compares transformations when it builds
        // cache keys; the assertions check that the colour and the factors take part in equals.
        assertEquals(new BackgroundTransformation(Color.RED), new BackgroundTransformation(Color.RED));
        assertNotEquals(new BackgroundTransformation(Color.RED), new BackgroundTransformation(Color.BLUE));
        assertNotEquals(new LeftTopCrop(1F), new LeftTopCrop(2F));
        assertNotEquals(new ScaleCenterCrop(1F), new ScaleCenterCrop(0.5F));
        assertNotEquals(new ScaleFitCenter(1F), new ScaleFitCenter(0.5F));
    }

    private static List<Integer> size(Activity activity, File file, com.bumptech.glide.load.Transformation<Bitmap> transformation) throws Exception {
        // Skipping both caches makes every call decode the file afresh, so no result from another
        // transformation can be returned.
        Bitmap bitmap = fetch(DexGlide.with(activity).asBitmap().load(file).applyDefaultOption().skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).transformation(transformation).override(30, 30).submit());
        return Arrays.asList(bitmap.getWidth(), bitmap.getHeight());
    }

    private static class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Number of rows reported by getItemCount.
         */
        private final int count;

        Adapter(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = new View(parent.getContext());
            // Each row is 100 px high, so 10 rows span 1000 px, more than the 450 px list, and the
            // list can scroll.
            item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    private static RecyclerView list(Activity activity, RecyclerView.LayoutManager manager, int count) {
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(manager);
        recycler.setAdapter(new Adapter(count));
        activity.setContentView(recycler);
        // Measuring and laying out by hand places the visible rows, so findViewByPosition can
        // return them; three rows of 100 px all fit in 450 px.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(450, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 400, 450);
        return recycler;
    }

    private static Rect offsets(RecyclerView recycler, RecyclerView.ItemDecoration decoration, int position) {
        Rect rect = new Rect();
        // Only positions that have been laid out have a view here; a fresh default State is
        // passed.
        decoration.getItemOffsets(rect, recycler.getLayoutManager().findViewByPosition(position), recycler, new RecyclerView.State());
        return rect;
    }

    @Test
    public void listAdapterAnnouncesAddedRowsAsInserted() {
        SimpleListAdapter<String> adapter = new SimpleListAdapter<String>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Row count comes from the data that SimpleListAdapter holds.
                return getDataSize();
            }
        };
        List<String> heard = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                heard.add(positionStart + "+" + itemCount);
            }
        });
        // setData adds nothing to heard, so only the three appends below produce insert notices.
        adapter.setData(new ArrayList<>(Arrays.asList("a", "b")));
        // Twelve rows appended after the two existing ones are announced as starting at 2 with
        // count 12, giving "2+12".
        adapter.appendData(new ArrayList<>(Collections.nCopies(12, "c")));
        // Inserting two rows at index 1 is announced as "1+2".
        adapter.appendData(1, Arrays.asList("d", "e"));
        // A single row inserted at 0 is announced as "0+1".
        adapter.appendData(0, 0, "f");
        assertEquals(Arrays.asList("2+12", "1+2", "0+1"), heard);
    }

    @Test
    public void itemDecorationsOffsetTheirItems() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView linear = list(activity, new LinearLayoutManager(activity), 3);
        ColorDrawable line = new ColorDrawable(Color.GRAY) {
            @Override
            public int getIntrinsicHeight() {
                return 2;
            }
        };
        DividerItemDecoration divider = new DividerItemDecoration(line);
        // Item 0 gets a bottom offset of 2, the drawable's intrinsic height, and no other offset.
        assertEquals(new Rect(0, 0, 0, 2), offsets(linear, divider, 0));

        // A pager whose data has not loaded yet.
        ViewPager2 pager = new ViewPager2(activity);
        // A pager with zero items, as when its data has not loaded yet.
        pager.setAdapter(new Adapter(0));
        ViewPager2Helper.autoFitChildHeight(pager);
        // autoFitChildHeight on an empty pager sets an offscreen page limit of 1 without throwing.
        assertEquals(1, pager.getOffscreenPageLimit());
        // By default the last item, position 2 of 3, gets no divider.
        assertEquals(new Rect(), offsets(linear, divider, 2));
        divider.setLastDivider(true);
        divider.addIgnorePosition(1);
        // Position 1 is ignored, so it gets no offset.
        assertEquals(new Rect(), offsets(linear, divider, 1));
        // With setLastDivider(true), the last item now gets the 2 px divider.
        assertEquals(new Rect(0, 0, 0, 2), offsets(linear, divider, 2));

        MultiSpacingDecoration spacing = new MultiSpacingDecoration();
        spacing.addSpacing(new MultiSpacingDecoration.Spacing(1, 2, 3, 4));
        // A spacing of (1, 2, 3, 4) lands on item 0 as left 1, top 2, right 3, bottom 4.
        assertEquals(new Rect(1, 2, 3, 4), offsets(linear, spacing, 0));
        // Item 1 gets no offset from this single spacing.
        assertEquals(new Rect(), offsets(linear, spacing, 1));

        // With 3 columns and 5 items, row one holds positions 0 to 2 and row two holds positions 3
        // and 4.
        RecyclerView grid = list(activity, new GridLayoutManager(activity, 3), 5);
        GridSpaceDecoration gridSpace = new GridSpaceDecoration(20);
        // A spacing of 20 without edges gives the first column no left offset and 10 on its right;
        // every item has 20 below it.
        assertEquals(new Rect(0, 0, 10, 20), offsets(grid, gridSpace, 0));
        // The middle column takes 10 on each side, so every gap between columns adds up to 20.
        assertEquals(new Rect(10, 0, 10, 20), offsets(grid, gridSpace, 1));
        // The last column mirrors the first: 10 on the left and 0 on the right.
        assertEquals(new Rect(10, 0, 0, 20), offsets(grid, gridSpace, 2));
        gridSpace.setIncludeEdge(true);
        // With edges included, item 0 gains 20 on its left and 20 on top as a first-row item; its
        // right side stays 10.
        assertEquals(new Rect(20, 20, 10, 20), offsets(grid, gridSpace, 0));
        // Position 4 is in column 1 of row two, so it keeps 10 on each side and no top offset.
        assertEquals(new Rect(10, 0, 10, 20), offsets(grid, gridSpace, 4));
    }

    @Test
    public void autoLoadListenerHearsBothEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recycler = list(activity, new LinearLayoutManager(activity), 10);
        List<String> heard = new ArrayList<>();
        RecycleViewAutoLoadListener listener = new RecycleViewAutoLoadListener() {
            @Override
            protected void onDown(int first, int visible, int total) {
                heard.add("down " + total);
            }

            @Override
            protected void onUp(int first, int visible, int total) {
                heard.add("up " + first);
            }
        };
        recycler.addOnScrollListener(listener);

        // scrollBy does not move the list through scroll states, so the idle state is sent to the
        // listener by hand after each pair of moves.
        recycler.scrollBy(0, 10);
        recycler.scrollBy(0, -10);
        listener.onScrollStateChanged(recycler, RecyclerView.SCROLL_STATE_IDLE);
        recycler.scrollBy(0, 1000);
        listener.onScrollStateChanged(recycler, RecyclerView.SCROLL_STATE_IDLE);

        // Only two entries are expected: one after returning to the top, with first position 0,
        // and one after scrolling 1000 px down, with a total of 10 items.
        assertEquals(Arrays.asList("up 0", "down 10"), heard);
    }

    @Test
    public void cashierFilterKeepsAmountsWithinTheirRules() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup, because setup runs onCreate and AppCompat needs its theme
        // by then.
        controller.get().setTheme(R.style.BanaSdkTheme);
        Activity activity = controller.setup().get();
        EditText input = new EditText(activity);
        activity.setContentView(input);
        input.requestFocus();
        // Amounts are capped at "1000" and allow 2 decimal places.
        CashierInputFilter filter = new CashierInputFilter("1000", 2, input);
        input.setFilters(new InputFilter[]{filter});
        List<String> changes = new ArrayList<>();
        filter.addInputChangedListener(changes::add);

        input.setText("12.345");
        // The third decimal is dropped: 12.345 becomes 12.34.
        assertEquals("12.34", input.getText().toString());
        input.setText("5000");
        // A value above the cap is replaced by the cap, written with two decimals.
        assertEquals("1000.00", input.getText().toString());
        input.setText("abc");
        // Text that is not a number becomes "0".
        assertEquals("0", input.getText().toString());
        input.setText("");
        // Clearing the field also leaves "0".
        assertEquals("0", input.getText().toString());
        for (String typed : new String[]{".", "5", "5", "9"}) {
            input.getText().append(typed);
        }
        // Typing ".", "5", "5", "9" after the "0" gives "0.55"; the 9 would be a third decimal and
        // is not kept.
        assertEquals("0.55", input.getText().toString());
        // The last change passed to the listener matches the final text.
        assertEquals("0.55", changes.get(changes.size() - 1));
    }
}
