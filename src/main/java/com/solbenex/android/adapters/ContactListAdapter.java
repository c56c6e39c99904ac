/*
 * Shows contacts as checkable ShareListItem rows and collects the email addresses of those that
 * are checked. The check state lives on each contact object, not on the row views, so getView
 * copies it into a fresh row, selectAll writes it to every contact, and getSelectedEmails reads it
 * back. The adapter keeps its own reference to the list it hands to ArrayAdapter so it can walk
 * all contacts.
 */
package com.solbenex.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.solbenex.android.model.SolbenexContact;
import com.solbenex.android.view.ShareListItem;

import java.util.List;
import java.util.Vector;

public class ContactListAdapter extends ArrayAdapter<SolbenexContact>
{
    private List<SolbenexContact> contacts;

    public ContactListAdapter(Context context, List<SolbenexContact> contacts)
    {
        super(context, 0, contacts);
        this.setContacts(contacts);
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        SolbenexContact contact = this.getItem(position);
        // A new row is built on every call and convertView is ignored, so check state cannot carry
        // over from a recycled row.
        ShareListItem item = new ShareListItem(this.getContext(), contact);
        if(contact.isChecked())
        {
            item.setChecked(true);
        }

        return item;
    }
    
    public Vector<String> getSelectedEmails()
    {
    	List<SolbenexContact> contacts = getContacts();
    	Vector<String> emails = new Vector<String>();
    	
    	// The result follows list order; with contacts A (checked), B and C (checked) it holds A's
    	// address, then C's.
    	for(int i = 0; i < contacts.size(); i++)
    	{
    		SolbenexContact contact = contacts.get(i);
    		
    		// Was the contact selected?
    		if( contact.isChecked() )
    		{
    			emails.add( contact.getEmailAddress() );
    		}
    	}
    	
    	return emails;
    }
    
    /**
     * Changes only the contact objects; rows already on screen show the new state once the adapter
     * is notified of the change.
     */
    public void selectAll(boolean enabled)
    {
    	List<SolbenexContact> contacts = getContacts();
		
		if( contacts != null )
		{
			for(int i = 0; i < contacts.size(); i++)
			{
				contacts.get(i).setChecked(enabled);
			}
		}
    }
    
    private void setContacts(List<SolbenexContact> contacts)
    {
        this.contacts = contacts;
    }

    private List<SolbenexContact> getContacts()
    {
        return contacts;
    }
}
