/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest, which no served package provides: a plain
 * request object with no network behind it.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * Empty; the real request carries targeting.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
