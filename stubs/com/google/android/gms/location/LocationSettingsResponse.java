// Stand-in for Google Play services' LocationSettingsResponse (carries nothing here).
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
