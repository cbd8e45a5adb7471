// Stand-in for Google Play services' Api: a plain token passed to GoogleApiClient.Builder.addApi.
package com.google.android.gms.common.api;

public final class Api {
}
