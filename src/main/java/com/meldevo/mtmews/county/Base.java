package com.meldevo.mtmews.county;

/**
 * 
 * <p>描述：数据访问接口</p>
 */
public interface Base {
	/**
	 * 数据已更新
	 * @param result
	 */
	public void onDataUpdate(int type, String result);
	
	/**
	 * 数据发生错误
	 * @param type
	 */
	public void onDataError(int type);
	
}
