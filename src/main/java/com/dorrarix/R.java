package com.dorrarix;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class anim {
		public static final int slide_in_top=0x7f040012;
		public static final int slide_out_top=0x7f040013;
	}
	public static final class attr {
		public static final int abstractWheelViewStyle=0x7f010000;
		public static final int isAllVisible=0x7f01000a;
		public static final int isCyclic=0x7f010011;
		public static final int itemOffsetPercent=0x7f01000b;
		public static final int itemsDimmedAlpha=0x7f010010;
		public static final int itemsPadding=0x7f01000c;
		public static final int selectionDivider=0x7f01000f;
		public static final int selectionDividerActiveAlpha=0x7f01000e;
		public static final int selectionDividerDimmedAlpha=0x7f01000d;
		public static final int selectionDividerHeight=0x7f01016c;
		public static final int selectionDividerWidth=0x7f01016b;
		public static final int visibleItems=0x7f010009;
	}
	public static final class drawable {
		public static final int ic_launcher=0x7f02010c;
		public static final int wheel_bg_hor=0x7f0201df;
		public static final int wheel_bg_ver=0x7f0201e0;
		public static final int wheel_val=0x7f0201e1;
	}
	public static final class id {
		public static final int calendar=0x7f0e00b4;
		public static final int wheelHrs=0x7f0e01ed;
		public static final int wheelMins=0x7f0e01ee;
	}
	public static final class layout {
		public static final int dialog_calendar=0x7f030036;
		public static final int preferences_dialog_timepicker=0x7f030076;
	}
	public static final class string {
		public static final int app_name=0x7f07001b;
		public static final int upper_h=0x7f070060;
		public static final int upper_m=0x7f070061;
	}
	public static final class style {
		public static final int AppBaseTheme=0x7f0a0022;
		public static final int AppTheme=0x7f0a008f;
	}
	public static final class styleable {
		/** Attributes that can be used with a AbstractWheelView.
           @see #AbstractWheelView_isAllVisible
           @see #AbstractWheelView_isCyclic
           @see #AbstractWheelView_itemOffsetPercent
           @see #AbstractWheelView_itemsDimmedAlpha
           @see #AbstractWheelView_itemsPadding
           @see #AbstractWheelView_selectionDivider
           @see #AbstractWheelView_selectionDividerActiveAlpha
           @see #AbstractWheelView_selectionDividerDimmedAlpha
           @see #AbstractWheelView_visibleItems
		 */
		public static final int[] AbstractWheelView = {
			0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
			0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
			0x7f010011
		};
		/**
<p>This symbol is the offset where the {@link com.dorrarix.R.attr#isAllVisible}
attribute's value can be found in the {@link #AbstractWheelView} array.
		*/
		public static final int AbstractWheelView_isAllVisible = 1;
		/**
<p>This symbol is the offset where the {@link com.dorrarix.R.attr#isCyclic}
attribute's value can be found in the {@link #AbstractWheelView} array.
		*/
		public static final int AbstractWheelView_isCyclic = 8;
		/**
<p>This symbol is the offset where the {@link com.dorrarix.R.attr#itemOffsetPercent}
attribute's value can be found in the {@link #AbstractWheelView} array.
		*/
		public static final int AbstractWheelView_itemOffsetPercent = 2;
		/**
<p>This symbol is the offset where the {@link com.dorrarix.R.attr#itemsDimmedAlpha}
attribute's value can be found in the {@link #AbstractWheelView} array.
		*/
		public static final int AbstractWheelView_itemsDimmedAlpha = 7;
		/**
<p>This symbol is the offset where the {@link com.dorrarix.R.attr#itemsPadding}
attribute's value can be found in the {@link #AbstractWheelView} array.
		*/
		public static final int AbstractWheelView_itemsPadding = 3;
		/**
<p>This symbol is the offset where the {@link com.dorrarix.R.attr#selectionDivider}
attribute's value can be found in the {@link #AbstractWheelView} array.
		*/
		public static final int AbstractWheelView_selectionDivider = 6;
		/**
<p>This symbol is the offset where the {@link com.dorrarix.R.attr#selectionDividerActiveAlpha}
attribute's value can be found in the {@link #AbstractWheelView} array.
		*/
		public static final int AbstractWheelView_selectionDividerActiveAlpha = 5;
		/**
<p>This symbol is the offset where the {@link com.dorrarix.R.attr#selectionDividerDimmedAlpha}
attribute's value can be found in the {@link #AbstractWheelView} array.
		*/
		public static final int AbstractWheelView_selectionDividerDimmedAlpha = 4;
		/**
<p>This symbol is the offset where the {@link com.dorrarix.R.attr#visibleItems}
attribute's value can be found in the {@link #AbstractWheelView} array.
		*/
		public static final int AbstractWheelView_visibleItems = 0;
		/** Attributes that can be used with a WheelHorizontalView.
           @see #WheelHorizontalView_selectionDividerWidth
		 */
		public static final int[] WheelHorizontalView = {
			0x7f01016b
		};
		/**
<p>This symbol is the offset where the {@link com.dorrarix.R.attr#selectionDividerWidth}
attribute's value can be found in the {@link #WheelHorizontalView} array.
		*/
		public static final int WheelHorizontalView_selectionDividerWidth = 0;
		/** Attributes that can be used with a WheelVerticalView.
           @see #WheelVerticalView_selectionDividerHeight
		 */
		public static final int[] WheelVerticalView = {
			0x7f01016c
		};
		/**
<p>This symbol is the offset where the {@link com.dorrarix.R.attr#selectionDividerHeight}
attribute's value can be found in the {@link #WheelVerticalView} array.
		*/
		public static final int WheelVerticalView_selectionDividerHeight = 0;
	}
}
