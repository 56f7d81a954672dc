package com.nornemex.datasource.internal;

import com.nornemex.datasource.SubjectErrorEvent;

public interface InternalSubjectErrorEvent extends SubjectErrorEvent  {
   /**
    * Gets a short code that indicates the cause of the error.
    * 
    * @return a short code
    */
    public int getCode() ;

}
