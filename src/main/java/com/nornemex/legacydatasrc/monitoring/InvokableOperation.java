package com.nornemex.legacydatasrc.monitoring;

import javax.management.MBeanParameterInfo;

/**
 * Represents an operation that may be invoked on some remote system that
 * has some way of monitoring attributes on a live system. i.e. JMX.
 * 
 */
@Deprecated
public class InvokableOperation
{
  private String name;
  private String description;
  private MBeanParameterInfo[] signature;
  private String type;
  private int impact;
  @Deprecated
  public InvokableOperation(
      final String name
    , final String description
    , final MBeanParameterInfo[] signature
    , final String type
    , final int impact
    )
  {
    this.name = name;
    this.description = description;
    this.signature = signature;
    this.type = type;
    this.impact = impact;
  }
  /**
   * The name of this operation. i.e. it's method name.
   * @return returns the name of the operation.
   */
  @Deprecated
  public String getName()
  {
    return name;
  }
  /**
   * @return a description of the operation's behaviour.
   */
  @Deprecated
  public String getDescription()
  {
    return description;
  }
  /**
   * The signature of the operation to perform.
   * @return the MBeanParameterInfo array representing the formal signature
   *  of this operation.
   */
  @Deprecated
  public MBeanParameterInfo[] getSignature()
  {
    return signature;
  }
  /**
   * The return type of the operation.
   * @return the name of the return type of this operation.
   */
  @Deprecated
  public String getReturnType()
  {
    return type;
  }
  /**
   * The effect that this operation will have on the state of the system.
   * @return an enumerated value describing the impact.
   */
  @Deprecated
  public int getImpact()
  {
    return impact;
  }
}
