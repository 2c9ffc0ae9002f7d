/*
 * Turns one renderer's track group and its per-track support values into an ArrayFrozenList.
 */
package unnamed;

public interface TrackInfoFactory {
   ArrayFrozenList createTasks(int rendererIndex, TrackGroupInfo group, int[] support);
}
