package com.nornemex.legacydatasrc;

import java.util.HashMap;
import java.util.Map;

/** 
 * Contains the information received via the DS_PEERINFO message.
 *
 */
@Deprecated
public class PeerInfo {
  
  /**
   * Not considered for sending new subs, heartbeating, etc..
   */
  public static final int T_USERMASK = 255;

  /**
   * This peer should be added to active list
   */
  public static final int T_ACTIVE = 1;
  
  /**
   * Published primary source contained on this peer
   */
  public static final int T_CONTRIB = 2;
  
  /**
   * .. for future expansion (string data)
   */
  public static final int T_MSG = 256;
  
  /*
   * Map between String representations of the type flags and
   * their integer values as used internally.
   */
  private final Map<String,Integer> typeMap = new HashMap<String,Integer>() {{
    put("USERMASK",T_USERMASK);
    put("ACTIVE",T_ACTIVE);
    put("CONTRIB",T_CONTRIB);
    put("MSG",T_MSG);
  }};

  /**
   * This flag is designed for a library subscriber that collates 
   * subjects and their field data from one or more peers but may have 
   * missed the enterprise message stream [publisher pushes the stream of 
   * all updates to the uninterested] 
   */
  public static final int F_USERMASK = 255;
  
  public static final int F_SENDFROMSEQ = 1;
  
  public static final int F_SENDFROMFIELD = 2;

  /**
   * Peer has the ability, therefore we should request that it replay to us, 
   * upon reconnect of a peer using T_CONTRIB
   */
  public static final int F_RECVAUTOREPLAY = 4;
  
  /**
   *  For a stub peer connection
   */
  public static final int F_NOCONNECT = 8;
  
  /**
   * This peer should be reconnected to (eg., if it goes down...)
   */
  public static final int F_RECONNECT = 256;
    
  /**
   * This peer should try to reconnect to others if they disappear
   */
  public static final int F_FAILOVER = 512;
    
  /*
   * Map between String representations of the flags and
   * their integer values as used internally.
   */
  private final Map<String,Integer> flagMap = new HashMap<String,Integer>() {{
    put("USERMASK",F_USERMASK);
    put("SENDFROMSEQ",F_SENDFROMSEQ);
    put("SENDFROMFIELD",F_SENDFROMFIELD);
    put("RECVAUTOREPLAY",F_RECVAUTOREPLAY);
    put("NOCONNECT",F_NOCONNECT);
    put("RECONNECT",F_RECONNECT);
    put("FAILOVER",F_FAILOVER);
    }};
  
  /** The ID associated with the peer. */
  private int id = 0;
  
  /** The name associated with the peer. */
  private String name;

  /** The flags associated with the peer. */
  private int flags;
  
  /** The type associated with the peer */
  private int type;
  
  /**
   * Construct a peerinfo object with the given name
   * @param name The name of the peer
   * @deprecated This method is deprecated
   */
  @Deprecated
  public PeerInfo(String name) {
    this.name = name;
  }

  /**
   * getId
   * @return int
   * @deprecated This method is deprecated
   */
  @Deprecated
  public final int getId() {
    return this.id;
  }

  /**
   * getName
   * @return String
   * @deprecated This method is deprecated
   */
  @Deprecated
  public String getName() {
    return name;
  }

  /**
   * Returns the flags
   * @return The flags
   * @deprecated This method is deprecated
   */
  @Deprecated
  public final int getFlags() {
    return flags;
  }
  
  /**
   * Returns the type
   * @return The type
   * @deprecated This method is deprecated
   */
  @Deprecated
  public final int getType() {
    return type;
  }
 

  /**
   * setName
   * @param name The name
   * @deprecated This method is deprecated
   */
  @Deprecated
  public final void setName(String name) {
    this.name = name;
  }

  /**
   * setId
   * @param id The id
   * @deprecated This method is deprecated
   */
  @Deprecated
  public final void setId(int id) {
    this.id = id;
  }
  
  /**
   * Sets the flags.
   * @param flags The flags.
   * @deprecated This method is deprecated
   */
  @Deprecated
  public final void setFlags(int flags) {
    this.flags = flags;
  }
  
  /**
   * Sets the flags.
   * @param flagsConfig The string representing 
   * the configuration
   * @deprecated This method is deprecated
   */
  @Deprecated
  public void setFlags(String flagsConfig) {
    for (String flagString : flagMap.keySet()) {
      if (flagsConfig.contains(flagString)) {
        flags |= flagMap.get(flagString);
      }
    }
  }
  
  /**
   * Sets the type.
   * @param type The type
   * @deprecated This method is deprecated
   */
  @Deprecated
  public final void setType(int type) {
    this.type = type;
  }
  
  /**
   * Sets the type.
   * @param typeConfig The string representing 
   * the configuration
   * @deprecated This method is deprecated
   */
  @Deprecated
  public void setType(String typeConfig) {  
   for (String typeString : typeMap.keySet()) {
      if (typeConfig.contains(typeString)) {
        type |= typeMap.get(typeString);
      }
    }
  }

    
  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Deprecated
  @Override
  public int hashCode() {
  	final int PRIME = 31;
  	int result = 1;
  	result = PRIME * result + flags;
  	result = PRIME * result + id;
  	result = PRIME * result + ((name == null) ? 0 : name.hashCode());
  	result = PRIME * result + type;
  	return result;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Deprecated
  @Override
  public boolean equals(Object obj) {
  	if (this == obj)
  		return true;
  	if (obj == null)
  		return false;
  	if (getClass() != obj.getClass())
  		return false;
  	final PeerInfo other = (PeerInfo) obj;
  	if (flags != other.flags)
  		return false;
  	if (id != other.id)
  		return false;
  	if (name == null) {
  		if (other.name != null)
  			return false;
  	} else if (!name.equals(other.name))
  		return false;
  	if (type != other.type)
  		return false;
  	return true;
  }
  
  /**
   * toString
   * @return java lang String
   * @deprecated This method is deprecated
   */
  @Override
  @Deprecated
  public String toString() {
    StringBuffer buff = new StringBuffer();
    buff.append("PeerInfo@");
    buff.append(hashCode());
    buff.append(": [name=");
    buff.append(name);
    buff.append(", id=");
    buff.append(id);
    buff.append(", type=");
    buff.append(type);
    buff.append(", flags=");
    buff.append(flags);
    buff.append("]");
    return buff.toString();
  }
}
