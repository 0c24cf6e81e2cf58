/*
 * Lists the four quality levels that the delegate's quality callbacks report.
 */
package com.elvoro.startrekplayer;

public enum StartrekPlayerQuality {
    AUTO_QUALITY,
    HIGH_QUALITY,
    MID_QUALITY,
    LOW_QUALITY
}
