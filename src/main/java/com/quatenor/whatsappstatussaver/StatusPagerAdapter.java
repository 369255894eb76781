/*
 * Supplies the pages of a fragment pager: position 0 becomes a new photo fragment and position 1 a
 * new video fragment, while the caller sets the page count.
 */
package com.quatenor.whatsappstatussaver;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class StatusPagerAdapter extends FragmentPagerAdapter {

	int pageCount;
	public StatusPagerAdapter(FragmentManager fragmentManager,int pageCount) {
		super(fragmentManager);
		this.pageCount = pageCount;
	}

	@Override
	public Fragment getItem(int position) {

		Fragment fragment = null;

		switch (position) {

			case 0:
				fragment = new StatusPhotoFragment();
				break;

			case 1:
				fragment = new StatusVideosFragment();
				break;
			// Any position other than 0 or 1 leaves fragment null, and null is returned.
			default:
				break;

		}

		return fragment;
	}

	@Override
	public int getCount() {
		return pageCount;
	}

}
