/*
 * Wraps a list of WorningStat entries, each carrying four total counts as text.
 */
package com.meldevo.mtmews.county.model;

import java.util.List;

/**
 * 河道 和  水库 实时水情
 *
 */
public class WaterInfos {
	/**
	 * The field shares its name with the inner class, and Java tells the two apart by context. The
	 * accessors use the plural name worningStats.
	 */
	private List<WorningStat> WorningStat;
	
	/**
	 * Returns the stored list itself, so changes a caller makes to it are seen here. The value is
	 * null until the setter runs.
	 */
	public List<WorningStat> getWorningStats() {
		return WorningStat;
	}

	public void setWorningStats(List<WorningStat> worningStats) {
		this.WorningStat = worningStats;
	}



	/**
	 * This is a non-static inner class, so creating one needs an enclosing WaterInfos instance, as
	 * in infos.new WorningStat().
	 */
	public  class WorningStat {
		private String RIVERTOTAL;
		private String RSVRTOTAL;
		private String WARNRIVERTOTAL;
		private String WARNRSVRTOTAL;

		public String getRIVERTOTAL() {
			return RIVERTOTAL;
		}

		public void setRIVERTOTAL(String rIVERTOTAL) {
			RIVERTOTAL = rIVERTOTAL;
		}

		public String getWARNRIVERTOTAL() {
			return WARNRIVERTOTAL;
		}

		public void setWARNRIVERTOTAL(String wARNRIVERTOTAL) {
			WARNRIVERTOTAL = wARNRIVERTOTAL;
		}

		public String getRSVRTOTAL() {
			return RSVRTOTAL;
		}

		public void setRSVRTOTAL(String rSVRTOTAL) {
			RSVRTOTAL = rSVRTOTAL;
		}

		public String getWARNRSVRTOTAL() {
			return WARNRSVRTOTAL;
		}

		public void setWARNRSVRTOTAL(String wARNRSVRTOTAL) {
			WARNRSVRTOTAL = wARNRSVRTOTAL;
		}

	}
	
}
