/*
 * Immutable event that pairs a subject with a SubjectError. Two static maps translate between the
 * five SubjectError values and the integer codes 1 to 5. toSubjectError turns a received code into
 * the enum value, and getCode turns the stored value back into its code.
 */
package com.nornemex.datasource.internal.messaging;

import com.nornemex.datasource.SubjectError;
import com.nornemex.datasource.internal.InternalSubjectErrorEvent;

import java.util.HashMap;
import java.util.Map;

/**
 *         Implementation of a subject error event carrying a {@link SubjectError}
 * 
 */
public class SubjectErrorEventImpl implements InternalSubjectErrorEvent {

  private static final int NOTFOUND = 1;
  private static final int READDENY = 2;
  private static final int WRITEDENY = 3;
  private static final int DELETEOBJECT = 4;
  private static final int UNAVAILABLE = 5;

  /**
   * This map and CODETOSUBJECTERRORMAP must stay inverses of each other, so that a code converted
   * to an error and back yields the same number.
   */
  private static final Map<SubjectError, Integer> SUBJECTERRORTOCODEMAP =
      new HashMap<SubjectError, Integer>() {
        {
          put(SubjectError.NotFound, NOTFOUND);
          put(SubjectError.ReadDeny, READDENY);
          put(SubjectError.WriteDeny, WRITEDENY);
          put(SubjectError.DeleteObject, DELETEOBJECT);
          put(SubjectError.Unavailable, UNAVAILABLE);
        }
      };

  private static final Map<Integer, SubjectError> CODETOSUBJECTERRORMAP =
      new HashMap<Integer, SubjectError>() {
        {
          put(NOTFOUND, SubjectError.NotFound);
          put(READDENY, SubjectError.ReadDeny);
          put(WRITEDENY, SubjectError.WriteDeny);
          put(DELETEOBJECT, SubjectError.DeleteObject);
          put(UNAVAILABLE, SubjectError.Unavailable);
        }
      };

  private final String subject;
  private final SubjectError error;

  /**
   * Constructor for user-built subject error events
   */
  public SubjectErrorEventImpl(String subject, SubjectError error) {
    this.subject = subject;
    this.error = error;
  }

  /**
   * Get a SubjectError based on the int flags received
   * @param flags as received in the data message
   * @return SubjectError enum matching the flags
   */
  public static SubjectError toSubjectError(int flags) {
    // Codes outside 1 to 5 have no entry, so this returns null for them.
    return CODETOSUBJECTERRORMAP.get(flags);
  }

  @Override
  public SubjectError getError() {
    return error;
  }

  @Override
  public String getSubject() {
    return subject;
  }

  @Override
  public int getCode() {
    // The map result is unboxed to int, so an error with no code, such as null, makes this throw
    // NullPointerException.
    return SUBJECTERRORTOCODEMAP.get(this.error);
  }

  @Override
  public String toString() {
    return "SubjectError, Subject: <" + subject + "> Error: " + error;
  }

}
