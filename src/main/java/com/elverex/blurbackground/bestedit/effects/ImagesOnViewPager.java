/*
 * A full-screen viewer that pages through the images saved in a folder named after the app at the
 * root of external storage. The adapter lists that folder again each time the pager asks for the
 * count or a page. The share and delete menu items take the file at the current page index in that
 * same listing. Deleting installs a new adapter so the pager picks up the shorter listing, and the
 * activity closes once the folder is empty. positon follows the selected page through
 * onPageSelected. A banner ad is loaded in onCreate and destroyed in onDestroy.
 */
package com.elverex.blurbackground.bestedit.effects;

import android.animation.Animator;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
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

public class ImagesOnViewPager  extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    public ViewPager viewPager;
    /**
     * Index of the page last reported by onPageSelected, taken first from the "position" extra.
     * Delete uses it to reopen the pager at the same place.
     */
    public int positon;
    private Animator mCurrentAnimator;
    private int mShortAnimationDuration;
    AdView adViewFB;
    /**
     * Placement id passed to the banner AdView in onCreate.
     */
    public static  final  String bannerIDFB="YOUR_FB_BANNER_PLACEMENT_ID";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_view_pager);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        positon=getIntent().getIntExtra("position",0);

        viewPager=findViewById(R.id.ViewPager);
        viewPager.setAdapter(new MyPagerAdpter());
        // Comes after setAdapter, because the pager needs the adapter's count to accept this
        // index.
        viewPager.setCurrentItem(positon);
        viewPager.setOnPageChangeListener(this);
        // The banner is added to the fbadd_page2 container and loaded right away; onDestroy
        // releases it.
        adViewFB = new AdView(this, bannerIDFB, AdSize.BANNER_HEIGHT_50);
        RelativeLayout adContainer = findViewById(R.id.fbadd_page2);
        adContainer.addView(adViewFB);
        adViewFB.loadAd();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_pager_menu_items,menu);
        return  true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==R.id.share){
            String root= Environment.getExternalStorageDirectory().toString();
            File mediaStorageDir=new File(root+File.separator+getResources().getString(R.string.app_name));
            Intent shareIntent=new Intent(Intent.ACTION_SEND);
            Uri uri;
            shareIntent.setType("image/*");

            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
            {
                // The current page index is used as an index into the directory listing, the same
                // way the adapter picked the file shown on that page.
                File file = new File(mediaStorageDir.getAbsolutePath()+File.separator+mediaStorageDir.list()[viewPager.getCurrentItem()]);
                uri = FileProvider.getUriForFile(this, "com.elverex.blurbackground.bestedit.provider", file);

            }else {

                uri = Uri.fromFile(new File(mediaStorageDir.getAbsolutePath()+File.separator+mediaStorageDir.list()[viewPager.getCurrentItem()]));
            }


            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "\n\n(Shared via - "+getResources().getString(R.string.app_name)+")"+"\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(shareIntent);

        }
        if(item.getItemId()==R.id.delete){
            String root= Environment.getExternalStorageDirectory().toString();
            File mediaStorageDir=new File(root+File.separator+getResources().getString(R.string.app_name));
            Log.d("Position",positon+"onOptionsItemSelected: "+viewPager.getCurrentItem());

            File file=(new File(  mediaStorageDir.getAbsolutePath()+File.separator+mediaStorageDir.list()[viewPager.getCurrentItem()]));
            file.delete();
            // A new adapter makes the pager call getCount again and list the folder afresh.
            // ViewPager clamps positon to the new count, so deleting the last of 3 images (index
            // 2) then shows index 1.
            viewPager.setAdapter(new MyPagerAdpter());
            viewPager.setCurrentItem(positon);
            viewPager.setOnPageChangeListener(this);
            // The folder is now empty and has nothing left to page through, so the activity
            // closes.
            if(mediaStorageDir.list().length==0){
             finish();
            }

        }
        // The Up button in the action bar closes the viewer.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, unknown ones included.
        return  true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
     // Keeps positon in step with the visible page, which the delete branch relies on.
     positon=position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    /**
     * Pages one image for each file in the app's folder. Because the folder is listed again on
     * every getCount and instantiateItem, the count follows deletions once the pager asks again.
     */
    class MyPagerAdpter extends PagerAdapter {
        File mediaStorageDir;
        ImageView imageView;
        public MyPagerAdpter(){
            String root= Environment.getExternalStorageDirectory().toString();
              mediaStorageDir=new File(root+File.separator+getResources().getString(R.string.app_name));


        }
        @Override
        public int getCount() {
            Log.d("Length","getCount: "+mediaStorageDir.list().length);

            return mediaStorageDir.list().length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the inflated page view itself as the key object, so a view
            // belongs to a key only when the two are equal.
            return view.equals(o);

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view=getLayoutInflater().inflate(R.layout.viewpager_item,container,false);
            imageView=view.findViewById(R.id.viewPagerItem);
            // skipMemoryCache makes Picasso decode from the file instead of reusing a cached
            // image. The nav_loading drawable shows until the load completes.
            Picasso.with(ImagesOnViewPager.this).load(
                    new File(  mediaStorageDir.getAbsolutePath()+File.separator+mediaStorageDir.list()[position])).
                    skipMemoryCache().placeholder(R.drawable.nav_loading).into(imageView);



            // The page must be attached here by the adapter itself; destroyItem removes it again
            // when the pager drops the page.
            container.addView(view);
            return  view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);


        }
    }
    @Override
    protected  void onDestroy(){
        // The ad view is released before the activity's own teardown.
        if (adViewFB != null) {
            adViewFB.destroy();
        }
        super.onDestroy();
    }

}
