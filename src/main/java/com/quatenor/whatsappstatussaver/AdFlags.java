/*
 * Process-wide ad switches, written by SplashActivity from a fetched sheet and read by the status
 * fragment.
 */
package com.quatenor.whatsappstatussaver;

public class AdFlags {
    public static String bannerAdEnabled = "No";

    public static String fullscreenAdEnabled = "NO";
}
