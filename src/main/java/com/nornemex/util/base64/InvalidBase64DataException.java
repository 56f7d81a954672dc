package com.nornemex.util.base64;

/**
* An exception indicating that the parsed data does not meet the 
* requirements of the Base64 String
*/
public class InvalidBase64DataException extends Exception {

	protected InvalidBase64DataException() {}
	
	protected InvalidBase64DataException(String msg) { super(msg); }

}
