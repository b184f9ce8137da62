/* Stand-in for the Baidu statistics SDK, which no registry serves: only the members the app calls; it records nothing. */
package com.baidu.mobstat;

public enum SendStrategyEnum {
	APP_START
}
