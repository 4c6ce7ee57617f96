/* Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.io.UserCredentials: the app only passes
 * null where a layer takes credentials, so this is the type alone. */
package com.esri.core.io;

public class UserCredentials {
}
