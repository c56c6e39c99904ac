/*
 * Runs a two-pane tablet screen: a navigation pane and a content pane, each showing one
 * AbstractLayout built by reflection from a view class and an intent. Lifecycle, configuration and
 * menu events are forwarded to the navigation layout and, when one exists, the content layout.
 * Navigation screens are recorded as class/intent pairs in a history stack that Back replays, and
 * a single FavoritesView is cached and reused instead of being rebuilt. A receiver for
 * "notification_update" counts streams with new content and posts the counts to the navigation
 * bar's badges on the UI thread, keeping the favorites count in a field that
 * decrementNotifications lowers.
 */
package com.solbenex.android.ui.tablet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.solbenex.android.R;
import com.solbenex.android.model.Message;
import com.solbenex.android.model.Stream;
import com.solbenex.android.model.Streams;
import com.solbenex.android.model.TabletHistoryItem;
import com.solbenex.android.service.share.FacebookService;
import com.solbenex.android.service.share.ShareService;
import com.solbenex.android.store.StreamsRuntimeStore;
import com.solbenex.android.ui.AbstractActivity;
import com.solbenex.android.ui.AbstractLayout;
import com.solbenex.android.ui.ArticleView;
import com.solbenex.android.ui.CategoryView;
import com.solbenex.android.ui.FavoritesView;
import com.solbenex.android.ui.FeaturedGridView;
import com.solbenex.android.ui.FeaturedView;
import com.solbenex.android.ui.FeedView;
import com.solbenex.android.ui.ReorderView;
import com.solbenex.android.ui.SearchView;
import com.solbenex.android.ui.SharedView;
import com.solbenex.android.widgets.TabletNavigationBar;

import java.lang.reflect.Constructor;
import java.util.Stack;

import org.obtebex.android.util.Activities;
import org.obtebex.mobile.persistence.PersistableVector;

public class AbstractTabletActivity extends AbstractActivity {

    /**
     * The layout in the navigation pane. The lifecycle forwarders dereference it without a null
     * check, so a subclass must push a navigation screen before those events arrive; onKeyDown
     * briefly sets it to null.
     */
    private AbstractLayout navLayout;
    /**
     * The layout in the content pane. It is null until the first pushContentScreen, which is why
     * every forwarder checks it.
     */
    private AbstractLayout contentLayout;

    /**
     * Favorites badge count as last set. setNotifications overwrites it and decrementNotifications
     * lowers it by one.
     */
    private int newFavorites = 0;

    private BroadcastReceiver notificationUpdateBroadcastReceiver;

    /**
     * The FavoritesView that pushNavScreen reuses. Leaving it pauses and stops it but does not
     * destroy it, so it can be shown again without onCreate.
     */
    private FavoritesView cachedFavoritesView;

    /**
     * Navigation screens in visit order, with the current screen on top. onKeyDown rebuilds the
     * previous screen from the entry below the top.
     */
    private Stack<TabletHistoryItem> historyStack = new Stack<TabletHistoryItem>();

    /*
     * (non-Javadoc)
     * 
     * @see com.solbenex.android.ui.AbstractActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NotificationUpdateBroadcastReceiver broadcastReceiver = new NotificationUpdateBroadcastReceiver();
        setNotificationUpdateBroadcastReceiver(broadcastReceiver);
        // Registered for the life of the activity and unregistered in onDestroy. The action string
        // must match the one used by whatever sends the update broadcast.
        registerReceiver(broadcastReceiver, new IntentFilter("notification_update"));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.solbenex.android.ui.AbstractActivity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        // No null check here: by this point a subclass must already have pushed a navigation
        // screen.
        getNavLayout().onResume();

        AbstractLayout contentLayout = getContentLayout();
        if (contentLayout != null) {
            getContentLayout().onResume();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.solbenex.android.ui.AbstractActivity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();

        getNavLayout().onPause();

        AbstractLayout contentLayout = getContentLayout();
        if (contentLayout != null) {
            getContentLayout().onPause();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.solbenex.android.ui.AbstractActivity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        getNavLayout().onDestroy();

        AbstractLayout contentLayout = getContentLayout();
        if (contentLayout != null) {
            getContentLayout().onDestroy();
        }

        // The receiver is only set in onCreate. The check covers a destroy that arrives without
        // it.
        BroadcastReceiver receiver = getNotificationUpdateBroadcastReceiver();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        getNavLayout().onConfigurationChanged(newConfig);

        if (getContentLayout() != null) {
            getContentLayout().onConfigurationChanged(newConfig);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.solbenex.android.ui.AbstractActivity#onContextItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context menus belong only to the navigation pane; the content pane never sees these
        // selections.
        return getNavLayout().onContextItemSelected(item);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        getNavLayout().onSaveInstanceState(outState);

        if (getContentLayout() != null) {
            getContentLayout().onSaveInstanceState(outState);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.solbenex.android.ui.AbstractActivity#onPrepareOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The content pane gets first chance at the menu. If it returns true, the navigation pane
        // is skipped. Otherwise the navigation pane's result is returned, so content false and
        // navigation true gives true.
        boolean rtn = false;

        if (this.getContentLayout() != null) {
            rtn = this.getContentLayout().onPrepareOptionsMenu(menu);
            if (rtn)
                return rtn;
        }

        rtn = this.getNavLayout().onPrepareOptionsMenu(menu);

        return rtn;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.solbenex.android.ui.AbstractActivity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rtn = false;

        if (this.getContentLayout() != null) {
            // Same order as onPrepareOptionsMenu, with feature id 0 passed to each layout.
            rtn = getContentLayout().onMenuItemSelected(0, item);
            if (rtn)
                return rtn;
        }

        rtn = getNavLayout().onMenuItemSelected(0, item);

        return rtn;
    }

    /**
     * Private Runnable class for posting get notifications updates to the UI thread.
     */
    private final class SetNotificationsRunnable implements Runnable {

        /**
         * Holds one setNotifications call so the receiver can post it with runOnUiThread, since it
         * updates views.
         */
        private final int count;
        private final boolean isFeatured;

        public SetNotificationsRunnable(final int messageCount, final boolean isFeaturedStream) {
            this.count = messageCount;
            this.isFeatured = isFeaturedStream;
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Runnable#run()
         */
        @Override
        public void run() {
            setNotifications(this.count, this.isFeatured);
        }

    }

    /**
     * Private BroadcastReceiver class for setting the notifications.
     */
    private final class NotificationUpdateBroadcastReceiver extends BroadcastReceiver {

        /*
         * (non-Javadoc)
         * 
         * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
         * android.content.Intent)
         */
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // With no streams in the runtime store, the badges are left unchanged. Otherwise each
            // list is counted by hasNewContent; for example, 2 of 5 featured streams with new
            // content gives a featured badge of 2.
            Streams streams = StreamsRuntimeStore.instance().getStreams();

            if (streams != null) {
                PersistableVector featuredStreams = streams.getFeaturedStreams();
                int newFeaturedContentCount = 0;
                int i = 0;
                for (i = 0; i < featuredStreams.size(); i++) {
                    Stream stream = (Stream) featuredStreams.elementAt(i);
                    if (stream != null) {
                        if (stream.hasNewContent())
                            newFeaturedContentCount++;
                    }
                }
                // The featured count is posted first, then the favorites count. Each count is sent
                // as its own runnable.
                runOnUiThread(new SetNotificationsRunnable(newFeaturedContentCount, true));

                PersistableVector favoriteStreams = streams.getFavoriteStreams();
                int newFavoritesContentCount = 0;
                for (i = 0; i < favoriteStreams.size(); i++) {
                    Stream stream = (Stream) favoriteStreams.elementAt(i);
                    if (stream.hasNewContent())
                        newFavoritesContentCount++;
                }
                runOnUiThread(new SetNotificationsRunnable(newFavoritesContentCount, false));

            }
        }
    }

    /**
     * Lowers the favorites badge by one. For example, 3 becomes 2 and the badge shows 2, while 1
     * becomes 0 and the badge is cleared. A count already at zero or below is reset to 0 and the
     * badge is cleared.
     */
    public void decrementNotifications() {
        TabletNavigationBar nb = (TabletNavigationBar) findViewById(R.id.tablet_navigationbar);
        if (getNewFavorites() > 0) {
            setNewFavorites(getNewFavorites() - 1);
            if (getNewFavorites() == 0) {
                nb.clearNotificationsForFavorites();
            } else {
                nb.setNotificationForFavorites(getNewFavorites()); // to ensure that the UI is refreshed
            }
        } else { // to wipe out any accidental negatives
            setNewFavorites(0);
            nb.clearNotificationsForFavorites();
        }

    }

    /**
     * A count above zero sets the badge, and zero or a negative count clears it. Only the
     * favorites count is kept in newFavorites; the featured count lives only on the navigation
     * bar.
     */
    public void setNotifications(final int newNotificationCount, final boolean isFeatured) {
        TabletNavigationBar nb = (TabletNavigationBar) findViewById(R.id.tablet_navigationbar);
        if (newNotificationCount > 0) {
            if (isFeatured)
                nb.setNotificationForFeatured(newNotificationCount);
            else {
                setNewFavorites(newNotificationCount);
                nb.setNotificationForFavorites(newNotificationCount);
            }
        } else {
            if (isFeatured)
                nb.clearNotificationsForFeatured();
            else {
                setNewFavorites(0);
                nb.clearNotificationsForFavorites();
            }
        }
    }

    /**
     * Makes viewClass the navigation screen and records it in the history. The first constructor
     * returned by getConstructors is used: with more than one parameter it gets (this, intent),
     * otherwise (this). A construction failure is only logged and leaves view null.
     */
    @Override
    public void pushNavScreen(Class viewClass, Intent intent) {
        boolean wasCreated = false;
        Constructor[] constructorArray = viewClass.getConstructors();
        View view = null;
        String viewClassName = viewClass.getName();
        boolean isFavorites = FavoritesView.class.getName().equals(viewClassName);
        // A cached FavoritesView is reused as is, so wasCreated stays false and its onCreate is
        // not called again.
        if (isFavorites)
            view = getCachedFavoritesView();
        if (view == null) {
            wasCreated = true;
            try {
                if (constructorArray[0].getParameterTypes().length > 1)
                    view = (View) constructorArray[0].newInstance(new Object[] { this, intent });
                else
                    view = (View) constructorArray[0].newInstance(new Object[] { this });
            } catch (Throwable e) {
                Log.w("AbstractTabletActivity", "Error constructing newinstance");
            }
        }
        LinearLayout parent = (LinearLayout) findViewById(R.id.tablet_navigationview);
        // The pane holds one view at a time, so the previous view is detached before the new one
        // is added.
        parent.removeAllViews();
        parent.addView(view);
        if (isFavorites) {
            setCachedFavoritesView((FavoritesView) view);
        }
        // removing navigation view
        AbstractLayout newView = (AbstractLayout) view;
        AbstractLayout lastView = getNavLayout();
        // The outgoing screen is paused and stopped. When it is the cached FavoritesView, it is
        // not destroyed, since it is shown again without onCreate.
        if (lastView != null) {
            lastView.onPause();
            lastView.onStop();
            if (lastView != getCachedFavoritesView())
                lastView.onDestroy();
        }
        // The new view becomes the navigation layout before its lifecycle calls. onCreate runs
        // only for a freshly built view, while onStart and onResume run every time.
        setNavLayout(newView);
        if (wasCreated)
            newView.onCreate(null);
        newView.onStart();
        newView.onResume();

        // Clear the history stack when we've transitioned via the NavigationBar
        // Items.
        if (viewClassName.equals(CategoryView.class.getName()) || viewClassName.equals(FavoritesView.class.getName())
                || viewClassName.equals(FeaturedView.class.getName())
                || viewClassName.equals(ReorderView.class.getName()) || viewClassName.equals(SharedView.class.getName())
                || viewClassName.equals(SearchView.class.getName())) {
            // These six classes are top-level screens. After the push below, the stack holds only
            // that one entry.
            historyStack.clear();
        }

        // Remove all the instances of FeedViews when switching to a new
        // Category or History
        int size = historyStack.size();
        // This runs before the new item is pushed, so a FeedView being pushed now stays on the
        // stack.
        for (int i = 0; i < size; i++) {
            TabletHistoryItem item = historyStack.get(i);
            if (item.getViewClass().equals(FeedView.class)) {
                historyStack.remove(i);
            }
        }

        // push onto historyStack
        TabletHistoryItem historyItem = new TabletHistoryItem(viewClass, intent);
        // The entry stores the class and intent, not the view. Going back therefore builds a new
        // view, except for the cached FavoritesView.
        historyStack.push(historyItem);

    }

    /**
     * Fully tears down a navigation layout that is no longer shown. Unlike pushNavScreen, it makes
     * no exception for the cached FavoritesView.
     */
    private void popNavScreen(AbstractLayout lastView) {
        lastView.onPause();
        lastView.onStop();
        lastView.onDestroy();
    }

    /*
     * Allow the Back Button to go "back" to the last viewed screen, and handle if it exists or if we
     * need to exit.
     * 
     * (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // rtn is true when Back was handled here as in-activity navigation.
        boolean rtn;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back with two or more entries pops the current entry and the one below it.
            // pushNavScreen then pushes the one below it again, so the stack shrinks by one. For
            // example, [A, B] becomes [A], with A shown. lastView is captured and the navigation
            // layout cleared before pushNavScreen, so that popNavScreen alone tears lastView down.
            // With one entry or none, Back goes to the superclass.
            if (historyStack.size() > 1) {
                historyStack.pop();
                AbstractLayout lastView = getNavLayout();
                setNavLayout(null);
                TabletHistoryItem lastViewItem = historyStack.pop();
                pushNavScreen(lastViewItem.getViewClass(), lastViewItem.getViewIntent());
                popNavScreen(lastView);
                rtn = true;
            } else {
                rtn = super.onKeyDown(keyCode, event);
            }
        } else {
            rtn = super.onKeyDown(keyCode, event);
        }
        return rtn;

    }


    /**
     * Replaces the content pane with a new instance of viewClass, unless a FeaturedGridView is
     * shown and asked for again. A four-parameter constructor gets (this, intent, width, height),
     * sized to 70% of the screen width and 94.5% of its height. On a 1000 by 800 screen that gives
     * 700 by 756. Otherwise the first constructor gets (this, intent) or (this), as in
     * pushNavScreen.
     */
    @Override
    public void pushContentScreen(Class viewClass, Intent intent) {
        Constructor[] constructorArray = viewClass.getConstructors();
        View view = null;
        LinearLayout parent = (LinearLayout) findViewById(R.id.tablet_contentView);
        
        if (getContentLayout() == null) {
            try {
                if (constructorArray[0].getParameterTypes().length == 4) {
                    int width = (int)(Activities.getScreenWidth(this) * 0.70);
                    int height = (int)(Activities.getScreenHeight(this) * 0.945);
                    view = (View) constructorArray[0].newInstance(new Object[] { this, intent, width, height});
                } else if (constructorArray[0].getParameterTypes().length > 1) {
                    view = (View) constructorArray[0].newInstance(new Object[] { this, intent });
                } else {
                    view = (View) constructorArray[0].newInstance(new Object[] { this });
                }
            } catch (Throwable e) {
                Log.w("AbstractTabletActivity", "Error constructing newinstance");
            }

            // The new view is attached before the layout field changes, so the pane never shows
            // two views.
            parent.removeAllViews();
            parent.addView(view);

            if (getContentLayout() != null)
                getContentLayout().onDestroy();
            // From here on, the new view is the content layout and goes through onCreate, onStart
            // and onResume in that order.
            setContentLayout((AbstractLayout) view);

            getContentLayout().onCreate(null);
            getContentLayout().onStart();
            getContentLayout().onResume();

        } else {
            // if a FeaturedGridView is already shown, keep it
            if ((getContentLayout() instanceof FeaturedGridView) && viewClass.equals(FeaturedGridView.class))
                return;

            // need to re-inflate view
            try {
                // The same construction and sizing as in the first-load branch. The view is
                // rebuilt rather than reused.
                if (constructorArray[0].getParameterTypes().length == 4) {
                    int width = (int)(Activities.getScreenWidth(this) * 0.70);
                    int height = (int)(Activities.getScreenHeight(this) * 0.945);
                    view = (View) constructorArray[0].newInstance(new Object[] { this, intent, width, height});
                } else if (constructorArray[0].getParameterTypes().length > 1) {
                    view = (View) constructorArray[0].newInstance(new Object[] { this, intent });
                } else {
                    view = (View) constructorArray[0].newInstance(new Object[] { this });
                }
            } catch (Throwable e) {
                Log.w("AbstractTabletActivity", "Error constructing newinstance");
            }
            parent.removeAllViews();
            parent.addView(view);

            // The previous content layout is destroyed only after its replacement has been built
            // and attached. Destroying it before setContentLayout keeps the old reference
            // reachable for the call.
            if (getContentLayout() != null)
                getContentLayout().onDestroy();
            setContentLayout((AbstractLayout) view);
            getContentLayout().onCreate(null);
            getContentLayout().onStart();
            getContentLayout().onResume();
        }
    }

    /**
     * The three share methods act only while the content pane shows an ArticleView. On any other
     * screen they do nothing.
     */
    public void shareArticleViaFacebook() {
        Message message = getCurrentArticle();
        if (message != null) {
            FacebookService facebookService = new FacebookService(this, message);
            facebookService.shareViaFacebook();
        }
    }

    public void shareArticleViaTwitter() {
        Message message = getCurrentArticle();
        if (message != null) {
            ShareService.shareViaTwitter(message, this);
        }
    }

    public void shareArticleViaEmail() {
        Message message = getCurrentArticle();
        if (message != null) {
            ShareService.shareViaEmail(message, this);
        }
    }

    /**
     * Returns the message of the ArticleView in the content pane, or null when the pane is empty
     * or shows another view.
     */
    protected Message getCurrentArticle() {
        AbstractLayout contentLayout = getContentLayout();
        Message message = null;
        if (contentLayout instanceof ArticleView) {
            ArticleView articleView = (ArticleView)contentLayout;
            message = articleView.getMessage();
        }
        return message;
    }

    protected void setNavLayout(AbstractLayout navLayout) {
        this.navLayout = navLayout;
    }

    protected AbstractLayout getNavLayout() {
        return this.navLayout;
    }

    protected void setContentLayout(AbstractLayout contentLayout) {
        this.contentLayout = contentLayout;
    }

    protected AbstractLayout getContentLayout() {
        return this.contentLayout;
    }

    /**
     * Only stores the count. The badge changes only through setNotifications or
     * decrementNotifications.
     */
    public void setNewFavorites(int newFavorites) {
        this.newFavorites = newFavorites;
    }

    public int getNewFavorites() {
        return newFavorites;
    }

    private void setNotificationUpdateBroadcastReceiver(BroadcastReceiver notificationUpdateBroadcastReceiver) {
        this.notificationUpdateBroadcastReceiver = notificationUpdateBroadcastReceiver;
    }

    private BroadcastReceiver getNotificationUpdateBroadcastReceiver() {
        return notificationUpdateBroadcastReceiver;
    }

    /**
     * Set each time a FavoritesView is pushed, so later pushes of FavoritesView reuse this
     * instance.
     */
    private void setCachedFavoritesView(FavoritesView cachedFavoritesView) {
        this.cachedFavoritesView = cachedFavoritesView;
    }

    private FavoritesView getCachedFavoritesView() {
        return cachedFavoritesView;
    }

}
