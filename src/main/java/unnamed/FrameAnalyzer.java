/*
 * Processes one camera frame handed to it for analysis.
 */
package unnamed;

public interface FrameAnalyzer {
   void analyzeImage(AnalysisImage frame);
}
