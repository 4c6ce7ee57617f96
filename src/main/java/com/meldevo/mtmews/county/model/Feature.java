package com.meldevo.mtmews.county.model;

/**
 * One town or county feature of SendHttpServlet: attributes {CODE, NAME} and a point geometry
 * {x, y}. Coordinates are kept as strings.
 */
public class Feature {
	private Attributes attributes;
	private Geometry geometry;

	public Attributes getAttributes() {
		return attributes;
	}

	public void setAttributes(Attributes attributes) {
		this.attributes = attributes;
	}

	public Geometry getGeometry() {
		return geometry;
	}

	public void setGeometry(Geometry geometry) {
		this.geometry = geometry;
	}

	public static class Attributes {
		/**
		 * CODE is text, so codes with leading zeros keep them.
		 */
		private String CODE;
		private String NAME;

		public String getCODE() {
			return CODE;
		}

		public void setCODE(String cODE) {
			CODE = cODE;
		}

		public String getNAME() {
			return NAME;
		}

		public void setNAME(String nAME) {
			NAME = nAME;
		}
	}

	public static class Geometry {
		/**
		 * Coordinates arrive as strings; parsing them throws NumberFormatException on text that is
		 * not a number.
		 */
		private String x;
		private String y;

		public String getX() {
			return x;
		}

		public void setX(String x) {
			this.x = x;
		}

		public String getY() {
			return y;
		}

		public void setY(String y) {
			this.y = y;
		}
	}

}
