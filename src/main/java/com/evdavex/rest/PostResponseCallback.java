package com.evdavex.rest;

/**
 * This is the base Abstract class for HTTP POST requests.
 * if you need to add your own POST callback, extend from this class.
 * note: you must override onDataPosted and onExceptionThrown methods
 * optionally you can override updateProgress to show progress.
 * 
 */
public abstract class PostResponseCallback{
	//override this method to handle success case
	public abstract void onDataPosted(String data);
	//override this method to handle exception/failure case
	public abstract void onExceptionThrown();
	//override this method to implement your own progress update method
	public void updateProgress(Integer... values){
		
	}
}
