/*
 * A java.security.Policy that gives every code source the same permission collection, built once
 * in the constructor, which reports every permission as implied. The collection lists one
 * AllPermission, getPermissions returns it whatever it is asked, and refresh does nothing.
 */
package com.nornemex.security;

import com.nornemex.container.SingleElementEnumeration;

import java.security.AllPermission;
import java.security.CodeSource;
import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Policy;
import java.util.Enumeration;

/**
 * This class implements a Policy that has a AllPermissions
 * setup to grant it all permissions on all codesources
 * 
 */
public class AllPermissionsPolicy extends Policy
{
  private final PermissionCollection permissionCollection;
  
  /**
   * Construct a new AllPermissionsPolicy
   */
  public AllPermissionsPolicy()
  {
    final AllPermission allPermission = new AllPermission();
    permissionCollection = new PermissionCollection()
    {
      // add discards its argument, so the add call at the end of the constructor leaves the
      // collection unchanged; elements still yields the AllPermission captured above.
      @Override public void add(Permission permission)
      {
      }
      
      @Override public boolean implies(Permission permission)
      {
        return true;
      }
      
      @Override public Enumeration elements()
      {
        return new SingleElementEnumeration(allPermission);
      }
    };
    permissionCollection.add(allPermission);
  }
  
  /**
   * The codesource argument, null included, is ignored.
   */
  @Override public PermissionCollection getPermissions(CodeSource codesource)
  {
    return permissionCollection;
  }
  
  @Override public void refresh()
  {
  }
}
