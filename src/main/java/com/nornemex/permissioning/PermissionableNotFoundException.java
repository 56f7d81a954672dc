/*
 * Unchecked exception, constructed only inside this package, carrying a message.
 */
package com.nornemex.permissioning;

public class PermissionableNotFoundException extends RuntimeException
{
    PermissionableNotFoundException(String msg)
    {
    	super(msg);
    }
}
