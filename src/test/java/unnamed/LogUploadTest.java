/*
 * Exercises the log upload backend against a local HTTP server, the parsing of messaging token
 * replies, the retry after FID_ALREADY_USED, and JsonEncoderHolder's argument checks. The server
 * records the Cookie header plus the gunzipped body and always sends Location and Set-Cookie. It
 * picks status 200, 302 or 503 by path, so each SendResponse field can be checked.
 */
package unnamed;

import static org.junit.Assert.*;

import android.os.Bundle;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.CancellationException;
import java.util.zip.GZIPInputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
   /**
    * Holds the Cookie header followed by the decompressed body of the last request the server saw.
    */
   String seen;

   SendResponse send(String url, Object log) throws IOException {
      Map<Class<?>, ValueEncoder> encoders = new HashMap<>();
      encoders.put(RequestPayload.class, (v, c) -> ((ValueEncoderContext) c).add("logs", ((RequestPayload) v).logRequests));
      // Only RequestPayload has an encoder. Any other value hits the fallback, which throws
      // EncodingFailure, so a plain Object as log cannot be encoded.
      JsonEncoderConfig config = new JsonEncoderConfig(encoders, new HashMap<>(), (v, c) -> {
         throw new EncodingFailure("none", null);
      }, true);
      PluginHandler request = new PluginHandler(10, false);
      request.url = new URL(url);
      request.cookie = "old";
      request.payload = new RequestPayload(Arrays.asList("e", 7, log));
      return new MultiTaskHandler(0, new CctBackend(new EncoderHolder(config), 5000)).send(request);
   }

   @Test
   public void upload() throws Exception {
      HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
      server.createContext("/", ex -> {
         seen = ex.getRequestHeaders().getFirst("Cookie") + new String(new GZIPInputStream(ex.getRequestBody()).readAllBytes());
         String path = ex.getRequestURI().getPath();
         ex.getResponseHeaders().add("Location", "http://127.0.0.1/next");
         ex.getResponseHeaders().add("Set-Cookie", "NID=ab=c; Path=/");
         ex.sendResponseHeaders(path.equals("/ok") ? 200 : path.equals("/moved") ? 302 : 503, 0);
         ex.getResponseBody().write("{\"nextRequestWaitMillis\":\"1234\"}".getBytes());
         ex.close();
      });
      server.start();
      String base = "http://127.0.0.1:" + server.getAddress().getPort();
      try {
         SendResponse ok = send(base + "/ok", null);
         // The old cookie goes out as NID=old, and a null log is written as JSON null.
         assertEquals("NID=old{\"logs\":[\"e\",7,null]}", seen);
         assertEquals(200, ok.status);
         // The wait time arrives as the string 1234 and is read as a long.
         assertEquals(1234L, ok.nextRequestWaitMillis);
         // From "NID=ab=c; Path=/" only the NID value up to the semicolon is kept.
         assertEquals("ab=c", ok.cookie);
         assertEquals("http://127.0.0.1/next", send(base + "/moved", null).redirectUrl.toString());
         assertEquals(503, send(base + "/busy", null).status);
         // An encoding failure is reported as status 400 rather than thrown.
         assertEquals(400, send(base + "/ok", new Object()).status);
      } finally {
         server.stop(0);
      }
      ServerSocket closed = new ServerSocket(0);
      closed.close();
      // A port that was bound and then closed refuses the connection, and the test expects status
      // 500.
      assertEquals(500, send("http://127.0.0.1:" + closed.getLocalPort(), null).status);
   }

   TaskImpl done(Object result, Exception failure) {
      TaskImpl task = new TaskImpl();
      if (failure == null) task.setResult(result); else task.setException(failure);
      return task;
   }

   Object token(String key, String value) throws Throwable {
      Bundle reply = new Bundle();
      reply.putString(key, value);
      // then reads the reply Bundle. A registration_id or unregistered value becomes the token,
      // and error RST maps to INSTANCE_ID_RESET. Any other error text is passed through, and a
      // Bundle with none of these yields SERVICE_NOT_AVAILABLE.
      return new MultiTaskHandler(0, null).then(done(reply, null));
   }

   String fails(String key, String value) {
      return assertThrows(IOException.class, () -> token(key, value)).getMessage();
   }

   @Test
   public void tokenReplies() throws Throwable {
      assertEquals("t1", token("registration_id", "t1"));
      assertEquals("t2", token("unregistered", "t2"));
      assertEquals("INSTANCE_ID_RESET", fails("error", "RST"));
      assertEquals("TOO_MANY", fails("error", "TOO_MANY"));
      assertEquals("SERVICE_NOT_AVAILABLE", fails("x", "y"));
      TaskImpl canceled = new TaskImpl();
      canceled.complete = canceled.canceled = true;
      MultiTaskHandler reader = new MultiTaskHandler(0, null);
      // A canceled task throws CancellationException, an IOException is rethrown as is, and any
      // other failure is wrapped in TaskFailure.
      assertThrows(CancellationException.class, () -> reader.then(canceled));
      IOException io = new IOException();
      assertSame(io, assertThrows(IOException.class, () -> reader.then(done(null, io))));
      Exception other = new RuntimeException();
      assertSame(other, assertThrows(TaskFailure.class, () -> reader.then(done(null, other))).getCause());
   }

   @Test
   public void fidAlreadyUsedRetry() throws Throwable {
      // Removes a default app left over from an earlier test; the exception means none exists.
      try { AppRegistry.getDefault().delete(); } catch (IllegalStateException e) { }
      AppRegistry app = AppRegistry.initializeApp(RuntimeEnvironment.getApplication());
      InstallationsImpl inst = new InstallationsImpl(new InstallationPersistence(app.context, "a"));
      MultiTaskHandler retry = new MultiTaskHandler(20, new TokenFetcher(FirebaseMessaging.getInstance(app), inst));
      File data = inst.persistence.dataFile();
      assertTrue(data.createNewFile());
      TaskImpl other = done(null, new IOException("x"));
      // Failures other than FID_ALREADY_USED come back as the same task. That one deletes the
      // installation's data file and yields a successful task.
      assertSame(other, retry.then(other));
      assertTrue(((DeferredTask) retry.then(done(null, new IOException("FID_ALREADY_USED: x")))).isSuccessful());
      assertFalse(data.exists());
   }

   @Test
   public void jsonEncoderHolder() {
      assertThrows(NullPointerException.class, () -> JsonEncoderHolder.instance.encode(null, null));
      assertThrows(ClassCastException.class, () -> JsonEncoderHolder.instance.encode("x", null));
   }
}
