/*
 * Tests the saved-pictures gallery and the page-by-page viewer against real PNG files written to
 * the same app-named folder that MainActivity1 saves into, emptied before each test. The grid is
 * checked for its count, two columns, image loading and the position a tap passes on; the viewer
 * is checked for opening at that position, sharing a content URI, deleting and closing, and the up
 * arrow.
 */
package com.elverex.blurbackground.bestedit.effects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.elverex.blurbackground.bestedit.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SavedImagesTest {
    File folder;

    @Before
    public void emptyFolder() {
        // The same folder MainActivity1.save writes to, so the gallery reads these files as if the
        // editor had saved them.
        folder = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
        folder.mkdirs();
        // Emptied so every count below depends only on this test's own files.
        for (File file : folder.listFiles()) file.delete();
    }

    void save(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            // Each file gets a different red (0, 60, 120, ...) and a name saved0.png, saved1.png
            // and so on.
            bitmap.eraseColor(Color.rgb(60 * i, 100, 200));
            try (FileOutputStream out = new FileOutputStream(new File(folder, "saved" + i + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    ImagesOnViewPager openPager(int position) {
        // The "position" extra is the index the viewer should open on.
        return Robolectric.buildActivity(ImagesOnViewPager.class, new Intent().putExtra("position", position)).setup().get();
    }

    @Test
    public void gridShowsEveryImageInTwoColumnsAndTapOpensIt() throws Exception {
        save(3);
        ShowSavedImagesActivity grid = Robolectric.buildActivity(ShowSavedImagesActivity.class).setup().get();
        RecyclerView recycler = grid.findViewById(R.id.allImagesRecycler);
        assertEquals(3, recycler.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        ImageView second = recycler.getChildAt(1).findViewById(R.id.recyclerImageitem);
        // The image is loaded off the main thread, so this advances the main looper 100 ms at a
        // time, with short real pauses, for up to 100 rounds until the cell shows a
        // PicassoDrawable.
        for (int i = 0; i < 100 && !second.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals("PicassoDrawable", second.getDrawable().getClass().getSimpleName());
        second.performClick();
        Intent opened = shadowOf(grid).getNextStartedActivity();
        assertEquals(ImagesOnViewPager.class.getName(), opened.getComponent().getClassName());
        // Tapping the second cell must pass position 1.
        assertEquals(1, opened.getIntExtra("position", -1));
        ViewPager pager = openPager(1).findViewById(R.id.ViewPager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void gridClosesWhenNothingIsSaved() {
        // With no saved files the gallery finishes at once.
        assertTrue(Robolectric.buildActivity(ShowSavedImagesActivity.class).setup().get().isFinishing());
    }

    @Test
    public void shareSendsTheShownImagesContentUri() throws Exception {
        save(3);
        ImagesOnViewPager pager = openPager(0);
        // Selects the third picture, so the share must refer to that one.
        pager.viewPager.setCurrentItem(2);
        shadowOf(pager).clickMenuItem(R.id.share);
        Intent share = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.elverex.blurbackground.bestedit.provider", uri.getAuthority());
        // The URI must come from the app's provider and end in the third name as File.list returns
        // it, so the viewer is expected to order pictures the same way.
        assertEquals("/external/" + folder.getName() + "/" + folder.list()[2], uri.getPath());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(folder.getName()));
    }

    @Test
    public void deleteRemovesTheShownImageAndClosesOnTheLast() throws Exception {
        save(2);
        ImagesOnViewPager pager = openPager(1);
        String[] before = folder.list();
        shadowOf(pager).clickMenuItem(R.id.delete);
        // Deleting at position 1 removes the second file and leaves the first; the viewer stays
        // open with one page.
        assertArrayEquals(new String[]{before[0]}, folder.list());
        assertEquals(1, pager.viewPager.getAdapter().getCount());
        assertFalse(pager.isFinishing());
        shadowOf(pager).clickMenuItem(R.id.delete);
        assertEquals(0, folder.list().length);
        // Deleting the last picture empties the folder and closes the viewer.
        assertTrue(pager.isFinishing());
    }

    @Test
    public void upArrowClosesBothScreens() throws Exception {
        save(1);
        ShowSavedImagesActivity grid = Robolectric.buildActivity(ShowSavedImagesActivity.class).setup().get();
        assertFalse(grid.isFinishing());
        // The toolbar's up arrow arrives as android.R.id.home.
        shadowOf(grid).clickMenuItem(android.R.id.home);
        assertTrue(grid.isFinishing());
        ImagesOnViewPager pager = openPager(0);
        shadowOf(pager).clickMenuItem(android.R.id.home);
        assertTrue(pager.isFinishing());
    }
}
