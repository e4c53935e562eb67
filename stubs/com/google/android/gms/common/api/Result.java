// Stand-in for Google Play services (not the real library): result marker.
package com.google.android.gms.common.api;

public interface Result {
}
