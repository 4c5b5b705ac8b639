/* Stand-in for Google Play services (not served; a device's Play services app): result codes. */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
