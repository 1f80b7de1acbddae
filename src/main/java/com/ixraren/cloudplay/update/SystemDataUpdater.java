/*
 * Runs each registered update step, in list order, whose version exceeds the saved one, saving
 * that version right after the step finishes. The list must stay in ascending version order, or a
 * step placed behind a higher saved version is skipped.
 */
package com.ixraren.cloudplay.update;

import android.content.Context;

import java.util.ArrayList;

public class SystemDataUpdater extends AbstractUpdater {

	private	ArrayList<AbstractUpdater> updaters;
	
	public SystemDataUpdater(Context context) {
		super(context, Integer.MAX_VALUE);
		updaters = new ArrayList<AbstractUpdater>();
		updaters.add(new Updater1_0(context));
		updaters.add(new Updater2_0(context));
		updaters.add(new Updater2_5(context));
		updaters.add(new Updater2_6(context));
		updaters.add(new Updater2_6_1(context));
		updaters.add(new Updater3_0(context));
		updaters.add(new Updater3_1(context));
		updaters.add(new Updater3_1_1(context));
	}

	@Override
	public Boolean needsUpdate() {
		return true;
	}

	@Override
	public void doUpdate() {
		for(AbstractUpdater updater : updaters) {
			if(updater.needsUpdate()) {
				updater.doUpdate();
				updater.saveVersion();
			}
		}
	}
}
