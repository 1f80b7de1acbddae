package com.ixraren.cloudplay.bean;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * One uncaught crash as CrashHandler saves it with FinalDb: the crash itself, when it happened,
 * and the app, system and device it happened on.
 */
public class CrashLog {
	private int id; // the row key FinalDb sets
	private String info;
	private long timeStamp;
	private String appVersion;
	private String osVersion;
	private String imei;
	private String machineType;

	/** The crash: exception class, message and stack trace. */
	public static class InnerCrashInfo {
		private final String exceptionName;
		private final String message;
		private final String stackTrace;

		public InnerCrashInfo(Throwable ex) {
			exceptionName = ex.getClass().getName();
			message = ex.getMessage();
			StringWriter sw = new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));
			stackTrace = sw.toString();
		}

		@Override
		public String toString() {
			return exceptionName + ": " + message + "\n" + stackTrace;
		}
	}

	/** Stored as text, since FinalDb keeps plain fields only. */
	public void setInfo(InnerCrashInfo info) {
		this.info = info == null ? null : info.toString();
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setMachineType(String machineType) {
		this.machineType = machineType;
	}
}
