/*
 * Collects the tracks an extractor creates, keyed by id in creation order, together with the
 * end-of-tracks flag and the seek map.
 */
package unnamed;

import java.util.LinkedHashMap;

/**
 * An extractor's output: its tracks by id, whether all tracks are known, and the seek map.
 */
public final class ExtractorSink {
   public final LinkedHashMap<Integer, SampleTrack> tracks = new LinkedHashMap<>();
   public boolean tracksEnded;
   public SeekMap seekMap;

   /** The track with this id, created on first use. type is 1 for audio. */
   public SampleTrack track(int id, int type) {
      // The type matters only when a track is first created; a later call with the same id returns
      // the existing track, whatever type it passes.
      SampleTrack track = this.tracks.get(id);
      if (track == null) {
         track = new SampleTrack(id, type);
         this.tracks.put(id, track);
      }
      return track;
   }

   /** No more tracks will be added. */
   public void endTracks() {
      this.tracksEnded = true;
   }

   public void setSeekMap(SeekMap seekMap) {
      this.seekMap = seekMap;
   }
}
