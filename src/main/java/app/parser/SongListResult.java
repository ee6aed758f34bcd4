package app.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.SongHistory;

/**
 * The map is wrapped read-only, but songs keeps the caller's list, so later changes to that list
 * show through getHistory.
 */
public final class SongListResult extends SongRecord implements SongHistory {
  public final Map<String, SongInfo> songMap;
  public final List<SongInfo> songs;

  public SongListResult(int courseId, int level, String songName, String songNameRuby, String songNameRubySort, SegmentInfo seg,
                 ArrayList<String> fieldNames, ArrayList<SongInfo> songs, HashMap<String, SongInfo> songMap) {
    super(courseId, level, songName, songNameRuby, songNameRubySort, seg, fieldNames, null);
    this.songs=songs;
    this.songMap=Collections.unmodifiableMap(songMap);
  }

  @Override
  public List<SongInfo> getHistory() {
    return songs;
  }

  @Override
  public Map<String, SongInfo> getExtras() {
    return songMap;
  }
}
