/*
 * Stand-in for the maker's data-log client (not served): DataLogSource, the app a log comes from.
 */
package com.zalnera.dac.logclient;

public enum DataLogSource {
	CloudPlay
}
