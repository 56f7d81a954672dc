/*
 * Adds to ContainerOperation the conversion of an operation into a single message field.
 */
package com.nornemex.datasource.internal.messaging;

import com.nornemex.datasource.internal.fields.InternalField;
import com.nornemex.datasource.messaging.container.ContainerOperation;

interface InternalContainerOperation extends ContainerOperation {
    InternalField toInternalField();
}
