/*
 * Implements the ActionBar tab callbacks that keep one fragment per tab in the activity's content
 * area. The fragment is made lazily, and its state lasts across tab switches because it is
 * detached and attached rather than removed.
 */
package com.soltanor.meltmail;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;

/**
 * Shows one fragment for its action bar tab: the fragment is made and added under its tag the
 * first time the tab is selected, attached again on later selections and detached when the tab
 * is left.
 */
public class MeltMailTabListener<T extends Fragment> implements ActionBar.TabListener {

	private final Activity activity;

	private final String tag;

	private final Class<T> fragmentClass;

	/**
	 * Null until the first selection, and reused after that, so whether the listener adds or
	 * attaches depends only on whether the tab was ever selected.
	 */
	private Fragment fragment;

	public MeltMailTabListener(Activity activity, String tag, Class<T> fragmentClass) {
		this.activity = activity;
		this.tag = tag;
		this.fragmentClass = fragmentClass;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (fragment == null) {
			fragment = Fragment.instantiate(activity, fragmentClass.getName());
			ft.add(android.R.id.content, fragment, tag);
		} else {
			ft.attach(fragment);
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (fragment != null) {
			ft.detach(fragment);
		}
	}

	/**
	 * Reselecting the tab that is already shown changes nothing.
	 */
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

}
