/* Stand-in for Crashlytics (not served; a crash-report service): a kit that reports nothing. */
package com.crashlytics.android;

public class Crashlytics {
}
