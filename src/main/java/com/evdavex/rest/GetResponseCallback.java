package com.evdavex.rest;

/**
 * This is the base Abstract class for HTTP GET requests.
 * if you need to add your own GET callback, extend from this class.
 * note: you must override onDataReceived and onExceptionThrown methods
 * 
 */
public abstract class GetResponseCallback{
	public abstract void onDataReceived(String data);
	/**
	 * Takes no argument, so implementers cannot see what caused the failure.
	 */
	public abstract void onExceptionThrown();
	
}
