package unnamed;

/**
 * Renders suspend lambdas for toString; ContinuationBase does the rendering itself and only
 * touches the instance.
 */
public final class LambdaRenderer {
   public static final LambdaRenderer INSTANCE = new LambdaRenderer();

   private LambdaRenderer() {
   }
}
