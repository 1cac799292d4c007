/*
 * Holds one Bitmap at application scope so that activities and views can share it; DrawingView
 * draws it as its base image.
 */
package com.elverex.blurbackground.bestedit.effects;

import android.app.Application;
import android.graphics.Bitmap;

public class BlurEffectApp extends Application {

    private Bitmap StoredBitmap;
    public Bitmap getStoredBitmap(){
        return  StoredBitmap;
    }
    public void setStoredBitmap(Bitmap bitmap){
        this.StoredBitmap=bitmap;
    }

}
