/*
 * Toggles visibility of whole menu groups. collectGroupIds walks every item through
 * MenuItemIterator and gathers the distinct group ids. The two public methods then set each
 * collected group visible or hidden according to whether it equals the given id. DEFAULT_GROUP_ID
 * is 0, the id that items added without a group carry.
 */
package org.obtebex.android;

import android.view.Menu;
import android.view.MenuItem;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.obtebex.android.exception.NotImplementedException;

public class Menus {

	public static final int DEFAULT_GROUP_ID = 0;

	/**
	 * If groupId matches no item in the menu, every group ends up hidden.
	 */
	public static void showGroupAndHideOthers(Menu menu, int groupId){
		for(int menuGroupId : collectGroupIds(menu)){
			if(menuGroupId == groupId){
				menu.setGroupVisible(groupId, true);
			} else {
				menu.setGroupVisible(menuGroupId, false);
			}
		}
	}

	/**
	 * If groupId matches no item in the menu, every group ends up shown.
	 */
	public static void hideGroupAndShowOthers(Menu menu, int groupId){
		for(int menuGroupId : collectGroupIds(menu)){
			if(menuGroupId == groupId){
				menu.setGroupVisible(groupId, false);
			} else {
				menu.setGroupVisible(menuGroupId, true);
			}
		}
	}

	private static Set<Integer> collectGroupIds(Menu menu) {
		Set<Integer> groupIds = new HashSet<Integer>();

		Iterator<MenuItem> itr = new MenuItemIterator(menu);

		while(itr.hasNext()){
			MenuItem item = itr.next();
			int groupId = item.getGroupId();

			if(!groupIds.contains(groupId)){
				groupIds.add(groupId);
			}
		}

		return groupIds;
	}

	private static class MenuItemIterator implements Iterator<MenuItem>{

		/**
		 * Index of the next item that next will return.
		 */
		int index = 0;

		private final Menu menu;

		public MenuItemIterator(Menu menu) {
			this.menu = menu;
		}

		@Override
		public boolean hasNext() {
			// Reads the menu size on each call, so items added during the walk are included.
			return getMenu().size() > getIndex();
		}

		@Override
		public MenuItem next() {
			Menu menu = getMenu();
			int current = getIndex();

			setIndex(current + 1);

			return menu.getItem(current);
		}

		@Override
		public void remove() {
			throw new NotImplementedException();
		}

		private int getIndex() {
			return index;
		}

		private void setIndex(int index) {
			this.index = index;
		}

		private Menu getMenu() {
			return menu;
		}

	}
}
