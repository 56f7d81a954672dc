package com.nornemex.legacydatasrc.monitoring;

/**
 * A user permitted to connect to the JMX server: a user name and a password.
 * Built from the &lt;user&gt; element of the &lt;jmxManager&gt; configuration
 * and added to {@link Users}.
 *
 * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
 */
@Deprecated
public class User {

    private String username;
    private String password;

    /**
     * Creates a user with no name and no password; the configuration sets them.
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public User() {
    }

    /**
     * @return the user name
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public String getUsername() {
        return username;
    }

    /**
     * @param username the user name
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public void setUsername( final String username ) {
        this.username = username;
    }

    /**
     * @return the password
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public String getPassword() {
        return password;
    }

    /**
     * @param password the password
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public void setPassword( final String password ) {
        this.password = password;
    }
}
