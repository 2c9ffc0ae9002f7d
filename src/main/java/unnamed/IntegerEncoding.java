/*
 * Lists the integer encodings a proto field tag can name; only DEFAULT exists.
 */
package unnamed;

/** How a proto field's integers are encoded. */
public enum IntegerEncoding {
   DEFAULT
}
