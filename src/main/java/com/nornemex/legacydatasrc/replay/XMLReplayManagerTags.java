/*
 * Element and attribute names read by the replay manager configuration handler; replayType picks
 * the strategy, and the others feed its constructor and the file name.
 */
package com.nornemex.legacydatasrc.replay;

@Deprecated
public interface XMLReplayManagerTags {
    String REPLAYMANAGER_ELEMENT = "replayManager";
    String REPLAYTYPE_ATTRIBUTE = "replayType";
    String DATESTRING_ATTRIBUTE = "dateString";
    String DATEFORMATCLASS_ATTRIBUTE = "dateFormatClass";
    String FILENAME_ATTRIBUTE = "fileName";
    String SYMBOL_ATTRIBUTE = "symbol";
    String FIELDNUM_ATTRIBUTE = "fieldNum";
    String FIELDVAL_ATTRIBUTE = "fieldVal";
}
