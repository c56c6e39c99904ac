/*
 * Shows the device's email contacts as a selectable list and passes the chosen addresses to
 * ShareService.shareAppViaEmail to share the app by email. onCreate inflates the layout, starts
 * loadContactsIntoView and wires the header, search, select-all and next buttons. The loader runs
 * on a worker thread, pulls contacts from ContactsService in chunks using the running count as the
 * offset, and posts each chunk to the UI thread to append to the ContactListAdapter. It stops on
 * an empty chunk or when beforeFinish sets the cancel flag, and a final UI post enables the
 * buttons or shows the no-contacts text. onStart and onStop open and close a FlurryAgent session.
 */
package com.solbenex.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.solbenex.android.R;
import com.solbenex.android.Settings;
import com.solbenex.android.adapters.ContactListAdapter;
import com.solbenex.android.model.SolbenexContact;
import com.solbenex.android.service.ContactsService;
import com.solbenex.android.service.share.ShareService;
import com.solbenex.android.ui.phone.SearchActivity;
import com.solbenex.android.widgets.InverseProgressIndicator;
import com.solbenex.android.widgets.ProgressIndicator;

import java.util.ArrayList;
import java.util.Vector;

import org.obtebex.android.model.Contact;
import org.obtebex.mobile.util.text.Text;

public class ShareAppView extends AbstractLayout {
	/**
	 * Set to an empty vector in onCreate and reached only through the private accessors at the end
	 * of the class.
	 */
	private Vector<String> emailAddresses;

	/**
	 * Set by beforeFinish and read by the loader thread at the top of each loop pass, so no
	 * further chunk is fetched once the screen is closing; a fetch already under way still
	 * finishes and its chunk is still posted to the list.
	 */
	private boolean cancelContactLookup;

	public ShareAppView(Activity parentActivity, Intent intent) {
		super(parentActivity, intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Held in a final local so the anonymous click listeners below can capture it.
		final AbstractActivity parentActivity = (AbstractActivity) getActivity();

		setEmailAddresses(new Vector<String>());
		// The layout must be added before loadContactsIntoView and the findViewById calls below,
		// since those look up its children.
		setView(LayoutInflater.from(parentActivity).inflate(R.layout.share_app_activity, null));
		addView(getView());
		loadContactsIntoView();
		
		TextView headerTitle = (TextView) findViewById(R.id.HeaderTitle);
		headerTitle.setText("Share App");
		LinearLayout headerHome = (LinearLayout) findViewById(R.id.solbenex_icon);
		headerHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On phones, MainActivity is started with SHOW_MAIN before finishing; on tablets
				// the screen only finishes.
				if (!Settings.isTablet(getContext())) {
					Intent intent = new Intent(parentActivity, MainActivity.class);
					intent.putExtra("SHOW_MAIN", true);
					parentActivity.startActivity(intent);
				}
				finish();
			}
		});
		
		LinearLayout searchButton = (LinearLayout) findViewById(R.id.SearchButton);
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FlurryAgent.onEvent(parentActivity.getString(R.string.flurry_event_search));
				Intent intent = new Intent(parentActivity, SearchActivity.class);
				// Tablets push SearchView into the navigation pane, while phones start
				// SearchActivity as a separate activity.
				if (Settings.isTablet(getContext())) {
					pushTabletNavScreen(SearchView.class, intent);
				} else {
					parentActivity.startActivity(intent);
				}
			}
		});

		final Button selectAllButton = (Button) findViewById(R.id.SelectAllButton);
		selectAllButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ListView contactListView = (ListView) findViewById(R.id.ContactList);
				ContactListAdapter contactAdapter = (ContactListAdapter) contactListView.getAdapter();

				if (contactAdapter != null) {
					// The button's own label is the toggle state: "Select All" selects every
					// contact and flips the label to "Deselect All", and any other label deselects
					// all and flips it back.
					if (Text.equals(selectAllButton.getText().toString(), "Select All")) {
						selectAllButton.setText("Deselect All");
						selectAllButton.setTextColor(ShareAppView.this.getResources().getColor(R.color.dark_grey));
						selectAllButton.invalidate();
						contactAdapter.selectAll(true);
					} else {
						selectAllButton.setText("Select All");
						selectAllButton.setTextColor(ShareAppView.this.getResources().getColor(R.color.black));
						selectAllButton.invalidate();
						contactAdapter.selectAll(false);
					}

					// Both notifications are sent so the list redraws the changed check states.
					contactAdapter.notifyDataSetChanged();
					contactAdapter.notifyDataSetInvalidated();
				}
			}
		});

		Button nextButton = (Button) findViewById(R.id.NextButton);
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ListView contactListView = (ListView) findViewById(R.id.ContactList);
				ContactListAdapter contactAdapter = (ContactListAdapter) contactListView.getAdapter();

				// Stays null if the list has no adapter or the adapter returns no email list, and
				// that null is passed on to ShareService unchanged.
				String[] selectedEmails = null;
				if (contactAdapter != null) {
					Vector<String> selectedEmailList = contactAdapter.getSelectedEmails();

					if (selectedEmailList != null) {
						// The array is sized to the list so toArray fills it in place; for 3
						// selected emails it holds exactly those 3.
						selectedEmails = new String[selectedEmailList.size()];
						selectedEmails = selectedEmailList.toArray(selectedEmails);
					}
				}

				ShareService.shareAppViaEmail(parentActivity, selectedEmails);
			}

		});
	}

	@Override
	public void beforeFinish() {
		// The flag is set before the base class finishes so the loader thread sees it on its next
		// pass.
		setCancelContactLookup(true);

		super.beforeFinish();
	}

	@Override
	public void onStart() {
		super.onStart();
		Activity parentActivity = getActivity();
		// The session key comes from the flurry_api string resource.
		FlurryAgent.onStartSession(parentActivity, parentActivity.getString(R.string.flurry_api));
	}
	
	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(getActivity());
	}

	private void loadContactsIntoView() {
		final Activity parentActivity = getActivity();
		final ListView contactListView = (ListView) findViewById(R.id.ContactList);
		// Starts with an empty adapter that each loaded chunk is appended to.
		contactListView.setAdapter(new ContactListAdapter(parentActivity, new ArrayList<SolbenexContact>()));
		contactListView.setVisibility(View.VISIBLE);
		
		ProgressIndicator progressIndicator = (ProgressIndicator) ShareAppView.this.findViewById(R.id.progress_indicator);
		// The foreground indicator shows until the first chunk arrives.
		progressIndicator.setVisibility(View.VISIBLE);
		
		Button selectAllButton = (Button) ShareAppView.this.findViewById(R.id.SelectAllButton);
		// Select All and Next stay disabled until loading ends, so neither works on a partly
		// loaded list.
		selectAllButton.setEnabled(false);
		Button nextButton = (Button) ShareAppView.this.findViewById(R.id.NextButton);
		nextButton.setEnabled(false);

		// Launch a Thread to read in all of the contacts.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					boolean continueContactSearch = true;
					int contactCount = 0;

					// Each pass fetches one chunk; the loop ends on the first empty chunk.
					while (continueContactSearch) {
						
						// Returning here skips the final UI update, so the buttons stay disabled
						// and the indicators stay as they are.
						if (isCancelContactLookup()) {
							return;
						}
						
						// Get the next chunk of email contacts.
						ArrayList<Contact> emailContactList = ContactsService.getEmailContactsInChunks(
								parentActivity.getContentResolver(), contactCount);

						if (emailContactList.size() > 0) {
							// Wrapping happens on the worker thread; the adapter is read here and
							// captured for the UI runnable.
							final ArrayList<SolbenexContact> contactList = getSolbenexContactList(emailContactList);
							final ContactListAdapter contactListViewAdapter = (ContactListAdapter) contactListView.getAdapter();

							// Load the contacts on the UI thread.
							parentActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// Adding runs on the UI thread because the adapter backs the
									// visible ListView.
									for (int index = 0; index < contactList.size(); index++) {
										contactListViewAdapter.add(contactList.get(index));
									}
									contactListViewAdapter.notifyDataSetChanged();

									InverseProgressIndicator progressIndicatorBackground = (InverseProgressIndicator) ShareAppView.this
											.findViewById(R.id.progress_indicator_background);
									// First chunk shown: swap to the background progress indicator.
									if (progressIndicatorBackground.getVisibility() == View.GONE) {
										progressIndicatorBackground.setVisibility(View.VISIBLE);
										// Later chunks find the background indicator already
										// visible and skip this swap.
										ProgressIndicator progressIndicator = (ProgressIndicator) ShareAppView.this.findViewById(R.id.progress_indicator);
										progressIndicator.setVisibility(View.GONE);
									}
								}
							});
						} else {
							continueContactSearch = false;
						}

						// The count is the offset for the next fetch: chunks of 50 and 20 give
						// offsets 0, 50 and 70, and an empty chunk at 70 ends the loop with a
						// count of 70.
						contactCount += emailContactList.size();
						Log.i("ShareAppActivity#loadContactsIntoView", "Contact Count: " + contactCount);
					}

					// A final copy is needed for use inside the anonymous runnable.
					final int finalContactCount = contactCount;

					parentActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// With no contacts the list is replaced by the no-contacts text and
							// Select All stays disabled.
							if (finalContactCount == 0) {
								TextView noContactsTextView = (TextView) ShareAppView.this.findViewById(R.id.no_contacts);
								noContactsTextView.setVisibility(View.VISIBLE);
								contactListView.setVisibility(View.GONE);
							} else {
								Button selectAllButton = (Button) ShareAppView.this.findViewById(R.id.SelectAllButton);
								selectAllButton.setEnabled(true);
							}

							// Both indicators are hidden whatever the count was.
							ProgressIndicator progressIndicator = (ProgressIndicator) ShareAppView.this.findViewById(R.id.progress_indicator);
							progressIndicator.setVisibility(View.GONE);
							InverseProgressIndicator progressIndicatorBackground = (InverseProgressIndicator) ShareAppView.this.findViewById(R.id.progress_indicator_background);
							progressIndicatorBackground.setVisibility(View.GONE);
							Button nextButton = (Button) ShareAppView.this.findViewById(R.id.NextButton);
							// Next is enabled even when no contacts were found.
							nextButton.setEnabled(true);
						}
					});
				} catch (Exception e) {
					// Any exception during fetching or posting ends loading here; contacts already
					// added stay in the adapter, but the list is hidden and the no-contacts text
					// shown.
					Log.e("ShareAppActivity#loadContactsIntoView", "Error loading contacts.", e);

					parentActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							TextView noContactsTextView = (TextView) ShareAppView.this.findViewById(R.id.no_contacts);
							noContactsTextView.setVisibility(View.VISIBLE);
							ProgressIndicator progressIndicator = (ProgressIndicator) ShareAppView.this.findViewById(R.id.progress_indicator);
							progressIndicator.setVisibility(View.GONE);
							InverseProgressIndicator progressIndicatorBackground = (InverseProgressIndicator) ShareAppView.this.findViewById(R.id.progress_indicator_background);
							progressIndicatorBackground.setVisibility(View.GONE);
							Button nextButton = (Button) ShareAppView.this.findViewById(R.id.NextButton);
							nextButton.setEnabled(true);
							contactListView.setVisibility(View.GONE);
						}
					});
				}

				// Reached after success or after an error, but not after a cancel, which returns
				// earlier.
				Log.i("ShareAppActivity#loadContactsIntoView", "Contacts have finished loading.");
			}
		});

		thread.start();
	}
	
	/**
	 * Wraps each Contact in a SolbenexContact in the same order; an empty input gives an empty
	 * list.
	 */
	private ArrayList<SolbenexContact> getSolbenexContactList(ArrayList<Contact> contactList) {
		ArrayList<SolbenexContact> solbenexContactList = new ArrayList<SolbenexContact>();

		for (int i = 0; i < contactList.size(); i++) {
			Contact contact = contactList.get(i);
			SolbenexContact solbenexContact = new SolbenexContact(contact);
			solbenexContactList.add(solbenexContact);
		}

		return solbenexContactList;
	}

	private void setEmailAddresses(Vector<String> emailAddresses) {
		this.emailAddresses = emailAddresses;
	}

	private Vector<String> getEmailAddresses() {
		return emailAddresses;
	}

	private void setCancelContactLookup(boolean cancelContactLookup) {
		this.cancelContactLookup = cancelContactLookup;
	}

	private boolean isCancelContactLookup() {
		return cancelContactLookup;
	}
}
