/*
 * Lazily creates and hands out one shared instance; besides that instance, the class holds only a
 * log tag.
 */
package com.rallevo.pengpeng360.util;

public class LogicManager {
private static LogicManager manager=null;

private static final String TAG = "LogicManager";

public static LogicManager getInstance(){
	if(manager == null)
		synchronized (LogicManager.class) {
			if(manager == null){
				manager = new LogicManager();
			}
		}
	return manager;
}



}
