// Stand-in for WebRTC's org.webrtc.VideoFrame: one video frame, passed on as it is.
package org.webrtc;

/**
 * Empty here; WebRTC's frame carries a buffer, rotation and timestamp.
 */
public class VideoFrame {
}
