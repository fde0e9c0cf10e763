// Stand-in for the Facebook ads SDK: AfterSplashAddsActivity only names this type.
package com.facebook.ads;

public class NativeAd {
}
