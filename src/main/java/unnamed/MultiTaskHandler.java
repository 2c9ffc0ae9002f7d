/*
 * Adapts one object to many callback interfaces: each interface method casts the stored target to
 * the type it needs and either delegates to it or does the work itself, while the kind number
 * picks the branch in the methods that serve more than one role. The branches cover stats and
 * player-listener updates, an HTTP POST of a gzipped JSON payload, method-channel handlers for
 * update installation and opening chat links, camera shutdown, and parsing of a token reply
 * bundle. The only shared state is the two final fields, so the creator must pair each kind with a
 * target of the matching type. A mismatch fails with a ClassCastException at the cast.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.RejectedExecutionException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

import ru.ixrinix.transport_client.MainActivity;

public final class MultiTaskHandler implements FutureResolver, MethodCallListener, AsyncTransform, TrackInfoFactory, ResultSink, ListenerEvent, SeiConsumer, ForwardTarget, TaskContinuation, ValueFunction, SampleTimeMapper, RetainListener, MessageReply {
   /**
    * Read only by invoke, onMethodCall, dispose and then; every other method ignores it and relies
    * on the target's type alone.
    */
   public final int kind;
   public final Object target;

   public MultiTaskHandler(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * Only mediaData is kept; source, loadInfo, error and canceled are dropped, and kind is fixed
    * at 9 so invoke later copies the media data type into the stats.
    */
   public MultiTaskHandler(EventSource source, LoadInfo loadInfo, MediaData mediaData, IOException error, boolean canceled) {
      this.kind = 9;
      this.target = mediaData;
   }

   /**
    * Same as the two-argument constructor with the arguments in another order; source is not
    * stored.
    */
   public MultiTaskHandler(EventSource source, Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * Pure delegation to the target as a ValueConsumer, whatever the kind.
    */
   @Override
   public void accept(Object value) {
      ((ValueConsumer) this.target).accept(value);
   }

   @Override
   public PendingFuture apply(Object value) {
      // The function's result is cast, so it must return a PendingFuture or null.
      return (PendingFuture) ((FunctionAdapter) this.target).invoke(value);
   }

   @Override
   public Object applyValue(Object value) {
      // Null is the only value of type Void, so the target's call must return null; any other
      // result fails the cast.
      return (Void) ((VoidFunction) this.target).call(value);
   }

   @Override
   public void invoke(Object listener) {
      // Kinds 7 to 9 update a StatsState listener and kinds 11 to 15 notify a PlayerEventListener.
      // Every other kind, including 10 and those below 7, falls to the default branch and treats
      // the target as a List.
      switch (this.kind) {
         case 7: {
            InfoSnapshot info = (InfoSnapshot) this.target;
            ((StatsState) listener).lastInfo = info;
            break;
         }
         case 8: {
            CounterSnapshot counters = (CounterSnapshot) this.target;
            StatsState stats = (StatsState) listener;
            // Adds onto running totals rather than replacing them. For example, totals of 5
            // skipped and 3 dropped plus a snapshot of 2 and 1 become 7 and 4.
            stats.skippedTotal += counters.skipped;
            stats.droppedTotal += counters.dropped;
            break;
         }
         case 9: {
            MediaData mediaData = (MediaData) this.target;
            StatsState stats = (StatsState) listener;
            // Only the data type is taken from the media data; its other fields are ignored here.
            stats.dataType = mediaData.dataType;
            break;
         }
         case 11: {
            StateUpdate update = (StateUpdate) this.target;
            ((PlayerEventListener) listener).onStateUpdate(update);
            break;
         }
         case 12: {
            PlayerAttributes attributes = (PlayerAttributes) this.target;
            ((PlayerEventListener) listener).onAttributesChanged(attributes);
            break;
         }
         case 13: {
            TimedCues cues = (TimedCues) this.target;
            ((PlayerEventListener) listener).onCues(cues);
            break;
         }
         case 14: {
            EventWrapper wrapper = (EventWrapper) this.target;
            ((PlayerEventListener) listener).onPayload(wrapper.source.payload);
            break;
         }
         case 15: {
            MetadataInfo metadata = (MetadataInfo) this.target;
            ((PlayerEventListener) listener).onMetadata(metadata);
            break;
         }
         default: {
            List items = (List) this.target;
            ((PlayerEventListener) listener).onItems(items);
            break;
         }
      }
   }

   /**
    * Posts the request payload as gzipped JSON and maps the outcome to a SendResponse holding the
    * status code, a redirect URL, a wait time in milliseconds and an NID cookie value. Connection
    * and encoding failures become 500 and 400 responses instead of exceptions. Failures after the
    * body is sent, such as reading the status, propagate as IOException.
    */
   public SendResponse send(PluginHandler request) throws IOException {
      CctBackend backend = (CctBackend) this.target;
      URL url = (URL) request.url;
      String tag = "TRuntime.".concat("CctTransportBackend");
      // The tag is rebuilt on each call, and the message is formatted only when INFO logging is
      // enabled for it.
      if (Log.isLoggable(tag, Log.INFO)) {
         Log.i(tag, String.format("Making request to: %s", url));
      }

      HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      // The connect timeout is fixed at 30 seconds, while the read timeout comes from the backend.
      connection.setConnectTimeout(30000);
      connection.setReadTimeout(backend.readTimeout);
      connection.setDoOutput(true);
      // Redirects are not followed so that 301, 302 and 307 reach the branch below, which hands
      // the Location back to the caller.
      connection.setInstanceFollowRedirects(false);
      connection.setRequestMethod("POST");
      connection.setRequestProperty("User-Agent", "datatransport/5.0.0 android/");
      // Matches the GZIPOutputStream wrapping the body below.
      connection.setRequestProperty("Content-Encoding", "gzip");
      connection.setRequestProperty("Content-Type", "application/json");
      connection.setRequestProperty("Accept-Encoding", "gzip");
      String cookie = (String) request.cookie;
      if (cookie != null) {
         // The cookie carries only the bare value, the same form this method extracts from
         // Set-Cookie, so the prefix is added here.
         connection.setRequestProperty("Cookie", "NID=".concat(cookie));
      }

      String apiKey = (String) request.apiKey;
      if (apiKey != null) {
         connection.setRequestProperty("X-Goog-Api-Key", apiKey);
      }

      // Resources close in reverse order, gzip stream first, so the gzip trailer is written before
      // the output stream closes and before the response is read.
      try (OutputStream outputStream = connection.getOutputStream();
           OutputStream stream = new GZIPOutputStream(outputStream)) {
         EncoderHolder encoderHolder = backend.encoderHolder;
         RequestPayload payload = (RequestPayload) request.payload;
         OutputStreamWriter streamWriter = new OutputStreamWriter(stream);
         BufferedWriter writer = new BufferedWriter(streamWriter);
         JsonEncoderConfig config = (JsonEncoderConfig) encoderHolder.config;
         JsonObjectEncoder encoder = new JsonObjectEncoder(writer, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNulls);
         encoder.add(payload);
         encoder.finish();
         // The writer is not itself a resource, so without this flush buffered JSON would never
         // reach the gzip stream before it closes.
         encoder.writer.flush();
      } catch (ConnectException | UnknownHostException e) {
         TransportLog.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
         return new SendResponse(500, null, 0L, null);
      } catch (EncodingFailure | IOException e) {
         TransportLog.error("CctTransportBackend", "Couldn't encode request, returning with 400", e);
         return new SendResponse(400, null, 0L, null);
      }

      // May throw IOException, which propagates to the caller because no catch covers it.
      int responseCode = connection.getResponseCode();
      String statusTag = "TRuntime.".concat("CctTransportBackend");
      if (Log.isLoggable(statusTag, Log.INFO)) {
         Log.i(statusTag, String.format("Status Code: %d", responseCode));
      }

      TransportLog.debug("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"));
      TransportLog.debug("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"));
      // Redirect codes go to the else branch; any other non-200 code is returned as is, with no
      // wait time and no cookie.
      if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
         if (responseCode != 200) {
            return new SendResponse(responseCode, null, 0L, null);
         }

         try (InputStream inputStream = connection.getInputStream()) {
            // The body is decompressed only when the server declares gzip, otherwise it is read
            // raw.
            try (InputStream stream = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                  ? new GZIPInputStream(inputStream)
                  : inputStream) {
               InputStreamReader reader = new InputStreamReader(stream);
               // The parsed body supplies only the wait time.
               long waitMillis = BackendResponse.parse(new BufferedReader(reader)).waitMillis;
               String setCookie = connection.getHeaderField("Set-Cookie");
               // Pick the NID value out of the Set-Cookie header, if present
               String nid = null;
               if (setCookie != null) {
                  // The first NID part wins and parts without '=' are skipped. For example,
                  // "NID=abc; Path=/" splits into "NID=abc" and "Path=/", giving "abc". The limit
                  // of 2 keeps later '=' signs in the value, so "NID=a=b" gives "a=b".
                  for (String part : setCookie.split(";")) {
                     String[] pair = part.trim().split("=", 2);
                     if (pair.length == 2 && pair[0].equals("NID")) {
                        nid = pair[1];
                        break;
                     }
                  }
               }

               return new SendResponse(responseCode, null, waitMillis, nid);
            }
         }
      } else {
         String location = connection.getHeaderField("Location");
         // The Location header is parsed as an absolute URL and returned with wait time 0 for the
         // caller to retry against.
         URL redirectUrl = new URL(location);
         return new SendResponse(responseCode, redirectUrl, 0L, null);
      }
   }

   @Override
   public void schedule(long presentationTimeUs, ParsedBytes buffer) {
      // The time and parsed bytes go straight to the shared helper along with the reader's
      // outputs.
      CeaHelper.consume(presentationTimeUs, buffer, ((VideoStreamReader) this.target).outputs);
   }

   @Override
   public void retain(RetainedItem item) {
      LifecycleController controller = (LifecycleController) this.target;
      // Only the counter is updated under the lock; onRetained runs after the lock is released, so
      // the callback never holds it.
      synchronized (controller.lock) {
         controller.retainCount++;
      }

      controller.onRetained(item);
   }

   @Override
   public long clampPosition(long timeUs) {
      StreamMetadata metadata = (StreamMetadata) this.target;
      // Converts microseconds to a sample index, multiplying before dividing to keep precision,
      // then clamps it to the valid range. For example, 1,500,000 µs at 44,100 Hz gives 66,150. A
      // negative time gives 0, and a time past the end gives totalSamples - 1.
      return MathUtil.clamp(timeUs * metadata.sampleRate / 1000000L, 0L, metadata.totalSamples - 1L);
   }

   @Override
   public ArrayFrozenList createTasks(int rendererIndex, TrackGroupInfo group, int[] support) {
      SelectionParameters parameters = (SelectionParameters) this.target;
      FrozenListBuilder builder = FrozenList.builder();

      for (int trackIndex = 0; trackIndex < group.length; ++trackIndex) {
         // One candidate per track, in track order. The support array is indexed by track, so it
         // needs at least group.length entries.
         builder.add(new TrackCandidate(rendererIndex, group, trackIndex, parameters, support[trackIndex]));
      }

      return builder.build();
   }

   @Override
   public void forward(ForwardedEvent event) {
      ((ForwardTarget) this.target).forward(event);
   }

   @Override
   public void onMethodCall(MethodCallInfo call, MethodResult result) {
      // Kind 1 serves the update installer channel; any other kind serves the link-opening channel
      // with a MainActivity target.
      switch (this.kind) {
         case 1: {
            UpdateInstaller installer = (UpdateInstaller) this.target;
            String method = call.method;
            // The hash only narrows the choice and equals confirms it. An unknown method, or a
            // hash match with different text, breaks out and ends in notImplemented.
            switch (method.hashCode()) {
               case -1367724422:
                  if (method.equals("cancel")) {
                     // Cancel takes no arguments; any argument is rejected as invalid without
                     // cancelling.
                     if (call.arguments == null) {
                        installer.cancel();
                        result.success(null);
                     } else {
                        result.error("invalid", "Некорректный запрос обновления", null);
                     }

                     return;
                  }
                  break;
               case -85904877:
                  if (method.equals("environment")) {
                     // A disposed installer or any argument yields the unavailable error.
                     if (!installer.disposed && call.arguments == null) {
                        try {
                           Context context = installer.activity;
                           // Any exception from the package lookup or from updateDirectory is
                           // turned into the unavailable error. Only the version name is read from
                           // the result.
                           PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                           String versionName = packageInfo.versionName;
                           // A missing version name becomes an empty string, so the map never
                           // holds null.
                           String version = versionName == null ? "" : versionName;
                           Map values = MapsKt.mapOf(new Pair("version", version),
                                   new Pair("updateDirectory", installer.updateDirectory().getPath()));
                           result.success(values);
                        } catch (Exception e) {
                           result.error("unavailable", "Сервис обновлений недоступен", null);
                        }

                        return;
                     }

                     result.error("unavailable", "Сервис обновлений недоступен", null);
                     return;
                  }
                  break;
               case 1957569947:
                  if (method.equals("install")) {
                     Object value = call.arguments;
                     Map args;
                     // Each field is read defensively: a non-map argument, a missing key or a
                     // value of the wrong type all give null, which the check below rejects.
                     if (value instanceof Map) {
                        args = (Map) value;
                     } else {
                        args = null;
                     }

                     if (args != null) {
                        value = args.get("path");
                     } else {
                        value = null;
                     }

                     String path;
                     if (value instanceof String) {
                        path = (String) value;
                     } else {
                        path = null;
                     }

                     if (args != null) {
                        value = args.get("version");
                     } else {
                        value = null;
                     }

                     String version;
                     if (value instanceof String) {
                        version = (String) value;
                     } else {
                        version = null;
                     }

                     if (args != null) {
                        value = args.get("sha256");
                     } else {
                        value = null;
                     }

                     String sha256;
                     if (value instanceof String) {
                        sha256 = (String) value;
                     } else {
                        sha256 = null;
                     }

                     if (args != null) {
                        value = args.get("size");
                     } else {
                        value = null;
                     }

                     Number size;
                     if (value instanceof Number) {
                        size = (Number) value;
                     } else {
                        size = null;
                     }

                     if (args != null) {
                        value = args.get("expires");
                     } else {
                        value = null;
                     }

                     Number expires;
                     if (value instanceof Number) {
                        expires = (Number) value;
                     } else {
                        expires = null;
                     }

                     Set keys;
                     Set keySet;
                     if (args != null && (keys = args.keySet()) != null) {
                        keySet = CollectionsKt.toSet(keys);
                     } else {
                        keySet = null;
                     }

                     // The keys must match the five names exactly, so an extra key such as "note"
                     // or a missing one is invalid. Size and expires must be Long or Integer, so a
                     // Double like 1.0 is rejected even though it is a Number.
                     if (!Intrinsics.areEqual(keySet, SetsKt.setOf(new String[]{"path", "version", "sha256", "size", "expires"}))
                        || path == null
                        || version == null
                        || sha256 == null
                        || !(size instanceof Long) && !(size instanceof Integer)
                        || !(expires instanceof Long) && !(expires instanceof Integer)) {
                        result.error("invalid", "Некорректный запрос обновления", null);
                        return;
                     }

                     ResumeState state = installer.resumeState;
                     SessionMarker marker;
                     // Claims the single install session only when the state is active, not closed
                     // and free. A second request made while one is in progress finds the session
                     // taken and gets the unavailable error.
                     if (state.active && !state.closed && state.session == null) {
                        marker = new SessionMarker(12);
                        state.session = marker;
                     } else {
                        marker = null;
                     }

                     // The claimed session is used only while the installer and its activity are
                     // still alive.
                     if (marker != null && !installer.disposed && !installer.activity.isFinishing() && !installer.activity.isDestroyed()) {
                        long expiresAt = expires.longValue();
                        InstallRequest request = new InstallRequest(expiresAt, marker, result);
                        // Stored before the checks below so that finish can complete this request
                        // on every outcome.
                        installer.pendingInstall = request;
                        ResumeState currentState = installer.resumeState;
                        // The state is read again and the session must still be this marker. The
                        // request also expires once the clock reaches expiresAt: with expiresAt
                        // 1000, a clock of 999 proceeds and a clock of 1000 fails verification.
                        if (!currentState.closed && currentState.active && currentState.session == marker
                              && ((Number) ((ValueSource) currentState.clock).get()).longValue() < expiresAt) {
                           UpdatePackage updatePackage = new UpdatePackage(path, version, sha256, size.longValue());

                           try {
                              installer.executor.execute(new InstallTask(installer, updatePackage, version, request));
                           } catch (RejectedExecutionException e) {
                              // A rejected task is reported through finish as unavailable rather
                              // than thrown.
                              UpdateInstaller.finish(installer, request, null, "unavailable", 2);
                           }

                           return;
                        }

                        UpdateInstaller.finish(installer, request, null, "verificationFailed", 2);
                        return;
                     }

                     if (marker != null) {
                        // Releases the session only if it still holds this marker, so a session
                        // claimed by another request is left alone.
                        ResumeState currentState = installer.resumeState;
                        if (currentState.session == marker) {
                           currentState.session = null;
                        }
                     }

                     result.error("unavailable", "Сервис обновлений недоступен", null);
                     return;
                  }
            }

            result.notImplemented();
            return;
         }
         default: {
            Context context = (MainActivity) this.target;
            if (call.method.equals("openBot")) {
               // A non-null argument that is not a String fails this cast.
               String link = (String) call.arguments;
               boolean opened = false;
               validLink: {
                  if (link != null) {
                     Uri uri = Uri.parse(link);
                     if (Intrinsics.areEqual(uri.getScheme(), "https")
                        && CollectionsKt.contains(SetsKt.setOf(new String[]{"t.me", "max.ru"}), uri.getHost())
                        && SetsKt.setOf(new Integer[]{-1, 443}).contains(uri.getPort())
                        && uri.getUserInfo() == null
                        && uri.getFragment() == null) {
                        List<String> pathSegments = uri.getPathSegments();
                        // The path must have exactly one segment, so "/name/extra" is rejected.
                        String botName = pathSegments.size() == 1 ? pathSegments.get(0) : null;
                        if (botName != null) {
                           String startParameter = uri.getQueryParameter("start");
                           // The raw query must be exactly "start=" plus the decoded value. This
                           // rejects extra parameters such as "start=a&x=1" and any value whose
                           // encoded form differs from its decoded one.
                           if (startParameter != null && MainActivity.fileNamePattern.matches(botName)
                              && MainActivity.tokenPattern.matches(startParameter)
                              && Intrinsics.areEqual(uri.getEncodedQuery(), "start=".concat(startParameter))) {
                              launched: {
                                 // From API 30 the flag makes the launch fail when only a browser
                                 // could handle the link; that failure falls through to the plain
                                 // intent below.
                                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    // Only resolve to a non-browser app
                                    Intent intent = new Intent("android.intent.action.VIEW", uri)
                                       .addCategory("android.intent.category.BROWSABLE")
                                       .addFlags(Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER);

                                    try {
                                       context.startActivity(intent);
                                       break launched;
                                    } catch (ActivityNotFoundException | SecurityException e) {
                                    }
                                 } else {
                                    List<String> packages;
                                    // Before API 30 the host picks the package list. Each package
                                    // is tried in list order and the first successful launch wins.
                                    if (Intrinsics.areEqual(uri.getHost(), "t.me")) {
                                       packages = MainActivity.telegramPackages;
                                    } else {
                                       packages = MainActivity.oneMePackages;
                                    }

                                    for (String packageName : packages) {
                                       Intent intent = new Intent("android.intent.action.VIEW", uri)
                                          .addCategory("android.intent.category.BROWSABLE")
                                          .setPackage(packageName);

                                       try {
                                          context.startActivity(intent);
                                          break launched;
                                       } catch (ActivityNotFoundException | SecurityException e) {
                                       }
                                    }
                                 }

                                 // The fallback has no package or browser restriction, so any
                                 // handler may open the link; if this fails too, opened stays
                                 // false.
                                 Intent intent = new Intent("android.intent.action.VIEW", uri)
                                    .addCategory("android.intent.category.BROWSABLE");

                                 try {
                                    context.startActivity(intent);
                                 } catch (ActivityNotFoundException | SecurityException e) {
                                    break validLink;
                                 }
                              }

                              // Reached after any successful launch, whether from a targeted
                              // attempt or from the fallback.
                              opened = true;
                           }
                        }
                     }
                  }
               }

               // The channel always answers with success carrying a boolean; launch failures never
               // surface as errors.
               result.success(opened);
            } else {
               result.notImplemented();
            }

            return;
         }
      }
   }

   @Override
   public Object dispose(FutureCompleter completer) {
      // Kind 0 links a job to the completer, kind 3 records the completer for the camera registry,
      // and any other kind shuts down a camera runtime. Each returns a label string.
      switch (this.kind) {
         case 0:
            ((JobHandle) this.target).onCompletion(new FunctionAdapter(1, completer));
            return "Job.asListenableFuture";
         case 3: {
            CameraRegistry registry = (CameraRegistry) this.target;
            synchronized (registry.lock) {
               // Stored under the registry lock so that code reading deinitCompleter under the
               // same lock can complete the deinit future.
               registry.deinitCompleter = completer;
            }

            return "CameraRepository-deinit";
         }
         default: {
            CameraRuntime runtime = (CameraRuntime) this.target;
            runtime.scheduler.quit();
            // The monitor is reset only if it was already created, so shutdown never builds one
            // just to tear it down.
            if (runtime.rotationMonitor.isInitialized()) {
               RotationMonitor monitor = (RotationMonitor) runtime.rotationMonitor.getValue();
               synchronized (monitor.lock) {
                  monitor.listener.disable();
                  monitor.callbacks.clear();
                  monitor.lastRotation = -1;
               }
            }

            CameraRegistry registry = runtime.registry;
            PendingFuture deinit;
            synchronized (registry.lock) {
               // With no cameras, any cached future is reused, or else a completed one is used.
               // Otherwise the deinit future is created once and cached, so repeated calls share
               // it.
               boolean empty = registry.cameras.isEmpty();
               deinit = registry.deinitFuture;
               if (empty) {
                  if (deinit == null) {
                     deinit = CompletedFuture.EMPTY;
                  }
               } else {
                  if (deinit == null) {
                     // Kind 3 routes dispose to the branch that saves this future's completer in
                     // the registry.
                     deinit = FutureAdapter.getFuture(new MultiTaskHandler(3, registry));
                     registry.deinitFuture = deinit;
                  }

                  // Cameras are added to the releasing set before their release starts, and each
                  // release completion runs its listener on the calling thread.
                  registry.releasing.addAll(registry.cameras.values());
                  for (CameraHandle camera : (Collection<CameraHandle>) registry.cameras.values()) {
                     camera.release().addListener(new TaskRunnable(18, registry, camera), ExecutorUtil.directExecutor());
                  }

                  // Clearing the map makes a later call take the empty path and reuse the cached
                  // future.
                  registry.cameras.clear();
               }
            }

            // The caller's completer is finished on the runtime executor only after the registry
            // deinit future completes.
            deinit.addListener(new TaskRunnable(20, runtime, completer), runtime.executor);
            return "CameraX shutdownInternal";
         }
      }
   }

   @Override
   public Object then(DeferredTask task) throws Throwable {
      // Kind 20 retries a failed token fetch; any other kind extracts a token from a completed
      // task's Bundle.
      switch (this.kind) {
         case 20: {
            TokenFetcher fetcher = (TokenFetcher) this.target;
            if (!task.isSuccessful()) {
               Throwable e = task.getException();
               // Only a failure whose message contains the marker triggers a retry. The cached
               // data file is deleted and the new fetch task is returned without waiting. Any
               // other outcome returns the original task.
               if (e != null && !TextUtils.isEmpty(e.getMessage())
                     && e.getMessage().contains("FID_ALREADY_USED:")) {
                  Log.w("FirebaseMessaging", "FID_ALREADY_USED Detected. Retrying with FID cache clearing!");
                  ((InstallationsImpl) fetcher.installations).persistence.dataFile().delete();
                  task = fetcher.fetchToken();
               }
            }

            return task;
         }
         default: {
            TaskImpl completed = (TaskImpl) task;
            Object value;
            synchronized (completed.lock) {
               // The task must already be complete. Cancellation, an IOException, or any other
               // failure (wrapped) is thrown before the result is read.
               StateChecks.checkState("Task is not yet complete", completed.complete);
               if (completed.canceled) {
                  throw new CancellationException("Task is already canceled.");
               }

               Exception failure = completed.exception;
               if (failure instanceof IOException) {
                  throw (IOException) failure;
               }

               if (failure != null) {
                  throw new TaskFailure(failure);
               }

               value = completed.result;
            }

            Bundle bundle = (Bundle) value;
            // A missing bundle is reported as the service being unavailable.
            if (bundle == null) {
               throw new IOException("SERVICE_NOT_AVAILABLE");
            }

            // Lookup order: registration_id, then the unregistered value returned as the token,
            // then error. "RST" maps to INSTANCE_ID_RESET, any other error text becomes the
            // exception message, and a bundle with none of these is logged and reported as
            // unavailable.
            String token = bundle.getString("registration_id");
            if (token == null) {
               token = bundle.getString("unregistered");
               if (token == null) {
                  String error = bundle.getString("error");
                  if ("RST".equals(error)) {
                     throw new IOException("INSTANCE_ID_RESET");
                  }

                  if (error != null) {
                     throw new IOException(error);
                  }

                  Log.w("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());
                  throw new IOException("SERVICE_NOT_AVAILABLE");
               }
            }

            return token;
         }
      }
   }

   @Override
   public void onHandledResult(Object reply) {
      // The target is another MultiTaskHandler whose own target receives the result, giving two
      // levels of unwrapping.
      MultiTaskHandler handler = (MultiTaskHandler) this.target;
      boolean handled = false;
      // A null reply, or one whose "handled" field is missing or neither a boolean nor the text
      // "true"/"false", counts as not handled.
      if (reply != null) {
         try {
            handled = ((JSONObject) reply).getBoolean("handled");
         } catch (JSONException e) {
            Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
         }
      }

      ((HandledCallback) handler.target).onResult(handled);
   }
}
