package com.dorrarix.interfaces;

/**
 * Interface to be defined in Fragments that must be "notified" when the BackPressed
 * event occurs.
 */
public interface OnBackPressedFragmentListener {
	/**
	 * 
	 * @return True if Activity must terminate the process, false (i.e. perform fragment-specific operations and not terminate the process).
	 */
	public boolean onBackPressed();
	
}
