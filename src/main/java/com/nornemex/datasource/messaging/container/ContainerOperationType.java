package com.nornemex.datasource.messaging.container;

/**
 * An enumeration of the container operation types which represent the
 * update operations of a {@link ContainerMessage}.
 *
 */
public enum ContainerOperationType
{

  /**
   * A {@link ContainerOperation} of type add, used to add a given element to the
   * container and has an associated
   * {@link ContainerOperation#getElementSubject()}.
   */
  ADD,

  /**
   * A {@link ContainerOperation} of type remove, used to remove a given element
   * from the container and has an associated
   * {@link ContainerOperation#getElementSubject()}.
   */
  REMOVE,

  /**
   * A {@link ContainerOperation} of type insert, used to insert a given element
   * to the container and has an associated
   * {@link ContainerOperation#getElementSubject()} and
   * {@link ContainerOperation#getElementPosition()}.
   */
  INSERT,

  /**
   * A {@link ContainerOperation} of type prefixed remove, used to remove the
   * elements from the container whose subjects start with the associated
   * {@link ContainerOperation#getElementSubject()}.
   */
  REMOVE_WITH_PREFIX

}
