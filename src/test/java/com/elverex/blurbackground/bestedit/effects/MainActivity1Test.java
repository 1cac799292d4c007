/*
 * Robolectric tests that drive MainActivity1 through its buttons and seek bars. pickPhoto answers
 * the picker request with a striped PNG, stroke sends a touch gesture along row Y, and differing
 * compares rendered rows of the DrawingView with the photo or its blurred copy. The tests check
 * fitting, brush width, blur rebuilds, undo and redo, saving, opening the gallery and
 * DrawingView's colour and clear calls. Each picking test starts with empty stroke lists because a
 * pick clears them.
 */
package com.elverex.blurbackground.bestedit.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.elverex.blurbackground.bestedit.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivity1Test {
    /**
     * Row along which every stroke is drawn; rows offset from it test the brush's width.
     */
    static final int Y = 80;
    MainActivity1 activity;
    DrawingView view;

    @Before
    public void startEditor() {
        // setup runs the activity through to resumed and visible, so its views are laid out before
        // a pick scales the photo to the area.
        activity = Robolectric.buildActivity(MainActivity1.class).setup().get();
        view = activity.findViewById(R.id.drawingView);
    }

    /** A picked photo starts with no strokes. Picks a 400x300 photo of red and blue stripes 8 px wide, as the photo picker would answer. */
    Bitmap pickPhoto() throws Exception {
        Bitmap stripes = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                // x / 8 % 2 alternates every 8 columns (x 0..7 red, 8..15 blue), fine detail that
                // blurring smears, so blurred and sharp rows differ.
                stripes.setPixel(x, y, x / 8 % 2 == 0 ? Color.RED : Color.BLUE);
            }
        }
        // PNG is lossless, so the stripes reach the activity unchanged.
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            stripes.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.pickButton).performClick();
        // The click must have started a picker for result; the test then answers it with a file
        // URI as a picker would.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Runs any main-looper work still queued before the stored bitmap is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((BlurEffectApp) activity.getApplication()).getStoredBitmap();
    }

    void stroke(int fromX, int toX) {
        // obtain takes (downTime, eventTime, action, x, y, metaState); stroke(40, 220) goes down
        // at 40, moves through 130 and lifts at 220.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, Y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, Y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, Y, 0));
    }

    Bitmap drawn() {
        // The view is drawn on its own, at its own size, without the window around it.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    /** Pixels of row y, x in 60..200, whose colours differ by more than a little in a channel. */
    static int differing(Bitmap a, Bitmap b, int y) {
        int count = 0;
        for (int x = 60; x < 200; x++) {
            int p = a.getPixel(x, y), q = b.getPixel(x, y);
            // A tolerance of 24 per channel absorbs small filtering and rounding differences;
            // columns 60..199 lie inside the strokes' 40..220 span, 20 px in from each end.
            if (Math.abs(Color.red(p) - Color.red(q)) > 24 || Math.abs(Color.blue(p) - Color.blue(q)) > 24
                    || Math.abs(Color.green(p) - Color.green(q)) > 24) count++;
        }
        return count;
    }

    @Test
    public void pickedPhotoIsStoredScaledToFitAndShown() throws Exception {
        // The editor view stays hidden until a photo is picked.
        assertEquals(View.GONE, view.getVisibility());
        Bitmap photo = pickPhoto();
        View area = (View) view.getParent();
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(400f / 300, (float) photo.getWidth() / photo.getHeight(), 0.02);
        // Fitted either by width or by height, with the other side no larger than the area.
        assertTrue(photo.getWidth() == area.getWidth() && photo.getHeight() <= area.getHeight()
                || photo.getHeight() == area.getHeight() && photo.getWidth() <= area.getWidth());
        assertEquals(0, differing(drawn(), photo, Y));
    }

    @Test
    public void strokePaintsTheBlurredCopyAtTheBrushWidth() throws Exception {
        Bitmap photo = pickPhoto();
        ((SeekBar) activity.findViewById(R.id.brushSeekBar)).setProgress(40);
        Bitmap blurred = MainActivity1.blur(photo);
        // Guards the test: if blurring left row Y alike, the checks below would prove nothing.
        assertNotEquals(0, differing(photo, blurred, Y));
        stroke(40, 220);
        Bitmap shot = drawn();
        // A 40 px brush reaches 20 px either side of Y, so rows 15 px off must show the blurred
        // copy and rows 25 px off the plain photo.
        for (int dy : new int[]{0, -15, 15}) assertEquals(0, differing(shot, blurred, Y + dy));
        for (int dy : new int[]{-25, 25}) assertEquals(0, differing(shot, photo, Y + dy));
        // The width and blur level in force are recorded with the stroke.
        assertEquals(40, (int) DrawingView.storkeWidthUndo.get(0));
        assertEquals(MainActivity1.blurLevel, (int) DrawingView.blurLevelUndo.get(0));
    }

    @Test
    public void blurSeekBarMakesANewBlurredCopy() throws Exception {
        Bitmap photo = pickPhoto();
        SeekBar blur = activity.findViewById(R.id.blurSeekBar);
        // Level 0 gives factor 1, a blurred copy equal to the photo, so the stroke below must
        // leave row Y unchanged.
        blur.setProgress(0);
        stroke(40, 220);
        assertEquals(0, differing(drawn(), photo, Y));
        // Raising the level after drawing must repaint the existing stroke with the newly built
        // copy.
        blur.setProgress(20);
        assertEquals(0, differing(drawn(), MainActivity1.blur(photo), Y));
        Bitmap white = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        view.setPaintAlpha(20, white);
        // x = 120 lies in a blue stripe (120 / 8 = 15, odd) with green 0, so the expected green
        // near 128 sits halfway between that and the white bitmap's 255.
        assertEquals(128, Color.green(drawn().getPixel(120, Y)), 8);
    }

    @Test
    public void undoAndRedoMoveTheLastStroke() throws Exception {
        Bitmap photo = pickPhoto();
        // Undo with no strokes must move nothing.
        activity.findViewById(R.id.undoButton).performClick();
        assertTrue(DrawingView.redo.isEmpty());
        stroke(40, 220);
        Bitmap withStroke = drawn();
        activity.findViewById(R.id.undoButton).performClick();
        assertEquals(0, differing(drawn(), photo, Y));
        assertEquals(1, DrawingView.redo.size());
        assertEquals(DrawingView.redo.size(), DrawingView.storkeWidthRedo.size());
        assertEquals(DrawingView.redo.size(), DrawingView.blurLevelRedo.size());
        activity.findViewById(R.id.redoButton).performClick();
        // The second redo finds the redo list empty and changes nothing, so one stroke is back.
        activity.findViewById(R.id.redoButton).performClick();
        assertEquals(0, differing(drawn(), withStroke, Y));
        assertEquals(1, DrawingView.undo.size());
        assertTrue(DrawingView.redo.isEmpty() && DrawingView.storkeWidthRedo.isEmpty() && DrawingView.blurLevelRedo.isEmpty());
    }

    @Test
    public void saveWritesThePictureIntoTheAppFolder() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
        // Saving before a pick only shows a toast; this relies on the folder not existing when the
        // test starts.
        activity.findViewById(R.id.saveButton).performClick();
        assertFalse(folder.exists());
        Bitmap photo = pickPhoto();
        stroke(40, 220);
        activity.findViewById(R.id.saveButton).performClick();
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        Bitmap file = BitmapFactory.decodeStream(new FileInputStream(saved[0]));
        // The saved picture has the stored photo's size, not the view's.
        assertEquals(photo.getWidth(), file.getWidth());
        assertEquals(photo.getHeight(), file.getHeight());
    }

    @Test
    public void savedImagesButtonOpensTheGallery() {
        activity.findViewById(R.id.savedButton).performClick();
        assertEquals(ShowSavedImagesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void setColorPaintsAColourOrThePatternAndClearDropsTheStroke() throws Exception {
        Bitmap photo = pickPhoto();
        // A colour string makes the next stroke paint that colour; "pattern" below is expected to
        // paint the fixed colour asserted after it.
        view.setColor("#FF0000");
        stroke(40, 220);
        assertEquals(Color.RED, drawn().getPixel(120, Y));
        view.setColor("pattern");
        stroke(40, 220);
        assertEquals(Color.rgb(0x30, 0x60, 0xD0), drawn().getPixel(120, Y));
        activity.findViewById(R.id.undoButton).performClick();
        // Two undos remove both coloured strokes.
        activity.findViewById(R.id.undoButton).performClick();
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, Y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 220, Y, 0));
        // The gesture is never lifted; clear must drop the unfinished stroke so row Y shows the
        // photo again.
        view.clear();
        assertEquals(0, differing(drawn(), photo, Y));
    }
}
