// Stand-in for WebRTC's org.webrtc.VideoSource: a source of frames for a video track. The sink it
// is made with stands in for the native track source that delivers frames to the track.
package org.webrtc;

public class VideoSource {
   private final VideoSink trackSink;

   /**
    * WebRTC's VideoSource is built on a native source, not a Java sink.
    */
   public VideoSource(VideoSink trackSink) {
      this.trackSink = trackSink;
   }

   /** Hands a processed frame on to the track. */
   public static void b(VideoSource source, VideoFrame frame) {
      source.trackSink.onFrame(frame);
   }
}
