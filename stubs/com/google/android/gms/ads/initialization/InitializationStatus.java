// Stand-in for Google Mobile Ads: there are no ad adapters to report on.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
