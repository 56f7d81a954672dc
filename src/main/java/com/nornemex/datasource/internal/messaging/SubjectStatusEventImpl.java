package com.nornemex.datasource.internal.messaging;

import com.nornemex.datasource.SubjectStatus;
import com.nornemex.datasource.internal.InternalSubjectStatusEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Implementation of a subject status event carrying a {@link SubjectStatus}
 */
public class SubjectStatusEventImpl implements InternalSubjectStatusEvent {

  // serial form constants
  public static final int INFO_SERIAL_FORM = 0;
  public static final int STALE_SERIAL_FORM = 1;
  public static final int OK_SERIAL_FORM = 4;

  // converter maps
  private static final Map<SubjectStatus, Integer> STATUS_TO_SERIAL_FORM_MAP =
      new HashMap<SubjectStatus, Integer>() {
        {
          put(SubjectStatus.Info, INFO_SERIAL_FORM);
          put(SubjectStatus.Stale, STALE_SERIAL_FORM);
          put(SubjectStatus.Ok, OK_SERIAL_FORM);
        }
      };

  private static final Map<Integer, SubjectStatus> SERIAL_FORM_TO_STATUS_MAP = new HashMap<Integer, SubjectStatus>() {
    {
      put(INFO_SERIAL_FORM, SubjectStatus.Info);
      put(STALE_SERIAL_FORM, SubjectStatus.Stale);
      put(OK_SERIAL_FORM, SubjectStatus.Ok);
    }
  };

  private final String subject;
  private final SubjectStatus status;
  private final String message;

  /**
   * Constructor for user-built subject status events
   */

  SubjectStatusEventImpl(String subject, SubjectStatus status, String message) {
    this.subject = subject;
    this.status = status;
    this.message = message;
  }

  /**
   * Translates from the int value, received in message, to the appropriate subject status
   * 
   * @param serialForm the int value received in the message
   * @return the status object
   */
  public static SubjectStatus fromSerialForm(int serialForm) {
    return SERIAL_FORM_TO_STATUS_MAP.get(serialForm);
  }

  /**
   * @return the message
   */
  @Override
  public String getMessage() {
    return message;
  }

  /**
   * @return the subject
   */
  @Override
  public String getSubject() {
    return subject;
  }

  /**
   * @return the status
   */
  @Override
  public SubjectStatus getStatus() {
    return status;
  }

  /**
   * @return the serial form of the status
   */
  @Override
  public int getSerialForm() {
    Integer serialForm = STATUS_TO_SERIAL_FORM_MAP.get(status);
    if (serialForm != null) {
      return serialForm;
    } else {
      throw new IllegalArgumentException("Cannot send unrecognised status: <" + status + ">");
    }
  }

  @Override
  public String toString() {
    return "SubjectStatus, Subject: " + subject + " Status: " + status + " Message: <" + message
        + ">";
  }

}
