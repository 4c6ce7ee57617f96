/*
 * Builds tiled base-map layers and inserts the vector layer beneath its annotation layer at the
 * bottom of the map view's layer stack, indices 0 and 1.
 */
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
		TianDiTuLayer vectorAnnotationLayer = 
				new TianDiTuLayer(TianDiTuLayer.MapType.CVA_C, null, true);
		TianDiTuLayer vectorLayer = 
				new TianDiTuLayer(TianDiTuLayer.MapType.VEC_C, null, true);
		mapview.addLayer(vectorLayer, 0);
		mapview.addLayer(vectorAnnotationLayer, 1);
	}

}
