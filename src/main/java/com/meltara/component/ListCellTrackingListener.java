package com.meltara.component;

/**
 * Simple interface used to monitor what cell in a list has the focus
 * at the moment.
 * 
 */
public interface ListCellTrackingListener
{
	/**
	 * Receives a description of the cell that now has focus, typed only as Object.
	 */
	public void cellGainedFocus( Object description );
}
