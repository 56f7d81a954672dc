package com.nornemex.legacydatasrc.monitoring;

import java.util.Collection;

/**
 * Something that exposes a named group of attributes, and possibly
 * operations, to monitoring technology such as JMX. Each Monitorable is
 * wrapped by one MBean.
 */
@Deprecated
public interface Monitorable
{
  /**
   * @return the name of this Monitorable, which is appended to the JMX root
   *         to form the ObjectName of the MBean that wraps it, e.g.
   *         <code>server.peerstats:identifier=0</code>.
   */
  @Deprecated
  String getMonitorableName();

  /**
   * @return all the attributes of this Monitorable.
   */
  @Deprecated
  Collection<MonitorableAttribute> getMonitorableAttributes();

  /**
   * @return the operations that may be invoked through
   *         {@link #getInvokable()}; empty if there are none.
   */
  @Deprecated
  Collection<InvokableOperation> getOperations();

  /**
   * @param name
   *          the name of the attribute to look up.
   * @return the attribute with the given name, or null if there is none.
   */
  @Deprecated
  MonitorableAttribute getMonitorableAttribute(String name);

  /**
   * @return the Invokable that carries out the operations listed by
   *         {@link #getOperations()}, or null if this Monitorable has no
   *         operations.
   */
  @Deprecated
  Invokable getInvokable();
}
