package com.nornemex.datasource.messaging.container;

/**
 * Interface for reading the individual elements of a container operation, the contents of
 * which can be retrieved with {@link #getType()}, {@link #getElementSubject()} or
 * {@link #getElementPosition()} depending on the operation type.
 */
public interface ContainerOperation
{

  /**
   * @return the type of this operation
   */
  ContainerOperationType getType();

  /**
   * @return the element subject associated with the message operation
   */
  String getElementSubject();

  /**
   * @return the element position associated with the message operation
   */
  int getElementPosition();
  
  /**
   * Applies a mutation to the {@link ContainerModel} object supplied as an argument, consistent
   * with the specific operation type.
   * @param containerModel The container model on which this update should be applied
   */
  void updateContainer(ContainerModel containerModel);

}
