/*
 * Shows the launch advert stored by ADDao for three seconds, then opens MainActivity. A timer
 * thread ticks a countdown on the skip label once per second, posting each update to the UI
 * thread, and hides the label once the count drops below zero. Tapping skip, or tapping the advert
 * when it has a link, removes the pending delayed jump before leaving, so MainActivity is not
 * started a second time.
 */
package com.nd.tq.association.ui.launcher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.tq.association.R;
import com.nd.tq.association.core.advert.Advert;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.activity.ActWebPager;
import com.nd.tq.association.ui.common.util.image.ImgUrlUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Timer;
import java.util.TimerTask;

public class ADActivity extends BaseActivity{
	private final static int PREVIEW_WAITING_TIME = 3000;
	private static final int LOADING_MSG = 1001;
	private DisplayImageOptions mOptions;
	private Runnable runnable;
	private Handler mHandler;
	private TextView skipView;
	/**
	 * Each timer tick lowers this value: 2 becomes 1 at one second, 0 at two seconds and -1 at
	 * three seconds. At that point the timer stops and the label hides, about when the 3000 ms
	 * jump fires.
	 */
	private int recLen = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager_launcher_ad);
		ImageView adView = (ImageView)findViewById(R.id.launcher_ad);
		skipView = (TextView)findViewById(R.id.launcher_skip);
		mOptions = ADActivity.getOptions();
		ADLoad info = ADDao.getNewAD(this);
		String url = ImgUrlUtil.getImgUrl(info.getImageFid());
		// With no stored image id the url is empty, so no image is loaded and the advert cannot be
		// tapped. The timed jump still runs.
		if(!TextUtils.isEmpty(url)){
		    ImageLoader.getInstance().displayImage(url, adView, mOptions);
		    final String lurl = info.getLink();
		    // Wraps the stored advert as an Advert of type loading so the web page screen can open
		    // its link.
		    final Advert advert = new Advert();
		    advert.setHref(lurl);
		    advert.setImage_fid(url);
		    advert.setTitle(info.getIntroduce());
		    advert.setType("loading");
		    if(!TextUtils.isEmpty(lurl)){
		        adView.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	// mHandler is assigned later in onCreate, but clicks are only handled
		            	// after onCreate returns, so it is set by then.
		            	mHandler.removeCallbacks(runnable);
		                Bundle bundle = new Bundle();
		                bundle.putSerializable("ad", advert);
		                Intent intent = new Intent(ADActivity.this,ActWebPager.class);
		                intent.putExtras(bundle);
		                startActivity(intent);
		                finish();
		            }
		        });
		    }
		}
		// The first tick comes one second after creation, then one every second.
		timer.schedule(task, 1000, 1000);
		skipView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.removeCallbacks(runnable);
				doSkipPage(MainActivity.class);
			}
		});
		mHandler = new Handler();
		runnable = new Runnable() {
			@Override
			public void run() {
				doSkipPage(MainActivity.class);
			}
		};
		mHandler.postDelayed(runnable, PREVIEW_WAITING_TIME);
	}
	
	private void doSkipPage(Class<?> clazz){
		Intent intent = new Intent(this,clazz);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Removes the pending jump so it cannot start MainActivity after this screen is gone.
		mHandler.removeCallbacks(runnable);
		super.onDestroy();
	}
	
    

	/**
	 * Shared display settings: memory and disk caching, EXIF rotation, power-of-two downsampling,
	 * and RGB_565 bitmaps that use two bytes per pixel instead of four.
	 */
	public static DisplayImageOptions getOptions() {
		BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.empty_icon)
				.showImageForEmptyUri(R.drawable.loading_default)
				.showImageOnFail(R.drawable.loading_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
				.decodingOptions(decodingOptions).build();

		return options;
	}
	Timer timer = new Timer();    
    TimerTask task = new TimerTask(){
        public void run(){
            runOnUiThread(new Runnable(){
                public void run(){
                    recLen--;
                    skipView.setText("跳过 " + recLen);
                    if(recLen < 0){
                        timer.cancel();
                        skipView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }; 
}
