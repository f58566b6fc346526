/*
 * Checked exception whose constructors pass an optional message and cause on to Exception.
 */
package com.wellebex.message;

public class HsSessionException extends Exception {

	private static final long serialVersionUID = 7505421846766833332L;

	public HsSessionException() {
		
	}
	
	public HsSessionException(String msg,Throwable caused) {
		super(msg,caused);
	}
	
	public HsSessionException(String srting) {
		super(srting);
	}
	
	public HsSessionException(Throwable t) {
		super(t);
	}
	
}
