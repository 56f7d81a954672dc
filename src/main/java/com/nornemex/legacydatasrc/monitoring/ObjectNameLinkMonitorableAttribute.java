package com.nornemex.legacydatasrc.monitoring;

import com.nornemex.management.jmx.relations.links.ObjectNameLink;

/**
 * An attribute that stands for a link to another MBean, such as the link
 * from a peer to its message queue. Its type is {@link ObjectNameLink}; no
 * link is set, so its value is null.
 */
@Deprecated
public class ObjectNameLinkMonitorableAttribute extends AbstractMonitorableAttribute
{
  /**
   * @param name
   *          the name of the attribute.
   * @param description
   *          the description of the attribute.
   * @param canRead
   *          whether or not this attribute is readable.
   * @param canWrite
   *          whether or not this attribute is writeable.
   */
  @Deprecated
  public ObjectNameLinkMonitorableAttribute(final String name,
                                            final String description,
                                            final boolean canRead,
                                            final boolean canWrite)
  {
    super(name, description, ObjectNameLink.class, canRead, canWrite);
  }

  /**
   * @return null: no link is held.
   */
  @Deprecated
  public Object getValue()
  {
    return null;
  }
}
