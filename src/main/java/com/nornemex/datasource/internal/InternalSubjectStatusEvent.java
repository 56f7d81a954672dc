package com.nornemex.datasource.internal;

import com.nornemex.datasource.SubjectStatusEvent;

public interface InternalSubjectStatusEvent extends SubjectStatusEvent  {
   /**
    * Gets the serialised form of the status of the subject.
    * 
    * @return the serialised status
    */
    public int getSerialForm();
}
