package com.nornemex.datasource.messaging.container;

import com.nornemex.datasource.messaging.Message;

import java.util.List;

/**
 * Interface for creating and processing container messages.<br>
 * <br>
 * Each message holds a list of operations which can be applied to a
 * {@link ContainerModel} object.<br>
 * <br>
 * If {@link #isImage()} is true, the current state of the container should be cleared before
 * executing the operations from the {@link ContainerOperation} list.
 * <br>
 */
public interface ContainerMessage extends Message
{

  /**
   * @return the list of container element adds, inserts or removes held by this message
   */
  List<ContainerOperation> getOperations();

  /**
   * Appends a {@link ContainerOperation} object to the list of operations represented
   * by the current instance of this interface, of type
   * {@link ContainerOperationType#ADD}, with the supplied
   * {@link ContainerOperation#getElementSubject()}. <br>
   * <br>
   * See {@link #getOperations()} for more details.<br>
   * 
   * @param elementSubject the subject of a new element appended
   *          to the element list
   *          
   * @see ContainerModel#addElement(String)
   */
  void addElement(String elementSubject);

  /**
   * Appends a {@link ContainerOperation} object, of type
   * {@link ContainerOperationType#REMOVE}, with the supplied
   * {@link ContainerOperation#getElementSubject()}. <br>
   * <br>
   * See {@link #getOperations()} for more details.<br>
   * 
   * @param elementSubject the subject of an element to remove
   *          from the element list
   *          
   * @see ContainerModel#removeElement(String)
   */
  void removeElement(String elementSubject);

  /**
   * Appends a {@link ContainerOperation} object, of type
   * {@link ContainerOperationType#INSERT}, with the supplied
   * {@link ContainerOperation#getElementSubject()} and an
   * {@link ContainerOperation#getElementPosition()} equal to the supplied position. <br>
   * <br>
   * See {@link #getOperations()} for more details.<br>
   * 
   * @param elementSubject the subject of an element to be inserted
   *          at the requested position in the element list
   * @param position the requested position for the element within
   *          the element list
   *          
   * @see ContainerModel#insertElement(String, int)
   */
  void insertElement(String elementSubject, int position);

  /**
   * Appends a {@link ContainerOperation} object, of type
   * {@link ContainerOperationType#REMOVE_WITH_PREFIX}, with the supplied
   * {@link ContainerOperation#getElementSubject()}, for removal of the elements
   * with a common prefix. <br>
   * <br>
   * See {@link #getOperations()} for more details.<br>
   * 
   * @param elementSubjectPrefix the common prefix of the subjects to remove from the list
   * 
   * @see ContainerModel#removeElementsWithPrefix(String)
   */
  void removeElementsWithPrefix(String elementSubjectPrefix);

}
