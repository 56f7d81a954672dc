/*
 * Checks that AllPermissionsPolicy grants everything to code with no location and no certificates,
 * through implies on a protection domain and through getPermissions.
 */
package com.nornemex.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FilePermission;
import java.security.AllPermission;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.Enumeration;

import org.junit.Test;

public class AllPermissionsPolicyTest {

    @Test
    public void grantsAnyPermissionToAnyCode() {
        AllPermissionsPolicy policy = new AllPermissionsPolicy();
        // A null location and null certificates describe code of no particular origin.
        CodeSource anyCode = new CodeSource(null, (Certificate[]) null);

        assertTrue(policy.implies(new ProtectionDomain(anyCode, null), new FilePermission("/etc/passwd", "write")));

        PermissionCollection granted = policy.getPermissions(anyCode);
        assertTrue(granted.implies(new RuntimePermission("exitVM")));
        Enumeration<?> elements = granted.elements();
        // The granted collection must hold exactly one element, an AllPermission, and nothing
        // else.
        assertEquals(new AllPermission(), elements.nextElement());
        assertFalse(elements.hasMoreElements());
    }
}
