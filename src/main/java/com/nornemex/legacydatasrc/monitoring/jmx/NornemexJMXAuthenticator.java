package com.nornemex.legacydatasrc.monitoring.jmx;

import com.nornemex.legacydatasrc.monitoring.Users;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.remote.JMXAuthenticator;
import javax.security.auth.Subject;

/**
 * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
 */
@Deprecated
public class NornemexJMXAuthenticator implements JMXAuthenticator {

    private Users permittedUsers;
    private final Logger logger;

    /**
     * @param permittedUsers collection of permitted users to check against, passing in null allows all users
     * @param logger where we log stuff to
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public NornemexJMXAuthenticator( final Users permittedUsers, final Logger logger ) {
        this.permittedUsers = permittedUsers;
        this.logger = logger;
    }

    /**
     * Authenticates the specified credentials, if allowed by the configuration.
     *
     * @param credentials string array containing username and then password.
     * @return a subject that will be stored in the Server.
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Override
    @Deprecated
    public Subject authenticate( final Object credentials ) {
        if( credentials instanceof String[] ) {
            final String[] usernameAndPasswordArray = (String[]) credentials;
            if( usernameAndPasswordArray.length == 2 ) {
                final String username = usernameAndPasswordArray[0];
                final String password = usernameAndPasswordArray[1];
                if( permittedUsers == null || permittedUsers.isValid( username, password ) ) {
                    logger.log( Level.INFO, "Accepting login for " + username );
                    return new Subject();
                } else {
                    logger.log( Level.INFO, "Rejecting login for " + username );
                }
            }
        }
        throw new SecurityException( "bad credentials - login failed" );
    }
}
