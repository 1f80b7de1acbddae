/*
 * Runs the registered migration steps in list order, each only if needed. Each step's version is
 * saved right after it runs, so an interrupted run resumes at the next step.
 */
package com.ixraren.cloudplay.upgrade;

import java.util.ArrayList;

public class SystemDataUpdater extends AbstractUpdater
{
	private ArrayList<AbstractUpdater> updaters	= new ArrayList<AbstractUpdater>();

	public SystemDataUpdater()
	{
		super( 10000 );
		updaters.add( new Updater1_0() );
		updaters.add( new Updater2_0() );
		updaters.add( new Updater2_5() );
		updaters.add( new Updater2_6() );
		updaters.add( new Updater2_6_1() );
		updaters.add( new Updater3_0() );
	}
	
	/**
	 * This is always true, so the container itself never gates the run.
	 */
	@Override
	public Boolean isUpdateNeeded() {
		return true;
	}


	@Override
	public void doUpdate()
	{
		// Each saveVersion overwrites one stored value, so entries must keep ascending versions.
		// Updater2_5 carries 3, not a number taken from its name.
		for (AbstractUpdater updater : updaters) {
			if ( updater.isUpdateNeeded() )
			{
				updater.doUpdate();
				updater.saveVersion();
			}
		}
	}
}
