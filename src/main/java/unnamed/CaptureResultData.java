/*
 * Holds the autofocus, auto-exposure and auto-white-balance states read from one capture result,
 * for use as image metadata such as CaptureResultInfo.
 */
package unnamed;

/** The 3A states of one capture result. */
public final class CaptureResultData {
   public final FocusState afState;
   public final ExposureState aeState;
   public final WhiteBalanceState awbState;

   public CaptureResultData(FocusState afState, ExposureState aeState, WhiteBalanceState awbState) {
      this.afState = afState;
      this.aeState = aeState;
      this.awbState = awbState;
   }

   public FocusState getAfState() {
      return this.afState;
   }

   public ExposureState getAeState() {
      return this.aeState;
   }

   public WhiteBalanceState getAwbState() {
      return this.awbState;
   }
}
