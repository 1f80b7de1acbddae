/*
 * Links the manager to the bound service: on connect the binder is cast to IDownloadInterface and
 * stored in the manager, and on disconnect the field is cleared so forwarding calls do nothing.
 */
package com.zalnera.newdownload.common;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zalnera.newdownload.iter.IDownloadInterface;

class ServiceLink implements ServiceConnection {
	final DownloadManagerV3 manager;

	ServiceLink(DownloadManagerV3 manager) {
		this.manager = manager;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		manager.mDownloadInterface = (IDownloadInterface) service;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		manager.mDownloadInterface = null;
	}

}
