package com.nornemex.datasource.messaging.container;

/**
 * Interface for writing to the data model of a container. The operations of a
 * {@link ContainerMessage} are applied to it through
 * {@link ContainerOperation#updateContainer(ContainerModel)}.
 */
public interface ContainerModel
{

  /**
   * Adds a subject to the end of the container list.
   * 
   * @param elementSubject the subject of a new element added to the
   *          element list
   */
  void addElement(String elementSubject);

  /**
   * Removes an element from the container list.
   * 
   * @param elementSubject the subject of the element to remove
   */
  void removeElement(String elementSubject);

  /**
   * Inserts the specified element at the specified position in the container list.
   * 
   * @param elementSubject the subject of the element to insert
   * @param position the index at which the specified subject is to be inserted
   */
  void insertElement(String elementSubject, int position);

  /**
   * Removes all elements matching the supplied subject prefix.
   * 
   * @param elementSubjectPrefix the common subject prefix to identify the elements
   *          to be removed from the list
   */
  void removeElementsWithPrefix(String elementSubjectPrefix);

}
