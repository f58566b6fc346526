/*
 * Holds the error codes and matching English messages returned to JavaScript callers, paired by
 * suffix: each ERR_CODE_n is a decimal string and ERR_MESSAGE_n is its text. Codes 0 and 1 cover
 * success and a call made while an earlier async one is still running, the 100xx codes cover
 * general request failures, and the 202xx codes cover crypto failures.
 */
package com.wellebex.JSAPI;

/**
 * JS错误码表
 */
public class JSErrors {
	
	public final static String ERR_CODE_0 = "0" ;
	public final static String ERR_MESSAGE_0 = "success" ;
	
	public final static String ERR_CODE_1 = "1" ;
	public final static String ERR_MESSAGE_1 = "Please wait previous async call finished." ;
	
	public final static String ERR_CODE_10000 ="10000";
	public final static String ERR_MESSAGE_10000 = "Error";
	
	public final static String ERR_CODE_10001 = "10001";
	public final static String ERR_MESSAGE_10001 = "System error";
	
	public final static String ERR_CODE_10002 ="10002";
	public final static String ERR_MESSAGE_10002 = "Service unavailable";
	
	public final static String ERR_CODE_10003 ="10003";
	public final static String ERR_MESSAGE_10003 = "Remote service error";
	
	public final static String ERR_CODE_10004 = "10004";
	public final static String ERR_MESSAGE_10004 = "User does not logged in";
	
	public final static String ERR_CODE_10005 = "10005";
	public final static String ERR_MESSAGE_10005 = "Param error, see doc for more info" ;
	
	public final static String ERR_CODE_10006 = "10006";
	public final static String ERR_MESSAGE_10006 = "Too many pending tasks, system is busy";
	
	public final static String ERR_CODE_10007 = "10007";
	public final static String ERR_MESSAGE_10007 = "Job expired";
	
	public final static String ERR_CODE_10008 = "10008" ;
	public final static String ERR_MESSAGE_10008 = "Illegal request";
	
	public final static String ERR_CODE_10009 = "10009" ;
	public final static String ERR_MESSAGE_10009 = "Insufficient app permissions";
	
	public final static String ERR_CODE_10010 = "10010" ;
	/**
	 * Contains one %s placeholder for the missing parameter's name, so it must go through
	 * String.format before it is sent.
	 */
	public final static String ERR_MESSAGE_10010 = "Miss required parameter (%s) , see doc for more info";
	
	public final static String ERR_CODE_10011 = "10011" ;
	/**
	 * Takes three %s arguments in order: the parameter name, the expected value and the actual
	 * value.
	 */
	public final static String ERR_MESSAGE_10011 = "Parameter (%s)'s value invalid, expect (%s) , but get (%s) , see doc for more info";
	
	public final static String ERR_CODE_10012 = "10012" ;
	public final static String ERR_MESSAGE_10012 = "Request body length over limit";
	
	public final static String ERR_CODE_10013 = "10013" ;
	/**
	 * Begins with a space and names no subject, so it reads as a suffix to the name of the empty
	 * item.
	 */
	public final static String ERR_MESSAGE_10013 = " is  empty!";
	
	// Crypto
	public final static String ERR_CODE_20201 = "20201" ;
	public final static String ERR_MESSAGE_20201 = "Encrypt failed";
	
	public final static String ERR_CODE_20202 = "20202" ;
	public final static String ERR_MESSAGE_20202 = "Decrypt failed";
	
	public final static String ERR_CODE_20203 = "20203" ;
	public final static String ERR_MESSAGE_20203 = "Key does not exists";
	
	public final static String ERR_CODE_20204 = "20204" ;
	/**
	 * Generic crypto failure, kept apart from the general ERR_CODE_10000.
	 */
	public final static String ERR_MESSAGE_20204 = "Exception";

}
