/*
 * A tiled map layer that downloads 256×256 image tiles over HTTP from a public tile service, on a
 * geographic grid whose level 0 spans the whole globe. Construction can queue initLayer on the
 * layer's service executor; initLayer builds the tile scheme, sets extents and the spatial
 * reference, then hands over to the base class, which then asks getTile for each tile it needs.
 * getTile builds its URL through getMapUrl from the current MapType, so setMapType changes what
 * later tiles show, and refresh clears cached tiles.
 */
package com.meldevo.mtmews.county.gis;

import android.util.Log;

import com.esri.android.map.TiledServiceLayer;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.io.UserCredentials;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.concurrent.RejectedExecutionException;

public class TianDiTuLayer extends TiledServiceLayer {

	/**
	 * 地图类型
	 */
	public static enum MapType {
		VEC_C,
		IMG_C,
		CVA_C,
		CIA_C,
	}

	private TileInfo mTileInfo;
	private MapType mMapType;

	/**
	 * TianDiTu 构造函数
	 * @param mapType  指定初始地图类型
	 * @param credentials 指定用户名和密码
	 * @param initNow     是否启动图层
	 */
	public TianDiTuLayer(MapType mapType, UserCredentials credentials, boolean initNow) {
		// 构造
		super("");
		// 初使化地图类型
		mMapType = mapType;
		// 设置访问用户名和密码
		this.setCredentials(credentials);
		// 是否初始化
		if (initNow) {
			try {
				// Initialisation runs off the calling thread; if the executor rejects the task it
				// is ignored and the layer stays uninitialised.
				this.getServiceExecutor().submit(new Runnable() {
					public final void run() {
						// 初始化图层
						initLayer();
					}
				});
			} catch (RejectedExecutionException ignored) {
			}
		}
	}
	
	public void refresh() {
		try {
			this.getServiceExecutor().submit(new Runnable() {
				public final void run() {
					// Tiles are cleared only once the layer is initialised; otherwise the task
					// does nothing.
					if (isInitialized()) {
						try {
							clearTiles();
						} catch (Exception e) {
							Log.e("ArcGIS",
									"Re-initialization of the layer failed.", e);
						}
					}
				}
			});

		} catch (RejectedExecutionException e){		}
		
	}

	/**
	 * 获取地图类型
	 * @return 地图类型
	 */
	public MapType getMapType(){
		return mMapType;
	}

	/**
	 * 设置地图类型
	 * @param mapType  地图类型
	 */
	public void setMapType(MapType mapType){
		mMapType = mapType;
	}


	protected void initLayer() {
		// 初始化图层
		buildTileInfo();
		// Spans longitude -180 to 180 and latitude -90 to 90, with the tile origin at its top-left
		// corner.
		Envelope fullExtent = new Envelope(-180, -90, 180, 90);
		this.setFullExtent(fullExtent);
		// 初始范围
		Envelope initialExtent = new Envelope(90.52,33.76 ,113.59 ,42.88);
		this.setInitialExtent(initialExtent);
		// 创建空间参考
		this.setDefaultSpatialReference(SpatialReference
				.create(4490));

		super.initLayer();
	}

	/**
	 * 地图初始化
	 */
	private void buildTileInfo() {
		// 创建原点
		Point tileOrigin = new Point(-180f, 90f);
		// 创建比例尺
		double[] scales = new double[]{4E08, 2.954975985708346E08, 1.47748799285417E08,
				7.38743996427087E07, 3.69371998213544E07, 1.84685999106772E07,
				9.23429995533859E06, 4.61714997766929E06, 2.30857498883465E06,
				1.15428749441732E06, 577143.747208662, 288571.873604331,
				144285.936802165, 72142.9684010827, 36071.4842005414,
				18035.7421002707, 9017.87105013534, 4508.93552506767,
				2254.467762533835, 1127.2338812669175, 563.61694};
		// 创建分辨率
		double[] resolutions = new double[]{1.40625, 0.703125, 0.3515625, 0.17578125,
				0.087890625, 0.0439453125, 0.02197265625, 0.010986328125,
				0.0054931640625, 0.00274658203125, 0.001373291015625,
				0.0006866455078125, 0.00034332275390625, 0.000171661376953125,
				8.58306884765629E-05, 4.29153442382814E-05, 2.14576721191407E-05,
				1.07288360595703E-05, 5.36441802978515E-06, 2.68220901489258E-06,
				1.34110450744629E-06};

		// 21 levels, one per entry in each array, of 256-pixel tiles. Resolution is degrees per
		// pixel: at level 0, 256 × 1.40625 = 360, so one tile covers the full longitude range, and
		// each level halves the resolution.
		this.mTileInfo = new TileInfo(tileOrigin, scales, resolutions, 21, 96,
				256, 256);
		this.setTileInfo(this.mTileInfo);
	}
	/**
	 * Returns null if the connection or read fails; the exception is printed, not thrown.
	 */
	protected byte[] getTile(int level, int col, int row) throws Exception {
		byte[] res = null;
		try {
			byte[] buffer = new byte[1024];
			URL url = new URL(getMapUrl(level, col, row));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int count = 0;
			// Copies in 1024-byte chunks until read reports no more data.
			while ((count = bis.read(buffer)) > 0) {
				baos.write(buffer, 0, count);
			}
			bis.close();
			conn.disconnect();
			res = baos.toByteArray();
		}catch (Exception e){
			e.printStackTrace();
		}
		return res;
	}


	public TileInfo getTileInfo() {
		return mTileInfo;
	}

	/**
	 * 获取地图请求地址
	 * @param level  地图级别
	 * @param col    列号
	 * @param row    行号
	 * @return 返回url地址
	 */
	private String getMapUrl(int level, int col, int row) {
		// 定义地址
		String strURL = "http://t";
		// 随机访问域名
		Random random = new Random();
		// nextInt(6) + 1 picks host number 1 to 6 at random for each tile, spreading requests over
		// the hosts.
		strURL += (random.nextInt(6) + 1);
		// Types differ only in the T value; X is the column, Y the row, L the level, e.g. level 3,
		// col 5, row 2 gives X=5&Y=2&L=3.
		switch (mMapType) {
			case VEC_C:
				strURL += ".tianditu.com/DataServer?T=vec_c&X="
						+ col + "&Y=" + row + "&L=" + level;
				break;
			case IMG_C:
				strURL += ".tianditu.com/DataServer?T=img_c&X="
						+ col + "&Y=" + row + "&L=" + level;
				break;
			case CVA_C:
				strURL += ".tianditu.com/DataServer?T=cva_c&X="
						+ col + "&Y=" + row + "&L=" + level;
				break;
			case CIA_C:
				strURL += ".tianditu.com/DataServer?T=cia_c&X="
						+ col + "&Y=" + row + "&L=" + level;
				break;
			default:
				strURL = null;
				break;
		}

		return strURL;
	}

}
