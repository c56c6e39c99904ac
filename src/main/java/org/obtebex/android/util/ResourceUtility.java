/*
 * Looks up the identifiers of Android resources by name and type, and reads raw resources into
 * byte arrays. A single instance is shared across the app; identifier lookups are cached in a map
 * keyed by name and type, so each pair reaches the Resources lookup only once. A null context
 * gives a null array or an id of -1 without touching the cache.
 */
package org.obtebex.android.util;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.obtebex.mobile.util.io.IOUtility;

public class ResourceUtility
{

	private static ResourceUtility sharedInstance;

	/**
	 * Synchronized so that two threads calling at once cannot each create their own instance.
	 */
	public static synchronized ResourceUtility instance()
	{
		if ( sharedInstance == null )
		{
			sharedInstance = new ResourceUtility();
		}
		return sharedInstance;
	}

	private Map<String, Integer> resourceIds;

	private ResourceUtility()
	{
		// Preventing external instantiation.
	}

	public byte[] getResourceAsByteArray( Context context, int id ) throws IOException
	{
		byte[] data = null;
		if ( context == null )
		{
			data = null;
		}
		else
		{
			InputStream input = context.getResources().openRawResource( id );
			data = IOUtility.getInputStreamAsByteArray( input );
		}
		return data;
	}

	/**
	 * When the name is not found, Resources.getIdentifier returns 0, and that 0 is cached too, so
	 * later calls for the same pair skip the lookup and return 0 again.
	 */
	public int getId( Context context, String resourceName, String resourceType )
	{
		int resourceId = -1;
		if ( context == null )
		{
			resourceId = -1;
		}
		else
		{
			Map<String, Integer> my_resourceIds = getResourceIds();
			String cacheKey = makeCacheKey( resourceName, resourceType );
			Integer resourceIdInteger = my_resourceIds.get( cacheKey );

			if ( resourceIdInteger == null )
			{
				resourceIdInteger = lookupResourceId( context, resourceName, resourceType );

				my_resourceIds.put( cacheKey, resourceIdInteger );
			}

			resourceId = resourceIdInteger.intValue();
		}

		return resourceId;
	}

	private Integer lookupResourceId( Context context, String resourceName, String resourceType )
	{
		int resourceId;
		if ( context == null )
		{
			resourceId = -1;
		}
		else
		{
			Resources res = context.getResources();
			String packageName = context.getPackageName();
			resourceId = res.getIdentifier( resourceName, resourceType, packageName );
		}
		return Integer.valueOf( resourceId );
	}

	/**
	 * Joining name and type keeps the same name under different types apart; for example "primary"
	 * as a color is cached under "resource: primary, color".
	 */
	private String makeCacheKey( String name, String type )
	{
		return "resource: " + name + ", " + type;
	}

	public int getColorId( Context context, String resourceName )
	{
		return getId( context, resourceName, "color" );
	}

	private Map<String, Integer> getResourceIds()
	{
		if ( resourceIds == null )
		{
			resourceIds = new HashMap<String, Integer>();
		}
		return resourceIds;
	}

}
