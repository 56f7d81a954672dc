package com.nornemex.legacydatasrc;

import com.nornemex.datasrc.interfaces.DSSerializable;
import com.nornemex.legacydatasrc.util.DSDebug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * @deprecated #LEGACY
 * Class to represent an incoming request for JMS subjects
 */
@Deprecated
class DSRequest implements DSSerializable
{
  private static final String UTF_8 = "UTF-8";

  /**
   * @deprecated #LEGACY
   * Message type of subscribe request, a DS_SUBJREQ
   */
  @Deprecated
  protected static final int DS_SUBJREQ = 3;

  /**
   * @deprecated #LEGACY
   * The DataSource object
   */
  @Deprecated
  protected LegacyDataSource dataSource;

  /**
   * @deprecated #LEGACY
   * Flags for the request
   */
  @Deprecated
  protected int flags;

  /**
   * @deprecated #LEGACY
   * Message type
   */
  @Deprecated
  protected int type;

  /**
   * @deprecated #LEGACY
   * The subjects in the request
   */
  @Deprecated
  protected String[] subjects;

  /**
   * @deprecated #LEGACY
   * Packet size of request
   */
  @Deprecated
  protected int packetSize;

  /**
   * @deprecated #LEGACY
   * An output stream to take the request message
   */
  @Deprecated
  protected ByteArrayOutputStream arrayOut;

  /**
   * @deprecated #LEGACY
   * Data output stream writing to arrayOut
   */
  @Deprecated
  protected DataOutputStream dataArrayOut;


  /**
   * @deprecated #LEGACY
   * Construct a DSRequest from a byte buffer
   * @param dataSource The DataSource object
   * @param buffer The byte buffer to parse for request info
   */
  @Deprecated
  protected DSRequest(LegacyDataSource dataSource, byte[] buffer)
  {
    this.dataSource = dataSource;
    // The buffer must start at the flags field, because the header that toBytes writes before
    // flags is not read here.
    DataInputStream inputStream = new DataInputStream(new ByteArrayInputStream(buffer));

    try
    {
      int len = 0;
      int count = 0;

      // These are signed 2-byte reads. A negative count or length throws, which ends parsing.
      flags = inputStream.readShort();
      type = inputStream.readShort();
      count = inputStream.readShort();
      subjects = new String[count];
      DSDebug.println("flags="+flags+" type="+type+" count="+count);
      for(int i=0;i<count;i++)
      {
        // Only 2-byte lengths are read here; the 4-byte form that toBytes can write is not
        // handled.
        len = inputStream.readShort();
        byte[] temporary = new byte[len];
        inputStream.readFully(temporary);
        subjects[i] = new String(temporary, UTF_8);

        // reverse map name now that it is in a convenient String
        if (dataSource != null)
        {
          subjects[i] = dataSource.getPatternManager().reverseMapName(subjects[i]);
        }
        DSDebug.println("Len="+len+" String="+subjects[i]);
      }
    }
    catch (Exception err)
    {
      // Failures are only logged. The object still exists, with subjects null or with later
      // entries null.
      DSDebug.println(err.toString());
    }
  }

  /**
   * @deprecated #LEGACY
   * Get the subjects in the packet
   * @return String array containing subjects
   */
  @Deprecated
  String[] getSubjects()
  {
    return(subjects);
  }

  /**
   * @deprecated #LEGACY
   * Get the packet's size
   * @return size of the data packet
   */
  @Deprecated
  protected int getPacketSize() throws UnsupportedEncodingException
  {
    int packetSize=0;
    int subjectLength;

    // 6 bytes for flags, sub-type and subject count. The header written before them is not
    // counted.
    packetSize+=2;
    packetSize+=2;
    packetSize+=2;
    for(int i=0;i<subjects.length;i++)
    {
      subjectLength = subjects[i].getBytes(UTF_8).length;
      // A length needs the 4-byte form once it no longer fits in 15 bits. For example, "ab" and
      // "xyz" give 6 + (2+2) + (2+3) = 15.
      if ((subjectLength & ~0x7FFF) == 0)
      {
        packetSize += 2;
      }
      else
      {
        packetSize += 4;
      }
      packetSize += subjectLength;
    }
  return(packetSize);
  }

  /**
   * @deprecated #LEGACY
   * Construct a DSRequest from subjects
   * @param dataSource The DataSource object
   * @param subjects The subjects to request
   */
  @Deprecated
  protected DSRequest(LegacyDataSource dataSource, String[] subjects)
  {
    this.dataSource = dataSource;
    // Names are mapped in place, so the caller's array is changed too. dataSource must not be null
    // here.
    for (int i = 0; i < subjects.length; ++i)
    {
      subjects[i] = dataSource.getPatternManager().mapName(subjects[i]);
    }
    this.subjects = subjects;
    arrayOut = new ByteArrayOutputStream();
    dataArrayOut = new DataOutputStream(arrayOut);
    init();
  }

  /**
   * @deprecated #LEGACY
   * Initialise variables
   */
  @Deprecated
  protected void init()
  {
    type = DS_SUBJREQ;
  }

  /**
   * @deprecated #LEGACY
   * Serialise the packet to a byte array
   * @return Array of bytes representing the packet
   */
  @Deprecated
  @Override
  public synchronized byte[] toBytes()
  {
    // Synchronized because arrayOut is reset and reused on every call.
    byte[] bytes;
    int size;
    try
    {
      packetSize = getPacketSize();
      arrayOut.reset();
      // Small packets start with 0, type and size. Large ones start with type, then a 4-byte size
      // with the top bit set. A nonzero first short (type is 3) tells them apart. For example,
      // 40000 is written as 0x80009C40.
      if ((packetSize & ~0x7FFF) == 0) {
        dataArrayOut.writeShort(0); // Leading zero to signify non extended packet size
        dataArrayOut.writeShort(type); // Packet type
        dataArrayOut.writeShort(packetSize); // Packet size
      } else {
        dataArrayOut.writeShort(type); // Packet type
        packetSize = packetSize | 0x80000000;
        dataArrayOut.writeInt(packetSize); // Packet size
        // Clear the marker bit again so getMessageSize reports the plain byte count.
        packetSize = packetSize & 0x7FFFFFFF;
      }

      dataArrayOut.writeShort(flags); // Flags
      // type appears twice: once as the packet type and once as the sub-type.
      dataArrayOut.writeShort(type); // Sub-type
      dataArrayOut.writeShort(subjects.length); // Number of Subjects
      for(int i=0;i<subjects.length;i++)
      {
        bytes = subjects[i].getBytes(UTF_8);
        size = bytes.length;
        if ((size & ~0x7FFF) == 0)
        {
          dataArrayOut.writeShort(size);
        }
        else
        {
          size = size | 0x80000000;
          dataArrayOut.writeInt(size);
        }
        dataArrayOut.write(bytes);
      }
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
   * Get the message type
   */
  @Deprecated
  int getMessageType()
  {
    return(type);
  }

  /**
   * @deprecated #LEGACY
   * Get the message size
   */
  @Deprecated
  int getMessageSize()
  {
    return(packetSize);
  }
}
