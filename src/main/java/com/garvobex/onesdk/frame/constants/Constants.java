/*
 * Holds one lazily created instance in a public static field, and clearInstance resets it so the
 * next getInstance call builds a new one.
 */
package com.garvobex.onesdk.frame.constants;

/**
 * SDK常量类
 *
 */
public class Constants {

    public static Constants instance = null;

	private Constants(){}

	public static Constants getInstance(){
		if (instance == null)
			instance = new Constants();
		return instance;
	}
	
	public void clearInstance(){
		instance = null;
	}
	
}
