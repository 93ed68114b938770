/*
 * Holds attribute id arrays for six custom views, with index constants into them. Each constant
 * named View_attr is the position of attr in the array View, so an array and its constants must
 * change together.
 */
package com.dalbemex.dankesharehotspot;

/**
 * Styleable attribute arrays and their indices for the custom views.
 */
public final class StyleableIds {
	/**
	 * The first two entries are the framework textSize and textColor attributes, and the other
	 * eleven are numeric ids. There are thirteen entries, indexed 0 to 12 by the constants below,
	 * so topPadding at 12 is the last.
	 */
	public static final int[] TitlePageIndicator = { android.R.attr.textSize, android.R.attr.textColor,
			2130771986, 2130771989, 2130771990, 2130771991,
			2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998 };
	public static final int TitlePageIndicator_android_textSize = 0;
	public static final int TitlePageIndicator_android_textColor = 1;
	public static final int TitlePageIndicator_selectedColor = 2;
	public static final int TitlePageIndicator_clipPadding = 3;
	public static final int TitlePageIndicator_footerColor = 4;
	public static final int TitlePageIndicator_footerLineHeight = 5;
	public static final int TitlePageIndicator_footerIndicatorStyle = 6;
	public static final int TitlePageIndicator_footerIndicatorHeight = 7;
	public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 8;
	public static final int TitlePageIndicator_footerPadding = 9;
	public static final int TitlePageIndicator_selectedBold = 10;
	public static final int TitlePageIndicator_titlePadding = 11;
	public static final int TitlePageIndicator_topPadding = 12;
	/**
	 * Seven entries, indexed 0 to 6 by the following constants, from indicatorColor to
	 * indicatorRangeFontWidth.
	 */
	public static final int[] indicatorTitleView = { 2130771973, 2130771974, 2130771975, 2130771976, 2130771977,
			2130771978, 2130771979 };
	public static final int indicatorTitleView_indicatorColor = 0;
	public static final int indicatorTitleView_indicatorHeight = 1;
	public static final int indicatorTitleView_bottomLineColor = 2;
	public static final int indicatorTitleView_bottomLineHeight = 3;
	public static final int indicatorTitleView_indicatorFontColor = 4;
	public static final int indicatorTitleView_indicatorFontSize = 5;
	public static final int indicatorTitleView_indicatorRangeFontWidth = 6;
	/**
	 * Two entries: border_color at index 0 and border_width at index 1.
	 */
	public static final int[] BorderImageView = { 2130771971, 2130771972 };
	public static final int BorderImageView_border_color = 0;
	public static final int BorderImageView_border_width = 1;
	/**
	 * Three entries, indexed 0 to 2 as pager_dot_height, listSelector and background_color.
	 */
	public static final int[] AllAppsSlidingView = { 2130771968, 2130771969, 2130771970 };
	public static final int AllAppsSlidingView_pager_dot_height = 0;
	public static final int AllAppsSlidingView_listSelector = 1;
	public static final int AllAppsSlidingView_background_color = 2;
	/**
	 * Five style entries, one per indicator kind, indexed 0 to 4.
	 */
	public static final int[] ViewPagerIndicator = { 2130771980, 2130771981, 2130771982, 2130771983, 2130771984 };
	public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
	public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 1;
	public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 2;
	public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 3;
	public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 4;
	/**
	 * Three entries: vborder_color, vborder_width and default_image at 0, 1 and 2.
	 */
	public static final int[] FileManageView = { 2130771999, 2130772000, 2130772001 };
	public static final int FileManageView_vborder_color = 0;
	public static final int FileManageView_vborder_width = 1;
	public static final int FileManageView_default_image = 2;
}
