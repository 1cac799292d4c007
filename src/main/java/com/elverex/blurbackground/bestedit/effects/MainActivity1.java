/*
 * Lets the user pick a photo, scales it to fit the drawing area, keeps it in the application
 * object and hands DrawingView an editable copy plus a blurred copy made by shrinking and
 * re-enlarging it. The two seek bars write the static brush width and blur level, and a blur
 * change rebuilds the blurred copy from the stored photo. Undo and redo move the newest entry
 * between DrawingView's three parallel undo lists and its three redo lists. Save renders the view
 * into a bitmap of the photo's size and writes it as a JPEG into a folder named after the app on
 * external storage.
 */
package com.elverex.blurbackground.bestedit.effects;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.elverex.blurbackground.bestedit.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The editor and launcher: picks a photo, hosts the DrawingView that brushes its blurred copy over
 * it, undoes, redoes and saves into the folder that ShowSavedImagesActivity reads.
 */
public class MainActivity1 extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    // DrawingView reads both at every stroke start.
    public static int blurLevel = 10, stokewidth = 60;
    /**
     * Request code for the photo picker; onActivityResult ignores results that carry any other
     * code.
     */
    static final int PICK_PHOTO = 1;
    DrawingView drawingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);
        drawingView = findViewById(R.id.drawingView);
        SeekBar brushSeekBar = findViewById(R.id.brushSeekBar);
        // The bars start from the static values, so they show whatever settings were last chosen
        // while the process lived.
        brushSeekBar.setProgress(stokewidth);
        brushSeekBar.setOnSeekBarChangeListener(this);
        SeekBar blurSeekBar = findViewById(R.id.blurSeekBar);
        blurSeekBar.setProgress(blurLevel);
        blurSeekBar.setOnSeekBarChangeListener(this);
        // Asked for at start because save writes to external storage; the answer is not checked
        // here, and a refused write reaches save as an IOException shown in a toast.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }

    public void pickPhoto(View view) {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request or a result without data leaves the current photo and
        // strokes as they were.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null) return;
        Bitmap picked = null;
        // decodeStream returns null for data it cannot decode, so that case and an IOException
        // both end in the toast below.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            picked = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e("MainActivity1", "pick", e);
        }
        if (picked == null) {
            Toast.makeText(this, "Cannot read that photo", Toast.LENGTH_SHORT).show();
            return;
        }
        // The photo is scaled to fit the view's area, which is laid out even while the view is gone.
        View area = (View) drawingView.getParent();
        int width = area.getWidth(), height = area.getHeight();
        // Fits the whole photo inside the area with its aspect kept; e.g. a 400x300 photo in a
        // 1080x1500 area gives min(2.7, 5.0) = 2.7 and a 1080x810 bitmap, while Math.max(1, ...)
        // stops a very thin photo from rounding a side to 0.
        float scale = Math.min((float) width / picked.getWidth(), (float) height / picked.getHeight());
        Bitmap photo = Bitmap.createScaledBitmap(picked, Math.max(1, Math.round(picked.getWidth() * scale)),
                Math.max(1, Math.round(picked.getHeight() * scale)), true);
        // Strokes drawn over the previous photo are dropped, and all six lists are cleared
        // together so the parallel lists stay the same length.
        for (ArrayList<?> list : new ArrayList<?>[]{DrawingView.undo, DrawingView.storkeWidthUndo, DrawingView.blurLevelUndo,
                DrawingView.redo, DrawingView.storkeWidthRedo, DrawingView.blurLevelRedo}) {
            list.clear();
        }
        ((BlurEffectApp) getApplication()).setStoredBitmap(photo);
        drawingView.setScree_w(width);
        drawingView.setScreen_h(height);
        // A mutable copy is handed over, so nothing done to the view's bitmap reaches the stored
        // photo; note height is passed before width.
        drawingView.setCanvasBitmap(photo.copy(Bitmap.Config.ARGB_8888, true), photo.getHeight(), photo.getWidth(), width, height);
        drawingView.firstsetupdrawing(blur(photo));
        drawingView.setVisibility(View.VISIBLE);
        drawingView.invalidate();
    }

    /** Scales the photo down by the blur level and back up with filtering. */
    static Bitmap blur(Bitmap photo) {
        // Adding 1 keeps level 0 from dividing by zero; level 0 gives factor 1, a full-size copy
        // and no blur, while level 10 shrinks 400x300 to 36x27 and filtering smooths it back up to
        // 400x300.
        int factor = blurLevel + 1;
        Bitmap small = Bitmap.createScaledBitmap(photo, Math.max(1, photo.getWidth() / factor),
                Math.max(1, photo.getHeight() / factor), true);
        return Bitmap.createScaledBitmap(small, photo.getWidth(), photo.getHeight(), true);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Any bar other than the brush bar is taken to be the blur bar.
        if (seekBar.getId() == R.id.brushSeekBar) {
            stokewidth = progress;
            return;
        }
        blurLevel = progress;
        // Before any photo is picked only the level is kept; the next pick builds its blurred copy
        // from it.
        Bitmap photo = ((BlurEffectApp) getApplication()).getStoredBitmap();
        if (photo != null) {
            // The current alpha is passed back unchanged, so only the blurred bitmap is replaced.
            drawingView.setPaintAlpha(drawingView.getPaintAlpha(), blur(photo));
            drawingView.invalidate();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Undo and redo share one helper, called with the source and target lists swapped.
     */
    public void undo(View view) {
        moveLast(DrawingView.undo, DrawingView.storkeWidthUndo, DrawingView.blurLevelUndo,
                DrawingView.redo, DrawingView.storkeWidthRedo, DrawingView.blurLevelRedo);
    }

    public void redo(View view) {
        moveLast(DrawingView.redo, DrawingView.storkeWidthRedo, DrawingView.blurLevelRedo,
                DrawingView.undo, DrawingView.storkeWidthUndo, DrawingView.blurLevelUndo);
    }

    // Moves the last stroke with its width and blur level, keeping the three lists in step.
    private void moveLast(ArrayList<Path> paths, ArrayList<Integer> widths, ArrayList<Integer> levels,
                          ArrayList<Path> toPaths, ArrayList<Integer> toWidths, ArrayList<Integer> toLevels) {
        // Nothing to move, so no redraw either.
        if (paths.isEmpty()) return;
        int last = paths.size() - 1;
        toPaths.add(paths.remove(last));
        // Because last is an int, remove(int) takes out the element at that position, not an
        // Integer equal to it, which keeps width and level at the same index as the path.
        toWidths.add(widths.remove(last));
        toLevels.add(levels.remove(last));
        drawingView.invalidate();
    }

    public void save(View view) {
        Bitmap photo = ((BlurEffectApp) getApplication()).getStoredBitmap();
        if (photo == null) {
            Toast.makeText(this, "Pick a photo first", Toast.LENGTH_SHORT).show();
            return;
        }
        // The bitmap has the photo's size, so anything the view draws beyond the photo's width and
        // height is cut off.
        Bitmap edited = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        drawingView.draw(new Canvas(edited));
        // The mkdirs result is ignored; a folder that cannot be made shows up when the file is
        // opened, through the IOException toast.
        File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        folder.mkdirs();
        // Each file is named by the save time in milliseconds, so names sort in save order.
        File file = new File(folder, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100, and JPEG keeps no alpha channel.
            edited.compress(Bitmap.CompressFormat.JPEG, 100, out);
            Toast.makeText(this, "Saved to " + file, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, "Cannot save: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the gallery of saved pictures.
     */
    public void showSaved(View view) {
        startActivity(new Intent(this, ShowSavedImagesActivity.class));
    }
}
