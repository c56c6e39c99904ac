/*
 * Settings screen with two notification checkboxes, using the store package's Settings class. Each
 * checkbox starts from the stored value and writes every change straight back through its setter,
 * so there is no separate save step.
 */
package com.solbenex.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solbenex.android.R;
import com.solbenex.android.store.Settings;

public class SettingsView extends AbstractLayout
{
  public SettingsView(Activity callingActivity, Intent intent)
  {
    super(callingActivity, intent);
  }

  // Called when the activity is first created.
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    final AbstractActivity parentActivity = (AbstractActivity) this.getActivity();

    LayoutInflater inflater = LayoutInflater.from(parentActivity);
    setView(inflater.inflate(R.layout.settings, null));
    addView(getView());
    
    final TextView textView = (TextView) findViewById(R.id.HeaderTitle);
    textView.setText("Settings");

    parentActivity.setTitle("Settings");

    // One Settings instance is shared by both checkbox listeners.
    final Settings settings = new Settings(parentActivity);

    final CheckBox topnewsNotifications = (CheckBox) findViewById(R.id.top_news_notifications);
    topnewsNotifications.setChecked(settings.isTopNewsNotificationsOn());
    topnewsNotifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
        // Every toggle stores the new checked state, whether it is on or off.
        if (isChecked){
          settings.setTopNewsNotificationsOn(true);
        }
        else {
          settings.setTopNewsNotificationsOn(false);
        }
      }});


    final CheckBox yournewsNotifications = (CheckBox) findViewById(R.id.your_news_notifications);
    yournewsNotifications.setChecked(settings.isYourNewsNotificationsOn());
    yournewsNotifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
      // Writes the your-news flag on each change, in the same way as the top-news box.
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
        if (isChecked){
          settings.setYourNewsNotificationsOn(true);
        }
        else {
          settings.setYourNewsNotificationsOn(false);
        }
      }});
  }
}
