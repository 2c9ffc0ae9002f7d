package unnamed;

public interface FunctionWithArity {
   int getArity();
}
