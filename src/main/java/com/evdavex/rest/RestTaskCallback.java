package com.evdavex.rest;

public abstract class RestTaskCallback {
	public abstract void onTaskComplete(String data);
	/**
	 * Receives no data or exception, so the failure reason is unavailable.
	 */
	public abstract void onTaskNotComplete();
	
	//override this method to implement your own progress update method
	public void updateProgress(Integer... values){
		
	}
}
