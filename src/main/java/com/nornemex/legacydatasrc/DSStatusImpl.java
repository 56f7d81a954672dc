package com.nornemex.legacydatasrc;

import com.nornemex.datasrc.interfaces.DSStatus;
import com.nornemex.legacydatasrc.util.DSDebug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * @deprecated #LEGACY
 * DSStatus is a container for a status message
 */
@Deprecated
class DSStatusImpl implements DSStatus
{
  private static final String UTF_8 = "UTF-8";

  /**
   * @deprecated #LEGACY
   * Packet type - DS_STATUS
   */
  @Deprecated
  protected static final int DS_STATUS=6;

  private LegacyDataSource dataSource;
  private String subject;
  private int type;
  private int flags;
  private String message;
  private int packetSize;

  private ByteArrayOutputStream arrayOut;
  private DataOutputStream dataArrayOut;

  /**
   * @deprecated #LEGACY
   * Construct a DSStatus from a byte array to deserialise
   * @param dataSource The DataSource to send the status through
   * @param data The byte array representing the packet
   */
  @Deprecated
  protected DSStatusImpl(LegacyDataSource dataSource, byte[] data)
  {
    this.dataSource = dataSource;
    DataInputStream inputStream = new DataInputStream(new ByteArrayInputStream(data));
    try
    {
      int len=0;

      // The first short is skipped. toBytes writes the sequence number in this slot.
      inputStream.readShort();    // message sub-type
      flags = inputStream.readShort();    // flags
      type = inputStream.readShort();    // status type
      len=inputStream.readShort();        // size of subject
      byte[] temporary = new byte[len];
      inputStream.readFully(temporary);
      subject = new String(temporary, UTF_8);
      if (this.dataSource != null)
      {
        // With no dataSource, the subject is kept as it was sent.
        setSubject(dataSource.getPatternManager().reverseMapName(subject));
      }
      // Lengths are signed 2-byte reads. A negative one throws, and the 4-byte long-length form is
      // not read here.
      len=inputStream.readShort();            //size of error message
      temporary = new byte[len];
      inputStream.readFully(temporary);
      message = new String(temporary, UTF_8);
    }
    catch (Exception err)
    {
      // Failures are only logged, leaving subject and message possibly null.
      DSDebug.println(err.toString());
    }
  }

  /**
   * @deprecated #LEGACY
   * Construct a status to send to JMS subject
   * @param dataSource The DataSource to send the status through
   * @param subject The JMS subject
   * @param flags The flags for the status
   * @param type The status code type
   * @param message The status message
   */
  @Deprecated
  DSStatusImpl(LegacyDataSource dataSource, String subject, int flags, int type, String message)
  {
    this.dataSource = dataSource;
    // dataSource must not be null. The stored subject is the mapped name, not the one passed in.
    setSubject(dataSource.getPatternManager().mapName(subject));
    this.flags = flags;
    this.type = type;
    // subject and message must be non-null. toBytes and getPacketSize call getBytes on them, and
    // only IOException is caught.
    this.message = message;
    arrayOut = new ByteArrayOutputStream();
    dataArrayOut = new DataOutputStream(arrayOut);
  }

  /**
   * @deprecated #LEGACY
   * Set the JMS subject of the status
   * @param subject The subject to use
   */
  @Deprecated
  public void setSubject(String subject)
  {
    this.subject = subject;
  }

  /**
   * @deprecated #LEGACY
   * Get the subject of the status
   * @return The JMS subject the status is for
   */
  @Deprecated
  @Override
  public String getSubject()
  {
    return(subject);
  }

  /**
   * @deprecated #LEGACY
   * Get the flags of the status
   * @return The flags for the status
   */
  @Deprecated
  @Override
  public int getFlags()
  {
    return(flags);
  }

  /**
   * @deprecated #LEGACY
   * Get the status code
   * @return The status code
   */
  @Deprecated
  @Override
  public int getCode()
  {
    return(type);
  }

  /**
   * @deprecated #LEGACY
   * Get the status message
   * @return The message that accompanies the status code.
   */
  @Deprecated
  @Override
  public String getMessage()
  {
    return(message);
  }

  /**
   * @deprecated #LEGACY
   * Send a status message just to get to a given peer
   * @param peerIndex Index of peer; also the Peer ID
   */
  @Deprecated
  @Override
  public void sendToPeer(int peerIndex)
  {
    dataSource.sendToPeer(peerIndex, this);
  }

  /**
   * @deprecated #LEGACY
   * Override to bypass internal queues
   */
  @Deprecated
  @Override
  public void sendDirect()
  {
    dataSource.sendDirect(this);
  }

  /**
   * @deprecated #LEGACY
   * Send the data to all the peers or to a custom handler if one has been set
   */
  @Deprecated
  @Override
  public void send()
  {
    dataSource.send(this);
  }

  /**
   * @deprecated #LEGACY
   * Serialise the status to a byte array
   * @return A byte array representation of the status packet
   */
  @Deprecated
  @Override
  synchronized public byte[] toBytes()
  {
    // Synchronized because arrayOut is reset and reused on every call.
    byte[] bytes;
    int size;
    try
    {
      packetSize = getPacketSize();
      arrayOut.reset();
      // Unlike DSRequest, the leading zero and type are always written. The size is then 2 bytes,
      // or 4 bytes with the top bit set, so the header is 6 or 8 bytes.
      dataArrayOut.writeShort(0); // Leading zero
      dataArrayOut.writeShort(DS_STATUS); // Packet type
      if ((packetSize & ~0x7FFF) == 0) {
        dataArrayOut.writeShort(packetSize); // Packet size
      } else {
        packetSize = packetSize | 0x80000000;
        dataArrayOut.writeInt(packetSize); // Packet size
        // Clear the marker bit again so packetSize holds the plain byte count.
        packetSize = packetSize & 0x7FFFFFFF;
      }

      // Each call takes a new sequence number, so serialising the same status twice gives
      // different bytes.
      dataArrayOut.writeShort(LegacyDataSource.nextSequenceNumber()); // Sequence Number

      dataArrayOut.writeShort(this.flags); // Flags
      dataArrayOut.writeShort(type); // Status Type
      bytes = getSubject().getBytes(UTF_8);
      size = bytes.length;
      // Above 15 bits, the length is written as 4 bytes with the top bit set, matching
      // getPacketSize.
      if ((size & ~0x7FFF) == 0) {
        dataArrayOut.writeShort(size); // Length of Subject
      } else {
        dataArrayOut.writeInt(size | 0x80000000); // Long length of Subject
      }
      dataArrayOut.write(bytes);
      bytes = message.getBytes(UTF_8);
      size = bytes.length;
      if ((size & ~0x7FFF) == 0) {
        dataArrayOut.writeShort(size); // Length of Message
      } else {
        dataArrayOut.writeInt(size | 0x80000000); // Long length of Message
      }
      dataArrayOut.write(bytes);
      dataArrayOut.flush();
    }
    catch (IOException err)
    {
      DSDebug.println(err.toString());
    }
    return(arrayOut.toByteArray());
  }

  /**
   * @deprecated #LEGACY
   * Get the size of the status packet
   * @return The size of the packet
   */
  @Deprecated
  private int getPacketSize() throws UnsupportedEncodingException
  {
    int packetSize = 0;
    int strLength;

    // This counts from the sequence-number slot and excludes the header. For example, subject
    // "a.b" with an empty message gives 6 + (2+3) + (2+0) = 13.
    packetSize = 2; //sub-message type
    packetSize += 2;  //flags
    packetSize += 2;  //status type
    strLength = subject.getBytes(UTF_8).length;
    if ((strLength & ~0x7FFF) == 0)
    {
      packetSize += 2;
    }
    else
    {
      packetSize += 4;
    }
    packetSize += strLength;
    strLength = message.getBytes(UTF_8).length;
    if ((strLength & ~0x7FFF) == 0)
    {
      packetSize += 2;
    }
    else
    {
      packetSize += 4;
    }
    packetSize += strLength;
    return(packetSize);
  }

  @Deprecated
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("DSStatusImpl [flags=");
    builder.append(flags);
    builder.append(", message=");
    builder.append(message);
    builder.append(", subject=");
    builder.append(subject);
    builder.append(", type=");
    builder.append(type);
    builder.append("]");
    return builder.toString();
  }
}
