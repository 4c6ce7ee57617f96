/*
 * Three-level region tree: this level's NAME and CODE, a list of CITY entries, and under each CITY
 * a list of COUNTY entries. It has only getters and setters, and each list stays null until it is
 * set.
 */
package com.meldevo.mtmews.county.model;

import java.util.List;

/**
 * 行政区域：本级名称、编码及下属的市（乡镇）和县（村）
 */
public class RegionInfo {
	private String NAME;
	private String CODE;
	/**
	 * The field has the same name as its type CITY. The generic List<CITY> still refers to the
	 * nested class, because Java keeps field names and type names apart.
	 */
	private List<CITY> CITY;

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public String getCODE() {
		return CODE;
	}

	public void setCODE(String cODE) {
		CODE = cODE;
	}

	public List<CITY> getCITY() {
		return CITY;
	}

	public void setCITY(List<CITY> cITY) {
		CITY = cITY;
	}

	public static class CITY {
		private String NAME;
		private String CODE;
		private List<COUNTY> COUNTY;

		public String getNAME() {
			return NAME;
		}

		public void setNAME(String nAME) {
			NAME = nAME;
		}

		public String getCODE() {
			return CODE;
		}

		public void setCODE(String cODE) {
			CODE = cODE;
		}

		public List<COUNTY> getCOUNTY() {
			return COUNTY;
		}

		public void setCOUNTY(List<COUNTY> cOUNTY) {
			COUNTY = cOUNTY;
		}
	}

	/**
	 * COUNTY is the bottom level: it has NAME and CODE but no list of children.
	 */
	public static class COUNTY {
		private String NAME;
		private String CODE;

		public String getNAME() {
			return NAME;
		}

		public void setNAME(String nAME) {
			NAME = nAME;
		}

		public String getCODE() {
			return CODE;
		}

		public void setCODE(String cODE) {
			CODE = cODE;
		}
	}

}
