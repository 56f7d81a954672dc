/*
 * Represents a story, a body of text sent as one numbered field. Received messages are rebuilt by
 * concatenating field values in order, and a start field also marks the message as an image. For
 * sending, getMessageFields emits the whole text as a single start field when the message is an
 * image, or as a continuation field otherwise.
 */
package com.nornemex.datasource.internal.messaging;

import com.nornemex.datasource.internal.DataSourceState;
import com.nornemex.datasource.internal.fields.FieldImpl;
import com.nornemex.datasource.internal.fields.InternalField;
import com.nornemex.datasource.messaging.story.StoryMessage;
import com.nornemex.datasrc.fields.FieldInfo;
import com.nornemex.datasrc.interfaces.DSData;
import com.nornemex.datasrc.interfaces.DSField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;

public class StoryMessageImpl extends AbstractMessage implements StoryMessage {
  /**
   * Field number that begins a story and marks the message as an image; STORY_CONTINUATION numbers
   * the text appended after it.
   */
  private static final int STORY_START = 0;
  private static final int STORY_CONTINUATION = 1;
  private String text = "";

  /**
   * Constructor for User built Story message
   */

  public StoryMessageImpl(String subject, String text) {
    super(subject, MessageType.DS_STORY_TYPE);
    this.text = text;
    this.isImage = false;
  }

  /**
   * Constructor for received Story message
   * 
   * @param message
   *          The low level message we need to decode into StoryMessage
   */

  public StoryMessageImpl(DataSourceState state, DSData message) {
    super(message.getSubject(), MessageType.DS_STORY_TYPE);

    this.isImage = false;

    for (DSField field : message) {
      FieldInfo info = field.getFieldInfo();

      switch (info.getNumber()) {
      case STORY_START:
        // A start field replaces any text gathered so far; for example, fields 0="Hello " then
        // 1="world" give the text "Hello world" with image true.
        this.isImage = true;
        this.text = field.getValue();
        break;
      case STORY_CONTINUATION:
        // Continuation fields that arrive with no start field append to the initial empty text,
        // and the message stays non-image.
        this.text += field.getValue();
        break;
      default:
        state.getLogger().log(Level.WARNING,
            "Received an unhandled field: number=<{0}> value=<{1}>",
            new Object[] { info.getName(), field.getValue() });
        break;
      }
    }
  }

  @Override
  public String getText() {

    return text;
  }

  @Override
  public Collection<MessageFlag> getFlags() {
    List<MessageFlag> flags = new ArrayList<MessageFlag>();

    if (isImage) {
      flags.add(MessageFlag.F_IMAGE);
    }

    if (isNonActive) {
      flags.add(MessageFlag.F_NONACTIVE);
    }

    return flags;
  }

  @Override
  public List<InternalField> getMessageFields() {
    // The whole text goes out in one field, so a received multi-field story is re-sent as a single
    // field.
    int fieldnum = this.isImage ? STORY_START : STORY_CONTINUATION;

    List<InternalField> result = new ArrayList<InternalField>();
    result.add(new FieldImpl(fieldnum, getText()));

    return result;
  }

  @Override
  public String toString() {

    return "Story, Subject=<" + subject + ">, Image=" + isImage + ", Text=<" + text + ">";
  }

}
