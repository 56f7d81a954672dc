/*
 * Holds a screen-style page of positioned text cells, built either by the caller from a subject
 * and size or decoded from a received DSData. Each cell is keyed by a field number with the column
 * in bits 8–15 and the row in bits 0–7. The decoding constructor splits field numbers that way,
 * and getMessageFields packs them back the same way. For image messages, one extra leading field
 * carries the page width, height and page type.
 */
package com.nornemex.datasource.internal.messaging;

import com.nornemex.datasource.internal.fields.FieldImpl;
import com.nornemex.datasource.internal.fields.InternalField;
import com.nornemex.datasource.messaging.page.PageElement;
import com.nornemex.datasource.messaging.page.PageMessage;
import com.nornemex.datasrc.fields.FieldInfo;
import com.nornemex.datasrc.interfaces.DSData;
import com.nornemex.datasrc.interfaces.DSField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class PageMessageImpl extends AbstractMessage implements PageMessage {
  private static final int BYTE_MASK = 0xff;
  private static final int COLUMN_SHIFT = 8;
  private int maxX;
  private int maxY;
  private List<PageElement> elements = new ArrayList<PageElement>();
  private String pageType = "";

  static final int SMALLPAGE_MAXX = 64;
  static final int SMALLPAGE_MAXY = 14;
  static final String SMALLPAGE_TYPE = "218";
  static final int LARGEPAGE_MAXX = 80;
  static final int LARGEPAGE_MAXY = 25;
  static final String LARGEPAGE_TYPE = "25";
  
  /**
   * Constructor for User built Page message
   */

  public PageMessageImpl(String subject, int maxX, int maxY) {
    super(subject, MessageType.DS_PAGE_TYPE);
    this.maxX = maxX;
    this.maxY = maxY;

    // Only an exact 64 by 14 size gets the small page type; every other size, including mismatched
    // pairs such as 64 by 25, falls back to the large type.
    if (this.maxX == SMALLPAGE_MAXX && this.maxY == SMALLPAGE_MAXY) {
      pageType = SMALLPAGE_TYPE;
    } else {
      pageType = LARGEPAGE_TYPE;
    }
  }

  /**
   * Constructor for received Page message
   * 
   * @param message
   *          The low level message we need to decode into PageMessage
   */

  public PageMessageImpl(DSData message) {
    super(message.getSubject(), MessageType.DS_PAGE_TYPE);

    Collection<MessageFlag> flagsFromMessage = MessageFlag.messageFlagsFromCode(message.getFlags());

    isImage = flagsFromMessage.contains(MessageFlag.F_IMAGE);

    // These -1 values stay in place when the message is not an image, because only the image's
    // first field carries the page size.
    maxX = -1;
    maxY = -1;
    FieldInfo fInfo;
    int x, y;
    boolean firstField = true;

    for (DSField field : message) {

      // For image messages the first field number encodes the size rather than a cell: 0x500E
      // gives height 0x0E (14) and width 0x50 (80), and its value becomes the page type.
      if (firstField && isImage) {// first field contains page size info

        fInfo = field.getFieldInfo();
        maxY = fInfo.getNumber() & BYTE_MASK;
        maxX = (fInfo.getNumber() >> COLUMN_SHIFT) & BYTE_MASK;
        pageType = field.getValue();
        firstField = false;

      } else {
        fInfo = field.getFieldInfo();
        // For example, field number 1283 (0x0503) decodes to column 5 and row 3.
        x = (fInfo.getNumber() >> COLUMN_SHIFT) & BYTE_MASK; // col number
        y = (fInfo.getNumber()) & BYTE_MASK; // row number
        elements.add(new PageElementImpl(x, y, field.getValue()));
        firstField = false;
      }

    }

  }

  @Override
  public Collection<MessageFlag> getFlags() {
    List<MessageFlag> flags = new ArrayList<MessageFlag>();

    // Flags are derived from the image and non-active state held in AbstractMessage rather than
    // stored as a list.
    if (isImage) {
      flags.add(MessageFlag.F_IMAGE);
    }

    if (isNonActive) {
      flags.add(MessageFlag.F_NONACTIVE);
    }

    return flags;
  }

  @Override
  public MessageType getMessageType() {
    return MessageType.DS_PAGE_TYPE;
  }

  @Override
  public List<InternalField> getMessageFields() {
    List<InternalField> retFields = new ArrayList<InternalField>();

    if (isImage) {
      // Shift binds tighter than OR, so an 80 by 25 page is encoded as 25 | (80 << 8) = 20505, the
      // same layout the decoding constructor reads.
      retFields.add(new FieldImpl(maxY | maxX << COLUMN_SHIFT, pageType));
    }

    for (PageElement elem : elements) {
      retFields.add(new FieldImpl(elem.getRow() | (elem.getColumn() << COLUMN_SHIFT), elem.getText()));
    }

    return retFields;
  }

  @Override
  public void setContent(int column, int row, String content) {
    // Cells are appended, so writing the same column and row twice keeps both entries and both are
    // sent.
    elements.add(new PageElementImpl(column, row, content));
  }

  @Override
  public int getWidth() {
    return maxX;
  }

  @Override
  public void setWidth(final int width) {
    // Changing the width or height does not recompute pageType; only the user-built constructor
    // derives it from the size.
    maxX = width;
  }

  @Override
  public int getHeight() {
    return maxY;
  }

  @Override
  public void setHeight(final int height) {
    maxY = height;
  }

  @Override
  public String getPageType() {
    return pageType;
  }

  @Override
  public void setPageType(final String pageType) {
    this.pageType = pageType;
  }

  @Override
  public List<PageElement> getUpdatedElements() {
    // The view is read-only but backed by the live list, so cells added later through setContent
    // appear in it.
    return Collections.unmodifiableList(elements);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder(String.format(
        "PageMessage, Subject=<%s> Image=%s Type=%s MaxX=%s MaxY=%s", subject, isImage, pageType,
        maxX, maxY));

    for (PageElement elem : elements) {
      sb.append(", ").append(elem);
    }

    return sb.toString();
  }
}
