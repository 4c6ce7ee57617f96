/*
 * Renders a View into a standalone Bitmap. It measures and lays out the view at its own preferred
 * size, draws it into the drawing cache, and copies that cache through PNG bytes.
 */
package com.meldevo.mtmews.county.gis;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import java.io.ByteArrayOutputStream;

public class ImageUtil {
	 /**
	  * view转成bitmap图片
	  */
	 public static Bitmap viewToImage(View markerLy){
		 markerLy.setDrawingCacheEnabled(true);
	        // UNSPECIFIED specs let the view choose its own size, and layout applies that size, so
	        // the drawing cache has real dimensions.
	        markerLy.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	        markerLy.layout(0, 0, markerLy.getMeasuredWidth(), markerLy.getMeasuredHeight());
	        markerLy.buildDrawingCache();
	        Bitmap bmp = markerLy.getDrawingCache();
	        
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        // Round-trips through PNG so the returned bitmap is newly decoded rather than the
	        // cache itself; PNG is lossless, so a quality of 0 does not degrade it.
	        bmp.compress(Bitmap.CompressFormat.PNG, 0, baos);  
	        byte[] byteArray = baos.toByteArray();  
	        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
	    }
}
