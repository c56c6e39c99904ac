/*
 * Prompts the user to follow interests, at most three times according to the count kept in the
 * user profile store. The dialog is built on a Context carried in the broadcast's "activity"
 * extra; the receiver's own context only backs the profile store. "Let's Go!" passes that activity
 * and the show count before its increment to a listener that logs analytics events and opens the
 * interest chooser, while "Later" only logs events. Both listeners pick their position-specific
 * event from that count, 0 to 2.
 */
package com.solbenex.android.receiver;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.flurry.android.FlurryAgent;
import com.solbenex.android.R;
import com.solbenex.android.store.UserProfileStore;
import com.solbenex.android.ui.phone.ChooseInterestActivity;

public class SelectInterestReceiver extends BroadcastReceiver
{

    /**
     * Set on each onReceive; the dialog and its listeners use the context from the extra, not this
     * one.
     */
    private Context context;
    
    private final String MESSAGE ="Follow the interests you want to stay up to date on!";
    private final String YES = "Let's Go!";
    private final String NO = "Later";
    
    @Override
    public void onReceive( final Context context, Intent broadcastIntent )
    {
        setContext( context );
        UserProfileStore userProfileStore = new UserProfileStore( context );

        int shownTimes = userProfileStore.getShownInterestSelectTimes();
        // Counts 0, 1 and 2 pass, so the prompt can appear three times; from 3 on, the broadcast
        // is ignored.
        if ( shownTimes < 3 )
        {

            Object objectExtra = broadcastIntent.getExtras().get( "activity" );
            // If the extra is absent or not a Context, nothing is shown and the count stays
            // unchanged.
            if ( objectExtra instanceof Context )
            {

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        ( Context ) objectExtra );
                builder.setMessage( MESSAGE );
                // The listeners receive shownTimes before the increment below, so the first prompt
                // reports 0, the second 1 and the third 2.
                builder.setPositiveButton( YES,
                        new ChooseInterestClickListener( ( Context ) objectExtra, shownTimes ) );
                builder.setNegativeButton( NO, new LaterClickListener( ( Context ) objectExtra, shownTimes ) );
                builder.show();

                // The count rises as soon as the dialog is shown, whichever button is pressed
                // later, or if none is.
                shownTimes++;
                userProfileStore.setShownInterestSelectTimes( shownTimes );

            }
        }

    }
    
    private void setContext(Context context)
    {
        this.context = context;
    }

    private Context getContext()
    {
        return context;
    }

    /**
     * Handles "Later": logs the general later event on every click, plus one event for the
     * prompt's position.
     */
    public static class LaterClickListener implements
            DialogInterface.OnClickListener
    {

        private Context context;
        private int popUpNumber;

        public LaterClickListener( Context context, int popUpNumber )
        {
            setContext(context);
            setPopUpNumber(popUpNumber);
        }

        @Override
        public void onClick( DialogInterface dialog, int which )
        {
            
            FlurryAgent.onEvent( getContext().getString( R.string.flurry_event_interest_dialog_later ));
            
            // Positions outside 0 to 2 log only the general event.
            if (getPopUpNumber() == 0)
            {
                FlurryAgent.onEvent( getContext().getString( R.string.flurry_event_interest_dialog_later_first ));
            }
            else if (getPopUpNumber() == 1)
            {
                FlurryAgent.onEvent( getContext().getString( R.string.flurry_event_interest_dialog_later_second ));
            }
            else if (getPopUpNumber() == 2)
            {
                FlurryAgent.onEvent( getContext().getString( R.string.flurry_event_interest_dialog_later_third ));
            }
            
        }
        
        private void setContext(Context context)
        {
            this.context = context;
        }

        private Context getContext()
        {
            return context;
        }
        
        public void setPopUpNumber(int popUpNumber)
        {
            this.popUpNumber = popUpNumber;
        }
        
        public int getPopUpNumber()
        {
            return popUpNumber;
        }
        

    }

    /**
     * Does the "Let's Go!" work: logs the general and position events in the same way as the later
     * listener, then starts the interest chooser on the stored context.
     */
    public static class ChooseInterestRunnable implements Runnable
    {

        private Context context;
        private int popUpNumber;
        
        public ChooseInterestRunnable( Context context, int popUpNumber )
        {
            setContext(context);
            setPopUpNumber(popUpNumber);
        }

        @Override
        public void run()
        {
            FlurryAgent.onEvent( getContext().getString( R.string.flurry_event_interest_dialog_lets_go ));
            
            if (getPopUpNumber() == 0)
            {
                FlurryAgent.onEvent( getContext().getString( R.string.flurry_event_interest_dialog_lets_go_first ));
            }
            else if (getPopUpNumber() == 1)
            {
                FlurryAgent.onEvent( getContext().getString( R.string.flurry_event_interest_dialog_lets_go_second ));
            }
            else if (getPopUpNumber() == 2)
            {
                FlurryAgent.onEvent( getContext().getString( R.string.flurry_event_interest_dialog_lets_go_third ));
            }
            
            Intent chooseIntent = new Intent( getContext(), ChooseInterestActivity.class );

            // Sent under the "buttonNumber" key for the chooser activity to read.
            final int FROM_OTHER_ACTIVITY = 4;
            chooseIntent.putExtra( "buttonNumber", FROM_OTHER_ACTIVITY );
            
            // When reached through the dialog, this is the activity taken from the broadcast
            // extra.
            getContext().startActivity( chooseIntent );
        }
        
        private void setContext(Context context)
        {
            this.context = context;
        }

        private Context getContext()
        {
            return context;
        }
        
        public void setPopUpNumber(int popUpNumber)
        {
            this.popUpNumber = popUpNumber;
        }
        
        public int getPopUpNumber()
        {
            return popUpNumber;
        }
        

    }

    public static class ChooseInterestClickListener implements
            DialogInterface.OnClickListener
    {

        private Context context;
        private int popUpNumber;

        public ChooseInterestClickListener( Context context, int popUpNumber )
        {
            setContext(context);
            setPopUpNumber(popUpNumber);
        }
        
        @Override
        public void onClick( DialogInterface dialog, int which )
        {
            ChooseInterestRunnable chooseInterestRunnable = new ChooseInterestRunnable(
                    getContext(),
                    getPopUpNumber() );
            // Called directly, not posted or threaded, so the logging and the activity start
            // happen on the thread delivering the click.
            chooseInterestRunnable.run();
        }
        
        private void setContext(Context context)
        {
            this.context = context;
        }

        private Context getContext()
        {
            return context;
        }
        
        public void setPopUpNumber(int popUpNumber)
        {
            this.popUpNumber = popUpNumber;
        }
        
        public int getPopUpNumber()
        {
            return popUpNumber;
        }
        

    }

}
