/*
 * Maps numeric file states to localized labels and offers status checks and size formatting. Each
 * constant pairs a status code with a string resource. getStringId turns a code into text: it
 * first builds a shared code-to-label map from the Context it is given, then treats 1000 to 1099
 * as download progress before consulting the map. Upload, transcode and download codes sit in
 * separate numeric bands that leave 1000 to 1099 free for progress.
 */
package com.ixraren.cloudplay.model;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.ixraren.cloudplay.R;

import java.text.DecimalFormat;
import java.util.Map;

public enum FileStatus {
    WaitForUploading( 0, R.string.wait_for_uploading ),
    Uploading( 50, R.string.uploading ),
    UploadSucceed( 100, R.string.upload_succeed ),
    TransCoding( 102, R.string.transcoding ),
    TransCodeFailed( 150, R.string.transcode_failed ),
    TransCodeSucceed( 200, R.string.transcode_succeed ),
    DownloadSucceed( 1100, R.string.download_succeed ),
    WaitForDownloading( 1101, R.string.wait_for_downloading ),
    SuspendDownloading( 1102, R.string.suspend_downloading ),
    DownloadFailed( 1103, R.string.download_failed );

    private Integer status;
    private Integer desResId;

    FileStatus( Integer status, Integer desResId )
    {
        this.status = status;
        this.desResId = desResId;
    }

    /**
     * Built lazily on the first getStringId call, or by calling initializeMap directly; labels
     * keep the language of the Context used at that time.
     */
    private static Map< Integer, String > fStatusMap;

    public static String getStringId( Context context, int status )
    {
        if ( fStatusMap == null ) initializeMap( context );
        if ( isDownloading( status ) )
        {
            // values 1000..1099 encode the download progress in percent
            int progress = status - 1000;
            return String.format( context.getString( R.string.percent_downloading ), progress );
        }
        // Codes with no constant, such as 1105, fall back to the unknown label.
        return fStatusMap.containsKey( status ) ? fStatusMap.get( status ) : context.getString( R.string.unknown );
    }

    public static void initializeMap( Context context )
    {
        fStatusMap = new ArrayMap<>();
        for ( FileStatus fStatus : FileStatus.values() )
        {
            fStatusMap.put( fStatus.status, context.getString( fStatus.desResId ) );
        }
    }

    public static boolean isUploading( int status )
    {
        return Uploading.status.intValue() == status;
    }

    public static boolean isDownloading( int status )
    {
        return status >= 1000 && status < 1100;
    }

    /**
     * Picks the largest unit whose quotient is strictly above 1, otherwise KB. 1536 bytes gives
     * "1.50KB", while exactly 1048576 gives "1024.00KB" because 1 is not above 1.
     */
    public static String parseSize( long byteSize )
    {
        DecimalFormat df = new DecimalFormat( "0.00" );
        double size = ( double ) byteSize / Math.pow( 1024, 4 );
        String tag;
        if ( size > 1 )
        {
            tag = "TB";
        }
        else if ( ( size = ( double ) byteSize / Math.pow( 1024, 3 ) ) > 1 )
        {
            tag = "GB";
        }
        else if ( ( size = ( double ) byteSize / Math.pow( 1024, 2 ) ) > 1 )
        {
            tag = "MB";
        }
        else
        {
            size = ( double ) byteSize / Math.pow( 1024, 1 );
            tag = "KB";
        }
        return df.format( size ) + tag;
    }

    /**
     * Only TransCodeSucceed (200) counts as playable; upload or download success does not.
     */
    public static boolean canPlay( int status )
    {
        return TransCodeSucceed.status.intValue() == status;
    }

    public Integer getStatus()
    {
        return status;
    }
}
