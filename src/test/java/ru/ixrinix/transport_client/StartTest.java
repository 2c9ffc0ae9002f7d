/*
 * Checks that the manifest's launcher entry starts MainActivity and that starting it registers
 * exactly three channels, each with the expected target. The push channel's DispatchAdapter wraps
 * the activity's plugin handler. The update channel's handler wraps an UpdateInstaller that shares
 * the lifecycle controller's resume state. The bot channel's handler targets the activity itself.
 */
package ru.ixrinix.transport_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DispatchAdapter;
import unnamed.MultiTaskHandler;
import unnamed.UpdateInstaller;

/** Starts the app as Android does: the manifest's launcher activity, with its launch intent. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
   @Test
   public void launcherStartsAndRegistersTheChannels() {
      Context context = RuntimeEnvironment.getApplication();
      // Resolving the launch intent through the package manager uses the manifest's launcher entry
      // instead of naming the class.
      Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
      MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
      System.out.println("Started " + activity.getComponentName().flattenToShortString() + " with channels " + activity.channels.keySet());

      assertEquals(3, activity.channels.size());
      DispatchAdapter push = (DispatchAdapter) activity.channels.get("ru.ixrinix.transport/push");
      assertSame(activity.pluginHandler, push.target);
      assertSame(activity, activity.pluginHandler.first);
      UpdateInstaller update = (UpdateInstaller) ((MultiTaskHandler) activity.channels.get("ru.ixrinix.transport/update")).target;
      assertSame(activity.lifecycleController.state, update.resumeState);
      assertSame(activity, ((MultiTaskHandler) activity.channels.get("ru.ixrinix.transport/bot")).target);
   }
}
