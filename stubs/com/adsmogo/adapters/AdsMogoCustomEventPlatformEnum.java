/* Stand-in for the AdsMogo SDK, which no registry serves: only the members the app calls; it shows no ad. */
package com.adsmogo.adapters;

public enum AdsMogoCustomEventPlatformEnum {
}
