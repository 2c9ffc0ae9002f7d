/*
 * One adapter class implements many callback interfaces and forwards each call to target, cast to
 * the type that callback needs. Where an interface has several uses, kind picks the branch: accept
 * uses 10, runDatabaseTask uses 12, dispatchAt uses 9, and onComplete uses 3, 18 and 19, each with
 * a fallback branch for other kinds. Kind and target must be paired correctly, because a
 * mismatched target fails with a ClassCastException at the cast. It also covers camera frame
 * buffering, barcode frame analysis, zoom, video frames and a method-call channel for notification
 * binding.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.Image;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;

import ru.ixrinix.transport_client.MainActivity;

public final class DispatchAdapter
implements FrameAnalyzer, ValueListener, FailureListener, CompletionListener, ZoomSuggestionOptions.ZoomCallback,
        MethodCallListener, TimedDataConsumer, ViewMatcher, DatabaseTask, VideoSink, ItemConsumer, ImageAvailableListener {
    /**
     * Read only by the methods that serve several uses. Methods with a single behaviour ignore it.
     */
    public final int kind;
    /**
     * The type it must have depends on which method is called and on kind.
     */
    public final Object target;

    public DispatchAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void deliver(Object object) {
        ((ValueReceiver)this.target).receive(object);
    }

    @Override
    public void accept(Object object) {
        // Kind 10 writes cues as samples. Every other kind passes the cues straight to a CueSink
        // target.
        switch (this.kind) {
            case 10: {
                CueSampleWriter writer = (CueSampleWriter)this.target;
                TimedCues timedCues = (TimedCues)object;
                // The cues are encoded with their duration into bytes and stored as a sample keyed
                // by the start time.
                byte[] data = CueEncoder.encode(timedCues.durationUs, timedCues.cues);
                CueSample sample = new CueSample(timedCues.startTimeUs, data);
                // Every sample is kept in writer.samples, whether or not it is written now.
                writer.samples.add(sample);
                long seekTimeUs = writer.seekTimeUs;
                // A sample is written at once when seekTimeUs is the sentinel -9223372036854775807
                // or when the cues end at or after seekTimeUs. Example: with seekTimeUs 5000, cues
                // ending at 6000 are written, but cues ending at 4000 are only stored.
                if (seekTimeUs == -9223372036854775807L || timedCues.endTimeUs >= seekTimeUs) {
                    writer.writeSample(sample);
                }
                return;
            }
        }
        ((CueSink)this.target).onCues((TimedCues)object);
    }

    @Override
    public boolean isInstanceOfAny(View view) {
        // Here target must be a Class array. The result is true if the view is an instance of any
        // listed class, and false for an empty array.
        Class[] classArray = (Class[])this.target;
        int count = classArray.length;
        for (int i = 0; i < count; ++i) {
            if (!classArray[i].isInstance(view)) continue;
            return true;
        }
        return false;
    }

    @Override
    public Object runDatabaseTask() {
        switch (this.kind) {
            case 12: {
                // Kind 12 empties log_event_dropped and stamps the upload time from the store
                // clock in one transaction, so both changes happen together or not at all.
                EventStore eventStore = (EventStore)((StoreRef)this.target).store;
                SQLiteDatabase database = eventStore.getDatabase();
                database.beginTransaction();
                try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + eventStore.clock.getTime())
                            .execute();
                    database.setTransactionSuccessful();
                }
                finally {
                    database.endTransaction();
                }
                return null;
            }
        }
        // For other kinds, target is a PluginHandler whose second field is the EventStore and
        // whose third field does the scheduling.
        PluginHandler pluginHandler = (PluginHandler)this.target;
        SQLiteDatabase database = ((EventStore)pluginHandler.second).getDatabase();
        database.beginTransaction();
        ArrayList list;
        try {
            // Lists the transport contexts that still have events. distinct keeps one row per
            // context, however many events it has.
            Cursor cursor = database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
            try {
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    TransportContextBuilder builder = TransportContextInfo.builder();
                    builder.setBackendName(cursor.getString(1));
                    builder.priority = PriorityCodec.fromValue(cursor.getInt(2));
                    String extras = cursor.getString(3);
                    // extras are stored as Base64 text, and a null value stays null.
                    builder.extras = extras == null ? null : Base64.decode(extras, Base64.DEFAULT);
                    list.add(builder.build());
                }
            }
            finally {
                cursor.close();
            }
            // The transaction only reads. Scheduling happens after it ends, so the database
            // transaction is not held while each context is scheduled.
            database.setTransactionSuccessful();
        }
        finally {
            database.endTransaction();
        }
        int size = list.size();
        int index = 0;
        while (index < size) {
            // Each context is scheduled with the arguments 1 and false.
            TransportContextInfo context = (TransportContextInfo)list.get(index);
            ++index;
            ((SlotHolder)pluginHandler.third).schedule(context, 1, false);
        }
        return null;
    }

    @Override
    public void dispatchAt(long timeUs, ParsedBytes data) {
        // Kind 9 sends the data to CeaHelper.consume and any other kind to consumeCcData. Both
        // write into the reader state's outputs.
        SeiReaderState state = (SeiReaderState)this.target;
        switch (this.kind) {
            case 9: {
                CeaHelper.consume(timeUs, data, state.outputs);
                return;
            }
        }
        CeaHelper.consumeCcData(timeUs, data, state.outputs);
    }

    @Override
    public void onImageAvailable(ImageReaderSource reader) {
        try {
            ZslImageCapture capture = (ZslImageCapture)this.target;
            try {
                // Only the newest image is taken. A null image means none is ready, and nothing
                // happens.
                CapturedImage image = reader.acquireLatestImage();
                if (image != null) {
                    SlotHolder ringBuffer = capture.ringBuffer;
                    ImageMetadata info = image.getImageInfo();
                    Object evicted = null;
                    // Capture metadata exists only when the image info is a CaptureResultInfo.
                    // Without it, the frame is dropped.
                    CaptureResultData result = info instanceof CaptureResultInfo ? ((CaptureResultInfo)info).captureResult : null;
                    // Only frames with settled focus, exposure and white balance are kept.
                    if (result == null || (result.getAfState() != FocusState.LOCKED_FOCUSED && result.getAfState() != FocusState.PASSIVE_FOCUSED
                            || (result.getAeState() != ExposureState.CONVERGED || result.getAwbState() != WhiteBalanceState.CONVERGED))) {
                        ((RingBufferListener)ringBuffer.third).getClass();
                        // Rejected images are closed here and are never buffered.
                        image.close();
                        return;
                    }
                    // The deque holds at most three images, newest first. When it is full, the
                    // oldest is removed before the new one is added, all under the lock object
                    // kept in second.
                    synchronized (ringBuffer.second) {
                        if (((ArrayDeque)ringBuffer.first).size() >= 3) {
                            evicted = ringBuffer.removeOldest();
                        }
                        ((ArrayDeque)ringBuffer.first).addFirst(image);
                    }
                    // The evicted image is closed after the lock has been released.
                    if (ringBuffer.third != null && evicted != null) {
                        ((CapturedImage)evicted).close();
                        return;
                    }
                }
            }
            catch (IllegalStateException illegalStateException) {
                // When the reader throws IllegalStateException, an error is logged under the tag
                // CXCP and the frame is skipped.
                if (LogGate.isLoggable(Log.ERROR, "CXCP")) {
                    Log.e("CXCP", "Failed to acquire latest image");
                }
            }
        }
        catch (Throwable throwable) {
            // Any other throwable is rethrown unchanged through sneakyThrow.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void analyzeImage(AnalysisImage frame) {
        ImageMetadata info = frame.imageInfo;
        BarcodeAnalyzer analyzer = (BarcodeAnalyzer)this.target;
        Image image = frame.proxy.getImage();
        // With no underlying image, the frame is closed and nothing is analysed.
        if (image == null) {
            frame.close();
            return;
        }
        ScanMode mode = analyzer.mode;
        ScanErrorListener errorListener = analyzer.errorListener;
        // In NORMAL mode, frames that arrive while throttled is set are closed without being
        // analysed. The first frame sets the flag and posts a task on the main looper after
        // throttleDelayMs.
        if (mode == ScanMode.NORMAL && analyzer.throttled) {
            frame.close();
            return;
        }
        if (mode == ScanMode.NORMAL) {
            analyzer.throttled = true;
            new Handler(Looper.getMainLooper()).postDelayed(new TaskRunnable(4, analyzer), analyzer.throttleDelayMs);
        }
        // finished and bitmapRef are handed to finishFrame and to every listener below, so all
        // exit paths share the same flag and bitmap.
        Ref.ObjectRef bitmapRef = new Ref.ObjectRef();
        AtomicBoolean finished = new AtomicBoolean(false);
        InputImage inputImage;
        try {
            // On the bitmap path, the frame is converted and transformed, and the intermediate
            // bitmap is recycled even if the transform throws. The result is passed on with the
            // frame's rotation.
            if (analyzer.convertToBitmap) {
                Bitmap bitmap = ImageUtils.toBitmap(frame);
                try {
                    bitmapRef.element = BitmapUtils.transform(bitmap);
                }
                finally {
                    bitmap.recycle();
                }
                inputImage = InputImage.fromBitmap((Bitmap)bitmapRef.element, info.getRotationDegrees());
            } else {
                inputImage = (InputImage)analyzer.imageConverter.convert(image, info.getRotationDegrees());
            }
        }
        catch (Exception exception) {
            // A conversion error finishes the frame and reports the localized message, or toString
            // when that message is null.
            BarcodeAnalyzer.finishFrame(finished, bitmapRef, frame);
            String message = exception.getLocalizedMessage();
            errorListener.onError(message == null ? exception.toString() : message);
            return;
        }
        inputImage.getClass();
        BarcodeScanner scanner = analyzer.scanner;
        // With no scanner, the frame is finished without being scanned.
        if (scanner == null) {
            BarcodeAnalyzer.finishFrame(finished, bitmapRef, frame);
            return;
        }
        try {
            // The success, failure and completion listeners all run on the main-thread executor
            // and share finished, bitmapRef and frame.
            ResultTask task = scanner.process(inputImage);
            ScanSuccessHandler successHandler = new ScanSuccessHandler(analyzer, frame, inputImage, finished, bitmapRef);
            MultiTaskHandler multiTaskHandler = new MultiTaskHandler(29, successHandler);
            MainThreadExecutor executor = MainExecutors.mainThread;
            task.addSuccessListener(executor, multiTaskHandler);
            task.addFailureListener(executor, new ScanFailureHandler(analyzer, finished, bitmapRef, frame));
            task.addCompleteListener(executor, new CallbackAdapter(finished, bitmapRef, frame, 3));
            return;
        }
        catch (Exception exception) {
            // If process or the listener setup throws, the frame is finished here and the error is
            // reported as above.
            BarcodeAnalyzer.finishFrame(finished, bitmapRef, frame);
            String message = exception.getLocalizedMessage();
            errorListener.onError(message == null ? exception.toString() : message);
            return;
        }
    }

    @Override
    public void onComplete(ResultTask task) {
        switch (this.kind) {
            // Kind 3 closes the scanner once its task completes, whatever the outcome.
            case 3: {
                BarcodeScanner barcodeScanner = (BarcodeScanner)this.target;
                task.getClass();
                barcodeScanner.close();
                return;
            }
            case 18: {
                IntentCompleter.complete((Intent)this.target);
                return;
            }
            // Kind 19 completes the holder's source with a null result. Any other kind cancels the
            // target future with cancel(false), which does not interrupt it if running.
            case 19: {
                ((CompletionHolder)this.target).completionSource.setResult(null);
                return;
            }
        }
        ((ScheduledFuture)this.target).cancel(false);
    }

    @Override
    public void onFailure(Exception exception) {
        // Reports the localized message, or toString when that message is null.
        ErrorCallback callback = (ErrorCallback)this.target;
        String message = exception.getLocalizedMessage();
        callback.onError(message == null ? exception.toString() : message);
    }

    @Override
    public void onFrame(VideoFrame videoFrame) {
        VideoSource.b((VideoSource)this.target, videoFrame);
    }

    @Override
    public void onMethodCall(MethodCallInfo call, MethodResult result) {
        // Here target is a PluginHandler. first is the activity, third holds the notification
        // settings and shared preferences, and fourth keeps a pending permission result.
        PluginHandler pluginHandler = (PluginHandler)this.target;
        String method = call.method;
        boolean saved = false;
        String pendingEvent = null;
        // Unknown method names break out to notImplemented.
        switch (method) {
            case "status": {
                Boolean configured = PluginHandler.isConfigured();
                Pair configuredEntry = new Pair("configured", configured);
                PluginHandler settings = (PluginHandler)pluginHandler.third;
                // blocked is true only when notifications are disabled and either the API level is
                // below 33, the user was already asked, or the permission is already granted.
                // Example: on API 33, with the user never asked and the permission not granted, it
                // is false.
                Boolean blocked = !settings.notificationsEnabled() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                        || ((SharedPreferences)settings.third).getBoolean("asked", false)
                        || ((Context)settings.first).checkSelfPermission("android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED);
                Pair blockedEntry = new Pair("blocked", blocked);
                PluginHandler store = (PluginHandler)pluginHandler.third;
                String scope;
                // Scope and binding keys are read and written under PluginHandler.LOCK, here as
                // well as in bind and takeEvent.
                synchronized (PluginHandler.LOCK) {
                    scope = ((SharedPreferences)store.second).getString("scope", null);
                }
                // The reply map has the keys configured, blocked and bound, where bound is the
                // stored scope or null.
                Map map = MapsKt.mapOf(configuredEntry, blockedEntry, new Pair("bound", scope));
                result.success(map);
                return;
            }
            case "register": {
                // register fails at once with not_configured when configuration is missing.
                if (!PluginHandler.isConfigured()) {
                    result.error("not_configured", "Firebase \u043d\u0435 \u043d\u0430\u0441\u0442\u0440\u043e\u0435\u043d", null);
                    return;
                }
                Handler handler = new Handler(Looper.getMainLooper());
                Ref.BooleanRef handled = new Ref.BooleanRef();
                // A 15-second timeout task shares the handled flag and result with the token
                // listener attached below.
                handler.postDelayed(new TimeoutRunnable(handled, result, pluginHandler, 17), 15000L);
                FirebaseMessaging firebaseMessaging;
                synchronized (FirebaseMessaging.class) {
                    firebaseMessaging = FirebaseMessaging.getInstance(AppRegistry.getDefault());
                }
                ResultTaskImpl tokenTask;
                // One branch builds an already failed task that carries the manifest hint. The
                // other takes its task from source, which is passed to the TaskRunner.
                if (!firebaseMessaging.d.r()) {
                    tokenTask = TaskFactory.failed(new IllegalStateException("API disabled. Please enable it by adding {@code <meta-data android:name=\"firebase_messaging_installation_id_enabled\" android:value=\"true\" />} to your app's manifest."));
                } else {
                    ResultTaskSource source = new ResultTaskSource();
                    firebaseMessaging.g.execute(new TaskRunner(6, firebaseMessaging, source));
                    tokenTask = source.task;
                }
                tokenTask.addActivityCompleteListener((MainActivity)pluginHandler.first, new TokenCompleteListener(pluginHandler, handled, result));
                return;
            }
            case "permission": {
                // On API 33 or later with notifications off, a permission request is made only if
                // the permission is not granted and fourth is empty. It stores the asked flag,
                // keeps result in fourth and uses request code 7231. Otherwise false is returned.
                // Below API 33, or with notifications on, the current enabled state is returned.
                if (!((PluginHandler)pluginHandler.third).notificationsEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (((MainActivity)pluginHandler.first).checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED
                            && pluginHandler.fourth == null) {
                        ((SharedPreferences)((PluginHandler)pluginHandler.third).third).edit().putBoolean("asked", true).apply();
                        // While fourth is set, a second permission call gets false instead of a
                        // new request.
                        pluginHandler.fourth = result;
                        ((MainActivity)pluginHandler.first)
                                .requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 7231);
                        return;
                    }
                    result.success(Boolean.FALSE);
                    return;
                }
                Boolean enabled = ((PluginHandler)pluginHandler.third).notificationsEnabled();
                result.success(enabled);
                return;
            }
            case "bind": {
                String scope = (String)call.argument("scope");
                String bindingId = (String)call.argument("bindingId");
                String fid = (String)call.argument("fid");
                // All three arguments must be present and bindingId must pass IdValidator.
                // Otherwise the reply is invalid_binding.
                if (scope != null && bindingId != null && fid != null && IdValidator.INSTANCE.isValid(bindingId)) {
                    PluginHandler store = (PluginHandler)pluginHandler.third;
                    synchronized (PluginHandler.LOCK) {
                        // If the stored binding equals bindingId, it is kept. Otherwise the old
                        // binding is cleared first, and if clearing fails nothing is written and
                        // storage_error follows.
                        if (Intrinsics.areEqual(((SharedPreferences)store.second).getString("binding", null), bindingId) || store.clearBinding()) {
                            // commit is used so that its result decides the reply.
                            saved = ((SharedPreferences)store.second).edit().putString("scope", scope).putString("binding", bindingId)
                                    .putString("fid", fid).commit();
                        }
                    }
                    if (!saved) {
                        result.error("storage_error", "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0441\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c \u043f\u0440\u0438\u0432\u044f\u0437\u043a\u0443", null);
                        return;
                    }
                    result.success(null);
                    return;
                }
                result.error("invalid_binding", "\u041d\u0435\u043a\u043e\u0440\u0440\u0435\u043a\u0442\u043d\u0430\u044f \u043f\u0440\u0438\u0432\u044f\u0437\u043a\u0430", null);
                return;
            }
            case "clear": {
                // clear replies null on success and storage_error when clearBinding returns false.
                if (((PluginHandler)pluginHandler.third).clearBinding()) {
                    result.success(null);
                    return;
                }
                result.error("storage_error", "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u043e\u0447\u0438\u0441\u0442\u0438\u0442\u044c \u043f\u0440\u0438\u0432\u044f\u0437\u043a\u0443", null);
                return;
            }
            // Opens the system notification settings for this package and replies null at once.
            case "settings": {
                ((MainActivity)pluginHandler.first)
                        .startActivity(new Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                        .putExtra("android.provider.extra.APP_PACKAGE", ((MainActivity)pluginHandler.first).getPackageName()));
                result.success(null);
                return;
            }
            case "takeEvent": {
                PluginHandler store = (PluginHandler)pluginHandler.third;
                Object arguments = call.arguments;
                // Only a String argument counts as a scope. Anything else leads to a null reply.
                String scope = arguments instanceof String ? (String)arguments : null;
                synchronized (PluginHandler.LOCK) {
                    // The pending event is removed whether or not it has expired. It is returned
                    // only if the scope matches, the removal commits and pendingUntil is later
                    // than now in seconds. Example: pendingUntil 1000 at 1000500 ms gives 1000 >
                    // 1000, which is false, so the reply is null.
                    if (scope != null && scope.equals(((SharedPreferences)store.second).getString("scope", null))) {
                        String pending = ((SharedPreferences)store.second).getString("pending", null);
                        // pendingUntil is kept in seconds.
                        boolean stillValid = ((SharedPreferences)store.second).getLong("pendingUntil", 0L)
                                > System.currentTimeMillis() / 1000L;
                        if (((SharedPreferences)store.second).edit().remove("pending").remove("pendingUntil").commit()
                                && stillValid) {
                            pendingEvent = pending;
                        }
                    }
                }
                result.success(pendingEvent);
                return;
            }
            default: {
                break;
            }
        }
        result.notImplemented();
    }

    @Override
    public boolean setZoom(float ratio) {
        boolean applied;
        ScannerView scannerView = (ScannerView)this.target;
        try {
            BarcodeAnalyzer analyzer = scannerView.analyzer;
            CameraHandle camera = analyzer.camera;
            // A missing camera is signalled with CameraUnavailableException, and setZoom then
            // returns false.
            if (camera == null) {
                throw new CameraUnavailableException();
            }
            ZoomControl zoomControl = camera.getZoomControl();
            // A camera without a zoom control still returns true, though no ratio is applied.
            if (zoomControl != null) {
                ((ZoomControlImpl)zoomControl).setZoomRatio(ratio);
            }
            applied = true;
        }
        catch (CameraUnavailableException exception) {
            applied = false;
        }
        return applied;
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
