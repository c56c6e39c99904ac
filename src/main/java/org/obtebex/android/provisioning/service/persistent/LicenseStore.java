/*
 * Persists License objects in an AndroidMakoStore identified by this class's name. It also
 * remembers the id of the last object the store reported as updated, so that load can fetch that
 * object directly.
 */
package org.obtebex.android.provisioning.service.persistent;

import org.obtebex.mobile.persistence.UID;
import org.obtebex.mobile.persistence.mako.SerialObject;
import org.obtebex.mobile.provisioning.model.license.License;
import org.obtebex.mobile.rt.android.persistence.mako.AndroidMakoStore;

public class LicenseStore extends AndroidMakoStore 
{
	private static LicenseStore singleton = null;
	private static final UID storeId = new UID(LicenseStore.class.getName());
	private String objectId = null;
	
	protected LicenseStore() {
		super(storeId);
	}

	public static LicenseStore instance()
	{
		if ( singleton == null )
		{
			singleton = new LicenseStore();
		}
		
		return singleton;
	}
	
	public void persist(License lic)
	{
		persistObject(lic);
	}
	
	public void remove(License lic)
	{
		super.remove(lic);
		setObjectId(null);
	}
	
	@Override
	protected void onUpdateObject(String objectId, String originalBytes)
	{
        super.onUpdateObject(objectId, originalBytes);
        // Recording the id here lets load skip the scan of all elements; remove clears the id
        // again.
        setObjectId(objectId);
    }
	
	public License load()
	{
		License returnVal = null;
		
		if(this.getObjectId() != null)
		{
			returnVal = (License) loadObject(this.getObjectId());
		}
		else
		{
			// With no remembered id, for example after the process restarts or after remove, the
			// first stored element is taken, and null comes back when the store is empty.
			SerialObject[] elements = elements();
			
			if(elements.length > 0)
			{
				returnVal = (License) elements[0];
			}
		}
		
		return returnVal;
	}

	private void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	private String getObjectId() {
		return objectId;
	}
}
