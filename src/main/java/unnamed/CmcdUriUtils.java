/*
 * Removes the CMCD query parameter from a hierarchical URI that has one, keeping all other
 * parameters and their values; other URIs come back unchanged.
 */
package unnamed;

import android.net.Uri;

public abstract class CmcdUriUtils {
   public static Uri stripCmcdParameters(Uri uri) {
      if (uri.isHierarchical() && uri.getQueryParameter("CMCD") != null) {
         Uri.Builder builder = uri.buildUpon();
         // The whole query is rebuilt name by name, so values of a repeated name end up together
         // even when names were interleaved.
         builder.clearQuery();
         for (String name : uri.getQueryParameterNames()) {
            if (!name.equals("CMCD")) {
               for (String value : uri.getQueryParameters(name)) {
                  builder.appendQueryParameter(name, value);
               }
            }
         }

         uri = builder.build();
      }

      return uri;
   }
}
