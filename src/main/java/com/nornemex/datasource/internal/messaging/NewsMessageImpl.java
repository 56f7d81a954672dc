/*
 * Holds a news item (headline, date/time, optional story reference, tag list and optional
 * permission) and converts it to and from message fields. One constructor takes the values
 * directly. The other reads them from a DSData, matching each field by number and stopping at the
 * separator field. getMessageFields writes the state back out as fields, and toString renders it
 * as text. Tags read from any of several code fields are all written back under the topic code
 * number.
 */
package com.nornemex.datasource.internal.messaging;

import com.nornemex.datasource.internal.fields.FieldImpl;
import com.nornemex.datasource.internal.fields.InternalField;
import com.nornemex.datasource.messaging.news.NewsMessage;
import com.nornemex.datasrc.interfaces.DSData;
import com.nornemex.datasrc.interfaces.DSField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Smart DataSource message containing data
 * appropriate to the news flow. A news message object
 * contains a headline, a date/time, an optional story reference,
 * a list of tags and an optional permission.
 */
public class NewsMessageImpl extends AbstractMessage implements NewsMessage {
    
    static final int NEWS_HEADLINE_FIELDNUM = 0;
    static final int NEWS_STORYREFERENCE_FIELDNUM = 1;
    static final int NEWS_DATETIME_FIELDNUM = 2;
    
    static final int NEWS_AUTHSTR_FIELDNUM = 5;
    static final int NEWS_TOPIC_CODE_FIELDNUM = 101;
    static final int NEWS_PRODUCT_CODE_FIELDNUM = 100;
    static final int NEWS_COMPANY_CODE_FIELDNUM = 102;
    static final int NEWS_USER_CODE_FIELDNUM = 200;
    /**
     * Width of the user code range: numbers 200 through 209 are treated as tag fields.
     */
    static final int NEWS_USER_CODE_MAX = 10;
    /**
     * Field number that ends parsing; fields after it in the DSData are not read.
     */
    static final int DS_FIELDS_SEPARATOR = -65536;
    
    private String headline;
    private String storyReference;
    private String newsDateTime;
    private final List<String> tags = new ArrayList<>();
    
    /**
     * Stays null unless an auth-string field is read or setPermission is called; while it is null,
     * no permission field is written.
     */
    private String permission = null;
    
    /**
     * Create a new NewsMessageImpl with the given attributes
     * @param subject the subject for this NewsMessage
     * @param headline the headline
     * @param storyReference the reference to the story
     * @param newsDateTime the date/time for this story
     */
    public NewsMessageImpl(String subject, String headline, String storyReference, String newsDateTime) {
        super(subject, MessageType.DS_NEWS_TYPE);
        this.headline = headline;
        this.storyReference = storyReference;
        this.newsDateTime = newsDateTime;
    }
    
    /**
     * Create a new NewsMessageImpl from a DS message
     * @param message the DS message from which to create the NewsMessageImpl
     */
    public NewsMessageImpl(DSData message) {
        super(message.getSubject(), MessageType.DS_NEWS_TYPE);
        Collection<MessageFlag> flagsFromMessage = MessageFlag.messageFlagsFromCode(message.getFlags());
        
        isImage = flagsFromMessage.contains(MessageFlag.F_IMAGE);
        
        // A repeated single-value field overwrites the earlier one, so the last headline, date,
        // reference or permission wins; tag fields instead accumulate.
        for (DSField field : message) {
            int fieldNumber = field.getFieldInfo().getNumber();
            if (fieldNumber == NEWS_HEADLINE_FIELDNUM) {
                headline = field.getValue();
            } else if (fieldNumber == NEWS_AUTHSTR_FIELDNUM) {
                permission = field.getValue();
            } else if (fieldNumber == NEWS_DATETIME_FIELDNUM) {
                newsDateTime = field.getValue();
            } else if (fieldNumber == NEWS_STORYREFERENCE_FIELDNUM) {
                storyReference = field.getValue();
            } else if (isNewsCode(fieldNumber)) {
                // Codes are separated by single spaces: "AB CD" gives tags AB and CD, while a
                // double space yields an empty tag between them.
                String[] codes = field.getValue()
                                      .split(" ");
                for (String code : codes) {
                    tags.add(code);
                }
            } else if (fieldNumber == DS_FIELDS_SEPARATOR) {
                break;
            }
        }
    }
    
    /**
     * True for product 100, topic 101, company 102 and user codes 200 to 209; for example 205
     * matches and 210 does not.
     */
    private boolean isNewsCode(int fieldNumber) {
        return fieldNumber == NEWS_PRODUCT_CODE_FIELDNUM || fieldNumber == NEWS_COMPANY_CODE_FIELDNUM
            || fieldNumber == NEWS_TOPIC_CODE_FIELDNUM
            || (fieldNumber >= NEWS_USER_CODE_FIELDNUM && fieldNumber < NEWS_USER_CODE_FIELDNUM + NEWS_USER_CODE_MAX);
    }
    
    @Override
    public List<String> getTags() {
        // Returns the internal list itself, so changes a caller makes show up in later
        // getMessageFields and toString output.
        return tags;
    }
    
    @Override
    public String getHeadline() {
        return headline;
    }
    
    @Override
    public String getStoryReference() {
        return storyReference;
    }
    
    @Override
    public void setStoryReference(String reference) {
        storyReference = reference;
    }
    
    @Override
    public String getNewsDateTime() {
        return newsDateTime;
    }
    
    @Override
    public String getPermission() {
        return permission;
    }
    
    @Override
    public void setPermission(String permission) {
        this.permission = permission;
    }
    
    @Override
    public Collection<MessageFlag> getFlags() {
        List<MessageFlag> flags = new ArrayList<>();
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
        List<InternalField> fields = new ArrayList<>();
        // Headline and date/time are always written, even when null, while story reference and
        // permission are written only when set.
        fields.add(new FieldImpl(NEWS_HEADLINE_FIELDNUM, headline));
        fields.add(new FieldImpl(NEWS_DATETIME_FIELDNUM, newsDateTime));
        
        if (storyReference != null) {
            fields.add(new FieldImpl(NEWS_STORYREFERENCE_FIELDNUM, storyReference));
        }
        
        for (String tag : tags) {
            // Every tag goes out under the topic code number, so a tag read from a product,
            // company or user code field comes back as a topic code.
            fields.add(new FieldImpl(NEWS_TOPIC_CODE_FIELDNUM, tag));
        }
        
        if (permission != null) {
            fields.add(new FieldImpl(NEWS_AUTHSTR_FIELDNUM, permission));
        }
        return fields;
    }
    
    @Override
    public String toString() {
        String format = "News subject: <%s>, Image: <%s>, Headline <%s> DateTime: <%s> StoryReference: <%s> Tags: ";
        StringBuilder builder = new StringBuilder(String.format(format, subject, isImage, headline, newsDateTime,
                                                                storyReference));
        // Each tag is wrapped in angle brackets and appended with no separator, for example
        // <AB><CD>.
        for (String tag : tags) {
            builder.append("<")
                   .append(tag)
                   .append(">");
        }
        return builder.toString();
    }
}
