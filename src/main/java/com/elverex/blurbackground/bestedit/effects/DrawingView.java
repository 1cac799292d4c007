/*
 * An ImageView on which the user paints strokes over a base image taken from BlurEffectApp's
 * stored bitmap. The strokes are filled through a BitmapShader, so each stroke shows another
 * bitmap's pixels. On touch-down each stroke is recorded in static lists together with the current
 * width and blur level from MainActivity1. Every onDraw replays all the strokes with their
 * recorded widths. setCanvasBitmap must run before layout, because onSizeChanged scales that
 * bitmap and wraps it in drawCanvas. firstsetupdrawing or setPaintAlpha then install the shader.
 * The lists are static, so every instance and any other class that reads them shares them.
 */
package com.elverex.blurbackground.bestedit.effects;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.elverex.blurbackground.bestedit.R;

import java.util.ArrayList;

@SuppressLint("AppCompatCustomView")
public class DrawingView extends ImageView {
    /**
     * This field is static, so every DrawingView shares the stroke in progress. Each touch-down
     * appends this same object to undo, and the field gets a new Path when a gesture ends.
     */
    public static Path drawPath;
    private Paint drawPaint, canvasPaint;
    private  int paintColor = 0;
    private  int paintAlpha = 255; //(0-255)
    private Canvas drawCanvas;
    private Bitmap canvasBitmap;
    /**
     * Strokes are kept in drawing order. onDraw replays each one with the width at the same index
     * in storkeWidthUndo, so the two lists must grow together, as ACTION_DOWN does.
     */
    public static ArrayList<Path> undo = new ArrayList<>();
    public static ArrayList<Integer> storkeWidthRedo = new ArrayList<>();
    public static ArrayList<Integer> storkeWidthUndo = new ArrayList<>();
    public static ArrayList<Integer> blurLevelRedo = new ArrayList<>();
    public static ArrayList<Integer> blurLevelUndo = new ArrayList<>();
    public static ArrayList<Path> redo = new ArrayList<>();
    public static ArrayList<Integer> undoColor = new ArrayList<>();
    public ArrayList<Float> undoStrokeWidth = new ArrayList<>();
    public static String TAG = "DrawingView";
    public Context context;
    private BlurMaskFilter blurMaskFilter;
    /**
     * Bitmap size clamped to the view by setCanvasBitmap. A clamped side is stored one less than
     * its limit, and onSizeChanged adds 1 back when it scales.
     */
    int originalheight, originalwidth;
    float x = 0, y = 0;
    public int screen_h, scree_w;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupDrawing();
    }

    /**
     * Example: a bitmap 1200 wide by 800 high in a view 1080 by 1920 fails the first two tests.
     * Width > widthpx, so originalwidth = 1079 and originalheight = 800, and onSizeChanged later
     * scales to 1080 x 801.
     */
    public void setCanvasBitmap(Bitmap canvasBitmap,int heightBitmap,int widthBitmap, int widthpx,int heightpx) {
        this.canvasBitmap = canvasBitmap;
        if(heightBitmap<heightpx&&widthBitmap<widthpx){
            originalheight=heightBitmap;
            originalwidth=widthBitmap;
        }else if(heightBitmap>heightpx&&widthBitmap>widthpx){
            originalheight=heightpx-1;
            originalwidth=widthpx-1;
        } else if (widthBitmap>widthpx) {
            originalwidth=widthpx-1;
            originalheight=heightBitmap;
        }else {
            originalwidth=widthBitmap;
            originalheight=heightBitmap>heightpx?heightpx-1:heightBitmap;
        }

    }



    public void setScree_w(int scree_w) {
        this.scree_w = scree_w;
    }

    public void setScreen_h(int screen_h) {
        this.screen_h = screen_h;
    }

    //setup drawing
    private void setupDrawing() {
        //get drawing area setup for interaction
        drawPath = new Path();
        // Default paint set by the constructor: colour 0 is fully transparent, with width 1 and a
        // SOLID blur of radius 5. A later shader supplies the pixels that strokes show.
        drawPaint = new Paint();
        drawPaint.setColor(paintColor);
        drawPaint.setAntiAlias(true);
        drawPaint.setStrokeWidth(1);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        canvasPaint = new Paint();
        blurMaskFilter = new BlurMaskFilter(5, BlurMaskFilter.Blur.SOLID);
        drawPaint.setMaskFilter(blurMaskFilter);
    }

    /**
     * Replaces the paint and the in-progress path with a 100-wide stroke that has a light NORMAL
     * blur and draws the given bitmap's pixels. A Path object already in undo stays there.
     */
    public void firstsetupdrawing(Bitmap bitmap) {
        //get drawing area setup for interaction
        drawPath = new Path();
        drawPaint = new Paint();
        drawPaint.setAntiAlias(true);
        drawPaint.setStrokeWidth(100);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        canvasPaint = new Paint();
        blurMaskFilter = new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL);
        drawPaint.setMaskFilter(blurMaskFilter);
        // With CLAMP and no local matrix, the bitmap's pixel (x, y) lands on canvas point (x, y),
        // so a stroke shows the part of the bitmap lying under it.
        BitmapShader patternBMPshader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        drawPaint.setShader(patternBMPshader);
    }

    @Override
    protected void onSizeChanged(int w, int h,int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.e(" --",scree_w+"dsgvdfg happy"+screen_h);
        // Needs setCanvasBitmap to have run first. The scaled copy becomes the target of
        // drawCanvas, which ACTION_UP draws finished strokes onto.
        canvasBitmap = Bitmap.createScaledBitmap(canvasBitmap,originalwidth+1, originalheight+1, true);
        drawCanvas = new Canvas(canvasBitmap);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base image comes from the application state, not from canvasBitmap. Every stroke is
        // therefore redrawn from undo on each frame.
        BlurEffectApp appState =((BlurEffectApp) context.getApplicationContext());
        canvas.drawBitmap(appState.getStoredBitmap(), 0, 0, null);
        for (int i = 0; i < undo.size(); i++) {
            Log.d(TAG, undo.size() + " onDraw: " + undo);
            Log.d(TAG, undoStrokeWidth.size() + " __ onDraw:__ " + undoColor.size());
            // All strokes share drawPaint, so its current shader, alpha and blur apply to every
            // replayed stroke; only the width is per stroke.
            drawPaint.setStrokeWidth(storkeWidthUndo.get(i));
            canvas.drawPath(undo.get(i), drawPaint);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.e("getalph drawing view", "" + getPaintAlpha());
        x = 0;
        y = 0;
        float touchX = event.getX();
        float touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                drawPath.moveTo(touchX, touchY);
                Log.d(TAG, "onTouchEvent: Down");
                // The live Path object is stored, so later lineTo calls in ACTION_MOVE show up in
                // onDraw without adding it again. Blur level and width are captured from
                // MainActivity1 at the moment the stroke starts.
                undo.add(drawPath);
                blurLevelUndo.add(MainActivity1.blurLevel);
                storkeWidthUndo.add(MainActivity1.stokewidth);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                drawPath.lineTo(touchX, touchY);
                Log.d(TAG, "onTouchEvent: Move");
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                drawPath.lineTo(touchX, touchY);
                // The finished stroke is also drawn into canvasBitmap. The fresh Path that follows
                // stops the next ACTION_DOWN from extending this stroke, whose object stays in
                // undo.
                drawCanvas.drawPath(drawPath, drawPaint);
                Log.d(TAG, "onTouchEvent: ACTION_UP ");
                invalidate();
                drawPath = new Path();
                break;
            case MotionEvent.ACTION_CANCEL:
                // The cancelled stroke stays in undo; a fresh Path keeps the next gesture apart.
                drawPath = new Path();
                break;
            default:
                // Other actions are declined, so the final invalidate is skipped.
                return false;
        }
        invalidate();
        return true;
    }

    //get and set paint properties
    public int getPaintAlpha() {
        // Converts the stored 0–255 alpha to a 0–40 scale: 255 gives 40, and 128 gives
        // round(20.08) = 20.
        return Math.round((float) paintAlpha / 255 * 40);
    }

    public void setPaintAlpha(int newAlpha,Bitmap bitmap) {
        // Inverse of getPaintAlpha: 20 becomes round(127.5) = 128, and 40 becomes 255.
        paintAlpha = Math.round((float) newAlpha / 40 * 255);
        drawPaint.setColor(paintColor);
        BitmapShader patternBMPshader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // While a shader is set, only the alpha of the paint colour is used. The bitmap is
        // therefore drawn at paintAlpha opacity.
        drawPaint.setColor(Color.WHITE);
        // setColor resets the alpha, so the alpha is set after it.
        drawPaint.setAlpha(paintAlpha);
        drawPaint.setShader(patternBMPshader);

    }

    public void setColor(String newColor) {
        invalidate();
        // A "#" prefix means a hex colour such as "#FF0000", which replaces any shader. Anything
        // else selects a fixed drawable tiled with REPEAT, so the pattern fills strokes anywhere
        // on the canvas.
        if (newColor.startsWith("#")) {
            paintColor = Color.parseColor(newColor);
            drawPaint.setColor(paintColor);
            drawPaint.setShader(null);
        } else {
            getResources().getIdentifier(newColor, "drawable", "com.example.drawingfun");
            Bitmap patternBMP = BitmapFactory.decodeResource(getResources(), R.drawable.amlwp_480x800_splash);

            Log.e("dr ha", patternBMP + "dsfd" + getPaintAlpha());
            BitmapShader patternBMPshader = new BitmapShader(patternBMP, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            drawPaint.setColor(Color.WHITE);
            drawPaint.setShader(patternBMPshader);
        }
    }

    //start new drawing
    public void clear() {
        // Resets only the in-progress path; the undo and redo lists and canvasBitmap are left as
        // they are.
        drawPath.reset();
        invalidate();
    }
}
