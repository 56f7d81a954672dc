package com.nornemex.legacydatasrc.monitoring;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the usernames and passwords of permitted users.
 *
 * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
 */
@Deprecated
public class Users {

    private Map<String, String> usernameToPasswordMap = new HashMap<String, String>();

    /**
     * @param newUser newUser to add
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public void addUser( final User newUser ) {
        usernameToPasswordMap.put( newUser.getUsername(), newUser.getPassword() );
    }

    /**
     * @param username user
     * @param password password to authenticate with
     * @return true if password matches
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public boolean isValid( final String username, final String password ) {
        return password.equals( usernameToPasswordMap.get( username ) );
    }
}
