/*
 * Checked exception that HsProtoHeader throws when a header buffer is null or shorter than fifteen
 * bytes.
 */
package com.wellebex.message;

public class HsMessageException extends Exception {

	private static final long serialVersionUID = 4600035759389090032L;

	public HsMessageException() {
		
	}
	
	public HsMessageException(String msg,Throwable caused) {
		super(msg,caused);
	}
	
	public HsMessageException(String srting) {
		super(srting);
	}
	
	public HsMessageException(Throwable t) {
		super(t);
	}
	
}
