package com.meldevo.mtmews.county.model;

/**
 * 巡查概要: one element of FindPatrolSummary's data, the patrol task counts of one executor.
 * NEWTOTAL counts tasks in state 新建, RUNTOTAL 进行, ENDTOTAL 结束, TOTAL all of them. Counts are
 * kept as strings as received.
 */
public class XunChaGaiYao {
	/**
	 * All counts are strings, so adding or comparing them needs parsing first; as text, "10" sorts
	 * before "9".
	 */
	private String TOTAL;
	private String NEWTOTAL;
	private String RUNTOTAL;
	private String ENDTOTAL;

	public String getTOTAL() {
		return TOTAL;
	}

	public void setTOTAL(String tOTAL) {
		TOTAL = tOTAL;
	}

	public String getNEWTOTAL() {
		return NEWTOTAL;
	}

	public void setNEWTOTAL(String nEWTOTAL) {
		NEWTOTAL = nEWTOTAL;
	}

	public String getRUNTOTAL() {
		return RUNTOTAL;
	}

	public void setRUNTOTAL(String rUNTOTAL) {
		RUNTOTAL = rUNTOTAL;
	}

	public String getENDTOTAL() {
		return ENDTOTAL;
	}

	public void setENDTOTAL(String eNDTOTAL) {
		ENDTOTAL = eNDTOTAL;
	}

}
