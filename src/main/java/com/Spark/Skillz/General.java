/*
 * Fixed reward rules read by the ad-watching screen.
 */
package com.Spark.Skillz;

public class General {
    public static final int Prize_For_Interstitial=5;
    public static final int Prize_For_Videos=15;
    public static final int Maximum_Of_Watch_For_Interstitial =10;
    public static final int Maximum_Of_Watch_For_Videos=7;
    /**
     * 4 * 60 * 60 * 1000 = 14,400,000 ms, four hours, which fits well within an int.
     */
    public static final int Restriction_Period = 4 * 60 * 60 * 1000;

}
