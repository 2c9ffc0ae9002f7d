/*
 * Bundles one track choice: the renderer, the group and the track's index in it, the selection
 * parameters, and the support level the renderer reported.
 */
package unnamed;

/** One track of a group that a renderer may be given, with its support level from the renderer. */
public final class TrackCandidate {
   public final int rendererIndex;
   public final TrackGroupInfo group;
   public final int trackIndex;
   public final SelectionParameters parameters;
   public final int support;

   public TrackCandidate(int rendererIndex, TrackGroupInfo group, int trackIndex, SelectionParameters parameters, int support) {
      this.rendererIndex = rendererIndex;
      this.group = group;
      this.trackIndex = trackIndex;
      this.parameters = parameters;
      this.support = support;
   }
}
