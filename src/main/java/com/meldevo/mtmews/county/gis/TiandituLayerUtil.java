package com.meldevo.mtmews.county.gis;

import com.esri.android.map.MapView;

/**
 * 天地图图层 
 */
public class TiandituLayerUtil {

	public static void initTianDiTu(MapView mapview){	
		//增加天地图层
		new TianDiTuLayer(TianDiTuLayer.MapType.IMG_C, null, true);
		new TianDiTuLayer(TianDiTuLayer.MapType.CIA_C, null, true);
		TianDiTuLayer tianDiTuLayer_ImgAnno = 
				new TianDiTuLayer(TianDiTuLayer.MapType.CVA_C, null, true);
		TianDiTuLayer tianDiTuLayer_New = 
				new TianDiTuLayer(TianDiTuLayer.MapType.VEC_C, null, true);
		// Vector base at index 0 and CVA_C annotations at index 1, drawn above it.
		mapview.addLayer(tianDiTuLayer_New, 0);
		mapview.addLayer(tianDiTuLayer_ImgAnno, 1);
	}

}
