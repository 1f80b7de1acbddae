/*
 * Finds an app directory on a removable storage volume. Volume paths and removable flags are read
 * from the StorageManager through reflection. The first removable volume on which
 * Android/data/com.ixraren.cloudplay exists or can be created is returned, and otherwise the
 * INTERNAL marker is returned.
 */
package com.zalnera.newdownload.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;

public class ExtSdcardManager {

	public static final String	INTERNAL	= "internal";
	private static final String	APP_DIR		= "/com.ixraren.cloudplay";
	private static final String	DATA_DIR	= "/data";
	private static final String	TAG			= ExtSdcardManager.class.getName();
	private static final String ANDROID_DIR="/Android";
	
	/**
	 * Returns the app directory on the first removable volume usable, e.g.
	 * "/storage/sdcard1/Android/data/com.ixraren.cloudplay". It returns null without a context,
	 * without an external files dir, or when the volume list fails. It returns INTERNAL when no
	 * removable volume works.
	 */
	public static String getExtAppExtDir( Context context )
	{
		String path = null;
		if ( context == null)
		{
			return path;
		}
		if (context.getExternalFilesDir(null)==null){
			return path;
		}
		context.getExternalFilesDir(null).getAbsolutePath();
		Sdcard[] paths = getVolumePaths(context);
		if ( paths == null )
			return path;
		int length = paths.length;
		
		if ( length <= 0 )
			return path;
		
		for ( int i = 0; i < length; i++ )
		{
			// Null entries are volumes whose path or removable flag came back null in
			// getVolumePaths.
			if ( paths[i] == null || !paths[i].removable )
			{
				continue;
			}
			
			// The path restarts from each volume's root, so segments appended for an earlier
			// volume are not carried over.
			path = paths[i].path;
			try
			{
				String[] dirs = new String[] { ANDROID_DIR, DATA_DIR, APP_DIR };
				// mkdir, not mkdirs, creates one level per pass, so each segment relies on the
				// previous one having existed or just been made.
				for ( int j = 0; j < dirs.length; j++ )
				{
					path += dirs[j];
					File f = new File(path);
					if (!f.exists())
					{
						f.mkdir();
					}
				}
			} catch ( Exception e )
			{
				Log.e( TAG, "path get ext app error  " + e.getMessage() );
			}
			File f = new File(path);
			// Only the existence of the final directory decides. A failed mkdir or a caught
			// exception above moves on to the next volume.
			if ( f.exists() )
			{
				Log.e( TAG, "path ext app dir " + path );
				return path;
			}
		}
		// INTERNAL is reached only after a non-empty volume list yields no usable removable entry.
		path=INTERNAL;
		return path;
	}
	
	/**
	 * Reflectively calls StorageManager.getVolumePaths and getVolumeList and reads
	 * StorageVolume.isRemovable and getPath. Any failure is logged, and the method returns null if
	 * it happens before the array is allocated, or the partly filled array if it happens after.
	 */
	private static Sdcard[] getVolumePaths(Context context)
	{
		Sdcard[] paths = null;
		try
		{
			Object sm = context.getSystemService( Context.STORAGE_SERVICE );
			Method getVolumePaths = sm.getClass().getMethod( "getVolumePaths" );
			String[] tempPaths = ( String[] ) getVolumePaths.invoke( sm );
			int length = tempPaths.length;
			paths = new Sdcard[length];
			Method getVolumeList = sm.getClass().getMethod( "getVolumeList" );
			Object volumes = getVolumeList.invoke( sm );
			Class<?> storageVolumeCls = Class.forName( "android.os.storage.StorageVolume" );
			Method isRemovable = storageVolumeCls.getMethod( "isRemovable" );
			Method getPath = storageVolumeCls.getMethod( "getPath" );
			// The loop runs over the length of the getVolumePaths result and reads each volume
			// from the getVolumeList array at the same index. An entry stays null when either
			// reflective value is null.
			for ( int i = 0; i < length; i++ )
			{
				Object removable = isRemovable.invoke( Array.get( volumes, i ) );
				Object path = getPath.invoke( Array.get( volumes, i ) );
				if ( path != null && removable != null )
				{
					paths[i] = new Sdcard( ( String ) path, ( Boolean ) removable );
				}
			}
		} catch ( Exception e )
		{
			e.printStackTrace();
			Log.e( TAG, "get sdcard " + e.getMessage() );
		}
		return paths;
	}

	/**
	 * Pairs a volume's root path with whether that volume is removable.
	 */
	public static class Sdcard
	{
		public String	path;
		public boolean	removable;
		public Sdcard( String path , boolean removable )
		{
			this.path = path;
			this.removable = removable;
		}
	}

}
