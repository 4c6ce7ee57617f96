/*
 * Shows precipitation images behind three tab buttons. When the fragment becomes visible with
 * nothing cached, a GetPictUrl thread fetches the image URLs into str_url and posts to
 * loadImagesHandler, which asks the image loader for each one. Each result is stored in map_bitmap
 * under its URL. Once all distinct URLs are in, showImageHandler displays the first image with the
 * first tab highlighted. Later visibility changes reuse map_bitmap, and the tabs switch among the
 * bitmaps for str_url[0] to str_url[2].
 */
package com.meldevo.mtmews.county.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.util.GetSatellitePicture;
import com.meldevo.mtmews.county.util.NetworkState;
import com.meldevo.mtmews.county.util.PrivateDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * 天气降水tab
 * 
 */
@SuppressLint("ValidFragment")
public class WeatherRainFragment extends BaseFragment implements View.OnClickListener{

	private Button button_one;// 立刻tab
	private Button button_two;// 中期tab
	private Button button_three;// 短期tab
	private LinearLayout linearLayout_watting;// 等待
	private LinearLayout linearLayout_gone;
	private View view;
	private String[] str_url;
	
	
	/**
	 * Loaded bitmap per URL, null for a failed load. Its size decides whether setUserVisibleHint
	 * fetches again or redisplays.
	 */
	private Map<String, Bitmap> map_bitmap = new HashMap<String, Bitmap>();
	private ImageView imageView_rain;
	
	private Handler loadImagesHandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			// Runs on the UI thread; each listener captures its own URL as the map key rather than
			// using imageUri.
			for(int i = 0;i<str_url.length;i++){
				final String imgUrl = str_url[i];
				imageLoader.loadImage(imgUrl, new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// A failure goes through the same bookkeeping, so one bad image doesn't
						// leave the view waiting for the rest.
						onLoadingComplete(imageUri, view, null);
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						map_bitmap.put(imgUrl, loadedImage);
						// The view is filled once every distinct URL has loaded or failed (a page
						// that failed gives a null URL; a failed image is held as null).
						if(map_bitmap.size() == new HashSet<String>(Arrays.asList(str_url)).size()){
							// For three URLs where two are the same, the distinct count is 2, so
							// the view fills after the second stored entry.
							showImageHandler.sendMessage(new Message());
						}
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
				
			} 
					
	};
	};
	
	 private Handler showImageHandler=new Handler(){
		  
		    @Override
		    public void handleMessage(Message msg) {
		        
		    	imageView_rain.setVisibility(View.VISIBLE);
				linearLayout_gone.setVisibility(View.VISIBLE);
			// Resets to the first image and tab, the same state that pressing button_one produces.
			imageView_rain.setImageBitmap(map_bitmap.get(str_url[0]));
				button_one.setBackgroundResource(R.drawable.orange);
				button_two.setBackgroundResource(R.drawable.green);
				button_three.setBackgroundResource(R.drawable.green);
		    }
		};

	/**
	 * 获取图片的url
	 */
	private class GetPictUrl extends Thread {

		@Override
		public void run() {
			str_url = GetSatellitePicture.getRainGraphicURL();
			// For a null list nothing is posted, so no image is loaded.
			if (str_url != null) {
				loadImagesHandler.sendMessage(new Message());
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.weather_rain, container,
				false);
		init();
		// Hides the tab bar behind the waiting view until images exist; when the map is already
		// filled, setUserVisibleHint shows the images.
		if(map_bitmap.size()<=0){
			linearLayout_gone.setVisibility(View.GONE);
			PrivateDialog
			.showProcessDialog(
					getActivity(),
					imageView_rain, linearLayout_watting);
		}

		
		return view;
	}

	private void init() {
		button_one = (Button) view.findViewById(R.id.Button_weather_rain_one);
		button_two = (Button) view.findViewById(R.id.Button_weather_rain_two);
		button_three = (Button) view
				.findViewById(R.id.Button_weather_rain_three);
		imageView_rain = (ImageView) view
				.findViewById(R.id.ImageView_weather_rain_img);
		button_one.setOnClickListener(this);
		button_two.setOnClickListener(this);
		button_three.setOnClickListener(this);
		linearLayout_watting = (LinearLayout) view
				.findViewById(R.id.LinearLayout_weather_rain_watting);
		linearLayout_gone = (LinearLayout) view
				.findViewById(R.id.LiearLayout_weather_rain_switch);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loading is driven by visibility, not by onCreateView: an empty map starts a fetch, and
		// otherwise the cached images are shown again through showImageHandler.
		if (isVisibleToUser) {
			if(this.map_bitmap.size()<=0){
				if (NetworkState.hasInternet(getActivity())) {
					new GetPictUrl().start();
				} else {
					Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
					getActivity().finish();
				}
			}else if(this.map_bitmap.size()>0){
				showImageHandler.sendMessage(new Message());
			}
		}
	}
	


	@Override
	public void onClick(View view) {
		
		// Each tab turns itself orange, turns the others green, and shows the bitmap for
		// str_url[0], [1] or [2]; these lookups need str_url to hold at least three entries.
		switch (view.getId()) {
		case R.id.Button_weather_rain_one:
			if(map_bitmap!=null){
				button_one.setBackgroundResource(R.drawable.orange);
				button_two.setBackgroundResource(R.drawable.green);
				button_three.setBackgroundResource(R.drawable.green);
				
				imageView_rain.setImageBitmap(map_bitmap.get(str_url[0]));
			}
			break;
		case R.id.Button_weather_rain_two:
			if(map_bitmap!=null){
				button_one.setBackgroundResource(R.drawable.green);
				button_two.setBackgroundResource(R.drawable.orange);
				button_three.setBackgroundResource(R.drawable.green);
				
				imageView_rain.setImageBitmap(map_bitmap.get(str_url[1]));
			}
			
			break;
		case R.id.Button_weather_rain_three:
			if(map_bitmap!=null){
				button_one.setBackgroundResource(R.drawable.green);
				button_two.setBackgroundResource(R.drawable.green);
				button_three.setBackgroundResource(R.drawable.orange);
				imageView_rain.setImageBitmap(map_bitmap.get(str_url[2]));
			}
			break;
		default:
			break;
		}
	}
}
