/*
 * An update step passing 6 to AbstractUpdater; doUpdate only logs getVersion.
 */
package com.ixraren.cloudplay.update;

import android.content.Context;
import android.util.Log;

public class Updater3_0 extends AbstractUpdater {

	public Updater3_0(Context context) {
		super(context, 6);
	}

	@Override
	public void doUpdate() {
		Log.i(tag, "doUpdate : " + getVersion());
	}
}
