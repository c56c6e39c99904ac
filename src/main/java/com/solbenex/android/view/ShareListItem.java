/*
 * Checkbox row for picking a contact to share with, labelled with the contact's display name.
 */
package com.solbenex.android.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.solbenex.android.model.SolbenexContact;

/**
 * Checked state lives in the SolbenexContact, not in the CheckBox. isChecked reads it, and each
 * click flips it.
 */
public class ShareListItem extends CheckBox {
    private SolbenexContact contact;

    private class CheckListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // With no contact attached, a click changes nothing in the model.
            SolbenexContact contact = getContact();
            if (contact != null) {
                if (contact.isChecked()) {
                    contact.setChecked(false);
                } else {
                    contact.setChecked(true);
                }
            }
        }
    }

    /**
     * The contact must not be null, because its display name is read for the label before anything
     * is stored.
     */
    public ShareListItem(Context context, SolbenexContact contact) {
        super(context);
        this.setText(contact.getContact().getDisplayName());
        setContact(contact);
        setOnClickListener(new CheckListener());
    }

    /**
     * Falls back to the CheckBox's own state only when no contact is attached.
     */
    @Override
    public boolean isChecked() {
        SolbenexContact contact = getContact();
        return contact != null ? contact.isChecked() : super.isChecked();
    }

    public void setContact(SolbenexContact contact) {
        this.contact = contact;
    }

    public SolbenexContact getContact() {
        return contact;
    }
}
