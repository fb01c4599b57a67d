/*
 * Supplies an icon resource id for each page index, plus the page count.
 */
package com.viewpagerindicator.util;

public interface IconPagerAdapter
{
	int getIconResId(int index);
	
	// From PagerAdapter
    int getCount();
}
