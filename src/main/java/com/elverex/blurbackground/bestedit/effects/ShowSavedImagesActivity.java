/*
 * Shows the images saved under a folder named after the app, at the external storage root, as a
 * two-column grid with a banner ad above it. onCreate sets up the layout, ad and up arrow.
 * onResume lists the folder's file names each time and hands them to the inner adapter, or closes
 * the activity when the folder is missing or empty. The adapter rebuilds the same folder path to
 * load each thumbnail. Tapping a thumbnail opens ImagesOnViewPager with the tapped grid position.
 */
package com.elverex.blurbackground.bestedit.effects;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.elverex.blurbackground.bestedit.R;
import com.squareup.picasso.Picasso;

import java.io.File;

public class ShowSavedImagesActivity extends AppCompatActivity
{
    /**
     * Created and loaded in onCreate and released in onDestroy, so it lives exactly as long as the
     * activity.
     */
    AdView adViewFB;
    public static final String bannerIDFB = "YOUR_FB_BANNER_PLACEMENT_ID";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showall_backgrounds_activity);
        // The ad view is built, attached to its container and only then loaded.
        adViewFB = new AdView(this, bannerIDFB, AdSize.BANNER_HEIGHT_50);
        RelativeLayout relativeLayout = findViewById(R.id.fbadd_page1);
        relativeLayout.addView(adViewFB);
        adViewFB.loadAd();
        // The up arrow this enables arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs on every return to the foreground, images saved or deleted elsewhere
        // show up when the user comes back.
        RecyclerView imagesRecycler = findViewById(R.id.allImagesRecycler);
        imagesRecycler.setHasFixedSize(true);
        imagesRecycler.setLayoutManager(new GridLayoutManager(this,2));

        String root =  Environment.getExternalStorageDirectory().toString();

        // The adapter constructor rebuilds this same path from the same parts, so both must stay
        // in step.
        File mediaStorageDir = new File(root+ File.separator+ getResources().getString(R.string.app_name));
        Log.d("TAG", mediaStorageDir.list()+"onResume: "+mediaStorageDir);
        // Nothing saved yet: close the gallery
        if(mediaStorageDir != null && mediaStorageDir.list() != null && mediaStorageDir.list().length != 0 )
        {
            // The adapter receives bare file names and joins each one to the folder path itself;
            // File.list gives no guaranteed order.
            imagesRecycler.setAdapter(new ShowBackgroundsAdapter(mediaStorageDir.list()));
        }
        else
            finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == android.R.id.home)
        {
            // The event is still passed to the superclass after finishing.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (adViewFB != null) {
            adViewFB.destroy();
        }
        super.onDestroy();
    }

    /**
     * Binds position i of the name array to one grid cell, so the item count is simply the array
     * length.
     */
    private class ShowBackgroundsAdapter extends RecyclerView.Adapter<ShowBackgroundsAdapter.MyVieweHolder> {
        private String[] AllFileNames;
        private String directoryPath;

        public ShowBackgroundsAdapter(String[] allFileNames) {
            AllFileNames = allFileNames;
            String root =  Environment.getExternalStorageDirectory().toString();
            File mediaStorageDir = new File(root+ File.separator+ getResources().getString(R.string.app_name));
            directoryPath =  mediaStorageDir.getAbsolutePath ();
        }

        @Override
        public MyVieweHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView =getLayoutInflater ().inflate (R.layout.grid_image_item, parent, false);
            return new MyVieweHolder (itemView);
        }

        @Override
        public void onBindViewHolder(MyVieweHolder holder, int position) {
            Log.d ("Folder", "onBindViewHolder: "+directoryPath+ File.separator+AllFileNames[position]);
           // For position 0 holding "a.jpg", this loads <storage root>/<app_name>/a.jpg.
           // skipMemoryCache makes every bind read the file again, and resize(400,200) keeps
           // decoded thumbnails small.
           Picasso.with (ShowSavedImagesActivity.this).load(new File(directoryPath+ File.separator+AllFileNames[position])).placeholder (R.drawable.nav_loading)
                   .skipMemoryCache ().resize (400,200).into (holder.imageView);
        }

        @Override
        public int getItemCount() {
            return AllFileNames.length;
        }

        public class MyVieweHolder extends RecyclerView.ViewHolder {
            public RelativeLayout relativeLayout;
            public ImageView imageView;

            public MyVieweHolder(View itemView) {
                super(itemView);
                relativeLayout = itemView.findViewById (R.id.selecteedItem);
                imageView = itemView.findViewById (R.id.recyclerImageitem);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("ClickedItem", "onClick: " + getLayoutPosition());
                        Intent intent =new Intent(ShowSavedImagesActivity.this, ImagesOnViewPager.class);
                        // getLayoutPosition is the cell's index in the laid-out grid, which is
                        // also its index into the file-name array.
                        intent.putExtra("position", getLayoutPosition());
                        startActivity(intent);
                    }
                });
            }
        }
    }
}
