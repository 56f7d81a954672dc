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
   * @param type2IndexField the name of the index field of the entry
   * @param type2IndexValue the value of the index field of the entry
   * @return See {@link RecordType2Message}
   */
  RecordType2Message createRecordType2Message(String subject, String type2IndexField, String type2IndexValue);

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
   * @param maxColumns See {@link PageMessage#getWidth()}
   * @param maxRows See {@link PageMessage#getHeight()}
   * @return See {@link PageMessage}
   */
  PageMessage createPageMessage(String subject, int maxColumns,
          int maxRows);

  /**
   * See {@link NewsMessage}
   * 
   * @param subject See {@link NewsMessage#getSubject()}
   * @param headline See {@link NewsMessage#getHeadline()}
   * @param storyReference See {@link NewsMessage#getStoryReference()}
   * @param newsDateTime See {@link NewsMessage#getNewsDateTime()}
   * @return See {@link NewsMessage}
   */
  NewsMessage createNewsMessage(String subject, String headline,
          String storyReference, String newsDateTime);
  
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
   * @param permissionKey See {@link PermissionMessage#getPermissionKey()}
   * @return See {@link PermissionMessage}
   */
  PermissionMessage createPermissionMessage(String subject, String permissionKey);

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
