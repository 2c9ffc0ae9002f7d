/*
 * Drives the bot channel's openBot method through invokeMethod on a Robolectric-started
 * MainActivity and checks the replies and the intents it starts. An accepted link replies true and
 * starts a browsable intent with the link as data, flagged so that it must not go to a browser.
 * When no activity can handle the link, the reply is false. Malformed links reply false without
 * starting anything, and other methods reply not implemented.
 */
package ru.ixrinix.transport_client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import unnamed.ReplyResult;

@RunWith(RobolectricTestRunner.class)
public class BotLinkTest {
   final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

   ReplyResult open(String method, String link) {
      return activity.invokeMethod("ru.ixrinix.transport/bot", method, link);
   }

   @Test
   public void acceptedLinkOpensNonBrowserFirst() {
      String link = "https://t.me/transport_bot?start=alarm-12345";
      assertEquals(true, open("openBot", link).result);
      Intent i = shadowOf(activity).getNextStartedActivity();
      assertEquals(link, i.getDataString());
      assertTrue(i.hasCategory(Intent.CATEGORY_BROWSABLE));
      assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER) != 0);
   }

   @Test
   public void noHandlerRepliesFalse() {
      // checkActivities makes startActivity fail when no activity resolves the intent, so the
      // reply turns false.
      shadowOf(activity.getApplication()).checkActivities(true);
      assertEquals(false, open("openBot", "https://max.ru/bot_1?start=abcdefghij").result);
   }

   @Test
   public void rejectedLinksAndUnknownMethod() {
      // Each link breaks one rule: scheme, host, explicit port, fragment, extra parameter, leading
      // hyphen, extra path segment, or a start value that is too short.
      for (String link : new String[]{"http://t.me/bot?start=abcdefghij", "https://example.com/bot?start=abcdefghij",
            "https://t.me:8443/bot?start=abcdefghij", "https://t.me/bot?start=abcdefghij#x",
            "https://t.me/bot?start=abcdefghij&x=1", "https://t.me/-bot?start=abcdefghij",
            "https://t.me/a/b?start=abcdefghij", "https://t.me/bot?start=short"}) {
         assertEquals(link, false, open("openBot", link).result);
      }
      assertNull(shadowOf(activity).getNextStartedActivity());
      assertTrue(open("close", null).notImplemented);
   }
}
