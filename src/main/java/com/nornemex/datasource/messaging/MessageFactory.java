package com.nornemex.datasource.messaging;

import com.nornemex.datasource.SubjectError;
import com.nornemex.datasource.SubjectErrorEvent;
import com.nornemex.datasource.SubjectStatus;
import com.nornemex.datasource.SubjectStatusEvent;
import com.nornemex.datasource.messaging.container.ContainerMessage;
import com.nornemex.datasource.messaging.news.NewsMessage;
import com.nornemex.datasource.messaging.page.PageMessage;
import com.nornemex.datasource.messaging.permission.PermissionMessage;
import com.nornemex.datasource.messaging.record.RecordType1Message;
import com.nornemex.datasource.messaging.record.RecordType2Message;
import com.nornemex.datasource.messaging.record.RecordType3Message;
import com.nornemex.datasource.messaging.story.StoryMessage;

/**
 * Interface for factory implementation which create the following:<br>
 * - {@link RecordType1Message}, {@link RecordType2Message}, {@link RecordType3Message}<br>
 * - {@link PageMessage}<br>
 * - {@link NewsMessage}<br>
 * - {@link StoryMessage}<br>
 * - {@link PermissionMessage}<br>
 * - {@link ContainerMessage}<br>
 * - {@link SubjectErrorEvent}<br>
 * - {@link SubjectStatusEvent}<br>
 * 
 */
public interface MessageFactory
{

  /**
   * See {@link RecordType1Message}
   * 
   * @param subject the subject of the message
   * @return See {@link RecordType1Message}
   */
  RecordType1Message createRecordType1Message(String subject);

  /**
   * See {@link RecordType2Message}
   * 
   * @param subject the subject of the message
   * @param value the value of the message
   * @param text the text of the message
   * @return See {@link RecordType2Message}
   */
  RecordType2Message createRecordType2Message(String subject, String value, String text);

  /**
   * See {@link RecordType3Message}
   * 
   * @param subject the subject of the message
   * @return See {@link RecordType3Message}
   */
  RecordType3Message createRecordType3Message(String subject);

  /**
   * See {@link PageMessage}
   * 
   * @param subject See {@link PageMessage#getSubject()}
   * @param pageNumber the page number
   * @param pageSize the page size
   * @return See {@link PageMessage}
   */
  PageMessage createPageMessage(String subject, int pageNumber,
          int pageSize);

  /**
   * See {@link NewsMessage}
   * 
   * @param subject See {@link NewsMessage#getSubject()}
   * @param newsDateTime See {@link NewsMessage#getNewsDateTime()}
   * @param tags See {@link NewsMessage#getTags()}
   * @param headline See {@link NewsMessage#getHeadline()}
   * @return See {@link NewsMessage}
   */
  NewsMessage createNewsMessage(String subject, String newsDateTime,
          String tags, String headline);
  
  /**
   * See {@link StoryMessage}
   * 
   * @param subject See {@link StoryMessage#getSubject()}
   * @param story the story text
   * @return See {@link StoryMessage}
   */
  StoryMessage createStoryMessage(String subject, String story);

  /**
   * See {@link PermissionMessage}
   * 
   * @param subject See {@link PermissionMessage#getSubject()}
   * @param permission the permission data
   * @return See {@link PermissionMessage}
   */
  PermissionMessage createPermissionMessage(String subject, String permission);

  /**
   * See {@link ContainerMessage}
   * 
   * @param subject See {@link ContainerMessage#getSubject()}
   * @return See {@link ContainerMessage}
   */
  ContainerMessage createContainerMessage(String subject);

  /**
   * See {@link SubjectErrorEvent}
   * 
   * @param subject See {@link SubjectErrorEvent#getSubject()}
   * @param error the subject error
   * @return See {@link SubjectErrorEvent}
   */
  SubjectErrorEvent createSubjectErrorEvent(String subject,
          SubjectError error);

  /**
   * See {@link SubjectStatusEvent}
   * 
   * @param subject See {@link SubjectStatusEvent#getSubject()}
   * @param status the subject status
   * @param description a description of the status
   * @return See {@link SubjectStatusEvent}
   */
  SubjectStatusEvent createSubjectStatusEvent(String subject,
          SubjectStatus status, String description);

}
