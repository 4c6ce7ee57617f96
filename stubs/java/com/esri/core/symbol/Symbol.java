/* Stand-in for the ArcGIS Runtime SDK for Android interface com.esri.core.symbol.Symbol: how a graphic is
 * drawn (marker picture, line or fill). */
package com.esri.core.symbol;

public interface Symbol {
}
