/*
 * Writes bytes, streams, raw resources and assets to files named by path, and deletes or creates
 * files and directories on top of the shared file helpers it extends. Each write opens a
 * FileOutputStream on the path, copies the data and closes it; any IOException is rethrown
 * unchecked as a WrappedRuntimeException, so callers need no try block. The resource and asset
 * writers load their source first and then hand it to one of the two write methods.
 */
package org.obtebex.android.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.obtebex.mobile.exception.WrappedRuntimeException;
import org.obtebex.mobile.util.io.IOUtility;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Files extends org.obtebex.mobile.util.io.Files
{

	private static final Logger logger = LoggerFactory.getLogger( Files.class );

	public static void write( String filename, byte[] bytes )
	{
		FileOutputStream output = null;

		try
		{
			output = new FileOutputStream( filename );
			output.write( bytes );
			// Closing inside the try lets a failed flush on close surface as an IOException; the
			// finally block covers the case where the write fails before this line runs.
			output.close();
		}
		catch ( IOException e )
		{
			String errorMessage = "An error occurred while writing the data to the following path: " + filename;
			logger.error( errorMessage, e );
			throw new WrappedRuntimeException( errorMessage, e );
		}
		finally
		{
			IOUtility.safeClose( output );
		}
	}

	public static void writeResource( Context context, String filename, int id )
	{
		try
		{
			byte[] fileData = ResourceUtility.instance().getResourceAsByteArray( context, id );
			write( filename, fileData );
		}
		catch ( IOException e )
		{
			throw new WrappedRuntimeException( "An error occurred while retrieving resource with id " + id, e );
		}
	}

	public static void writeAsset( String filename, String assetName )
	{
		try
		{
			// The asset is read through the main context, so that context must already be
			// available before this is called.
			write( filename, Contexts.getMainContext().getAssets().open( assetName ) );
		}
		catch ( IOException e )
		{
			throw new WrappedRuntimeException( "An error occurred while retrieving asset for path: " + assetName, e );
		}
	}

	public static void write( String filename, InputStream input )
	{
		FileOutputStream output = null;

		try
		{
			output = new FileOutputStream( filename );
			IOUtility.pipeStreams( input, output );
			output.close();
		}
		catch ( IOException e )
		{
			throw new WrappedRuntimeException( "An error occurred while writing the InputStream to the following path: " + filename, e );
		}
		finally
		{
			IOUtility.safeClose( output );
		}
	}

	public static boolean exists( String filename )
	{
		return new File( filename ).exists();
	}

	public static void delete( String filename )
	{
		delete( new File( filename ) );
	}

	/**
	 * Goes depth first, emptying each directory before deleting it, because File.delete does not
	 * remove a directory that still has entries; a path that does not exist is ignored.
	 */
	public static void delete( File file )
	{
		if ( file.exists() )
		{
			if ( file.isDirectory() )
			{
				File[] children = file.listFiles();
				for ( File child : children )
				{
					delete( child );
				}
			}
			file.delete();
		}
	}

	public static boolean mkdirs( String path )
	{
		return mkdirs( new File( path ) );
	}

	/**
	 * Returns false both when the path already exists and when creation fails, so false alone does
	 * not tell the two apart.
	 */
	public static boolean mkdirs( File file )
	{
		if ( !file.exists() )
		{
			return file.mkdirs();
		}

		return false;
	}

}
