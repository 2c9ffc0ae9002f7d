package unnamed;

public final class ProtoTagImpl implements ProtoTag {
   public final int tag;
   public final IntegerEncoding intEncoding;

   public ProtoTagImpl(int tag, IntegerEncoding intEncoding) {
      this.tag = tag;
      this.intEncoding = intEncoding;
   }

   @Override
   public int tag() {
      return this.tag;
   }

   @Override
   public IntegerEncoding intEncoding() {
      return this.intEncoding;
   }
}
