/*
 * Checks media parsing and playback helpers. AC-4 sniffing and extraction run on synthetic frames,
 * and cues are encoded and timed as samples. The tests also cover CEA captions from SEI messages,
 * audio focus against Robolectric's AudioManager shadow, playback statistics, listener dispatch,
 * and small track, box, CMCD and error helpers.
 */
package unnamed;

import static android.media.AudioManager.*;
import static java.util.List.of;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.net.Uri;
import android.os.*;
import java.io.*;
import java.nio.ByteBuffer;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {
  // AC-4 sync frame: 48 kHz, 29.97 fps; 24-bit size from 65535
  static byte[] frame(int sync, int size) {
    // The header is the sync word and a 16-bit size, or, from 65535 on, the sync word, 0xFFFF and
    // a 24-bit size. A sync word with its low bit set adds two bytes at the end. So frame(0xAC40,
    // 1996) is 2000 bytes, frame(0xAC41, 1996) is 2002 and frame(0xAC40, 70000) is 70007.
    boolean small = size < 65535;
    var b = ByteBuffer.allocate((small ? 4 : 7) + size + (sync & 1) * 2).putShort((short) sync);
    if (!small) b.putShort((short) -1).put((byte) (size >> 16));
    return b.putShort((short) size).put(new byte[]{0x40, 4, (byte) 0xC0}).array();
  }

  static BufferedInputReader in(byte[]... parts) {
    var out = new ByteArrayOutputStream();
    for (byte[] p : parts) out.writeBytes(p);
    return new BufferedInputReader(new ByteArrayInputStream(out.toByteArray()));
  }

  static ParsedBytes bytes(byte[] data) {
    var p = new ParsedBytes(0);
    p.reset(data.length, data);
    return p;
  }

  @Test
  public void ac4Extraction() throws Exception {
    var x = new AudioAc4Extractor();
    byte[] f = frame(0xAC40, 1996), crc = frame(0xAC41, 1996), big = frame(0xAC40, 70000);
    // The ID3 tag (a 10-byte header declaring 5 bytes, then abcde) is skipped before the frames
    // are checked.
    assertTrue(x.sniff(in("ID3\4\0\0\0\0\0\5abcde".getBytes(), f, crc, big, f)));
    // Three frames followed by 8200 zero bytes, with no further sync word, are rejected.
    assertFalse(x.sniff(in(f, crc, big, new byte[8200])));
    var sink = new ExtractorSink();
    x.init(sink);
    var t = sink.tracks.get(0);
    assertTrue(sink.tracksEnded && sink.tracks.size() == 1 && !sink.seekMap.isSeekable());
    // chunk 1 ends inside big, pass 1 inside a frame
    var r = in(new byte[3], f, big, crc, f, Arrays.copyOf(f, 900));
    while (x.read(r, null) == 0) {}
    assertEquals("audio/ac4 48000", t.format.sampleMimeType + " " + t.format.sampleRate);
    x.seek(0, 0);
    r = in(crc, f);
    while (x.read(r, null) == 0) {}
    // The 3 leading junk bytes are skipped, and the 900-byte partial frame yields no sample. After
    // seek(0, 0) the times restart from 0. At 29.97 fps a frame lasts 1001000/30 µs, so the times
    // run 0, 33366, 66733, 100100, each truncated.
    assertEquals(of(2000, 70007, 2002, 2000, 2002, 2000), t.sizes);
    assertEquals(of(0L, 33366L, 66733L, 100100L, 0L, 33366L), t.timesUs);
    assertEquals(Collections.nCopies(6, 1), t.flags);
  }

  @Test
  public void cuesAsSamples() {
    var hi = new CueList("hi");
    byte[] enc = CueEncoder.encode(500, hi);
    assertArrayEquals(enc, CueEncoder.encode(500, new CueList("hi")));
    // Encoding is deterministic, and the last 8 bytes hold the duration 500 as a big-endian long.
    assertTrue(new String(enc).contains("hi") && ByteBuffer.wrap(enc, enc.length - 8, 8).getLong() == 500);
    var t = new SampleTrack(0, 3);
    var w = new CueSampleWriter(new TrackFormat("t", null, 0, -1, Long.MAX_VALUE), t);
    var a = new DispatchAdapter(10, w);
    a.accept(new TimedCues(hi, 1000, 500));
    // With seekTimeUs at 5_000_000, the cue ending at 4_000_000 puts no sample on the track, while
    // the one ending exactly at 5_000_000 is written.
    w.seekTimeUs = 5_000_000;
    a.accept(new TimedCues(hi, 3_000_000, 1_000_000));
    a.accept(new TimedCues(hi, 4_500_000, 500_000));
    assertEquals(3, w.samples.size());
    // With the writer's format offset at Long.MAX_VALUE, the tracker's 100 is added: 2000 becomes
    // 2100, and Long.MIN_VALUE + 1 becomes 100. With a format offset of 500, the cue time gets 500
    // instead, so 2000 becomes 2500, and a Long.MIN_VALUE + 1 time throws.
    new MultiTaskHandler(0, new PacketTracker(w, 100, 2)).accept(new TimedCues(hi, 2000, 500));
    new PacketTracker(w, 100, 0).accept(new TimedCues(hi, Long.MIN_VALUE + 1, 500));
    var w2 = new CueSampleWriter(new TrackFormat("t", null, 0, -1, 500), t);
    new PacketTracker(w2, 100, 0).accept(new TimedCues(hi, 2000, 500));
    assertEquals(of(1000L, 4_500_000L, 2100L, 100L, 2500L), t.timesUs);
    assertEquals(of(1, 1, 3, 1, 1), t.flags);
    assertThrows(IllegalStateException.class, () -> new PacketTracker(w2, 0, 0).accept(new TimedCues(hi, Long.MIN_VALUE + 1, 1)));
    TimedCues c = new TimedCues(hi, 0, 1), got[] = {null};
    new DispatchAdapter(0, (CueSink) v -> got[0] = v).accept(c);
    assertSame(c, got[0]);
  }

  @Test
  public void ceaCaptions() {
    byte[] cc = {(byte) 0xC2, -1, (byte) 0xFC, 0x14, 0x20, (byte) 0xFD, 0x41, 0x42};
    // type 5 (300 bytes), GA94 cc_data, trailing bits
    byte[] sei = ByteBuffer.allocate(323).put(new byte[]{5, -1, 45}).position(303)
        .put(new byte[]{4, 17, (byte) 0xB5, 0, 0x31, 'G', 'A', '9', '4', 3}).put(cc).put(new byte[]{-1, (byte) 0x80}).array();
    // sei holds a type-5 message whose 300-byte size is coded as 255 then 45, so the next message
    // starts at 3 + 300 = 303. That message is type 4, with 17 bytes carrying the GA94 block and
    // cc.
    SampleTrack[] outs = {new SampleTrack(1, 3), new SampleTrack(2, 3)};
    new DispatchAdapter(9, new SeiReaderState(outs)).dispatchAt(1234, bytes(sei));
    new MultiTaskHandler(0, new VideoStreamReader(outs)).schedule(99, bytes(sei));
    var ccOnly = new DispatchAdapter(1, new SeiReaderState(outs));
    // A bare caption block is also written as a sample. After cc[0] is changed, the block at time
    // 8 yields none, as the expected times show.
    ccOnly.dispatchAt(7, bytes(cc.clone()));
    cc[0] = 2; // no process_cc_data_flag
    ccOnly.dispatchAt(8, bytes(cc));
    for (SampleTrack t : outs) {
      assertEquals(of(1234L, 99L, 7L), t.timesUs);
      // Each caption sample is the six bytes after cc's first two bytes, so the third sample
      // starts at offset 12.
      assertArrayEquals(Arrays.copyOfRange(cc, 2, 8), Arrays.copyOfRange(t.data.toByteArray(), 12, 18));
    }
  }

  @Test
  public void audioFocus() {
    var ctx = RuntimeEnvironment.getApplication();
    var am = shadowOf(ctx.getSystemService(AudioManager.class));
    var lp = Looper.getMainLooper();
    int[] msgs = {0};
    // Messages with what 34 add 1 and any other adds 100, so the final 2 means exactly two such
    // messages and nothing else.
    var c = new AudioFocusController(ctx, lp, new PlayerCore(new Handler(lp, m -> { msgs[0] += m.what == 34 ? 1 : 100; return true; })));
    c.focusGain = 1; c.audioAttributes = new AudioAttrs(2, 1);
    am.setNextFocusRequestResponse(AUDIOFOCUS_REQUEST_FAILED);
    assertTrue(c.requestFocus(2, true) == -1 && c.requestFocus(2, false) == -1);
    var first = c.focusRequest;
    am.setNextFocusRequestResponse(AUDIOFOCUS_REQUEST_GRANTED);
    assertTrue(c.requestFocus(2, true) == 1 && c.focusRequest == first && first.audioFocusRequest.getAudioAttributes().getContentType() == 2);
    var l = am.getLastAudioFocusRequest().listener;
    l.onAudioFocusChange(AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
    // A transient loss that allows ducking sets the duck volume to 0.2.
    assertEquals(0.2f, c.duckVolume, 0);
    l.onAudioFocusChange(AUDIOFOCUS_GAIN);
    l.onAudioFocusChange(AUDIOFOCUS_LOSS_TRANSIENT);
    assertEquals(0, c.requestFocus(2, false));
    l.onAudioFocusChange(AUDIOFOCUS_LOSS);
    // A permanent loss abandons the same request built by the first call. A later granted request
    // returns 1 with focusState back at 0.
    assertSame(first.audioFocusRequest, am.getLastAbandonedAudioFocusRequest());
    assertTrue(c.requestFocus(1, true) == 1 && c.focusState == 0);
    shadowOf(lp).idle();
    assertEquals(2, msgs[0]);
  }

  @Test
  public void statsAndListenerEvents() {
    var col = new PlaybackMetricsCollector();
    PeriodKey p = new PeriodKey("a", 0), q = new PeriodKey("b", 1);
    for (Object[] e : new Object[][]{{p, 2, 100}, {new PeriodKey("a", 0), 3, 50}, {q, 1, 7}, {null, 9, 9}})
      new PacketTracker(new PlaybackEventTime("tl", (PeriodKey) e[0]), (int) e[1], (int) e[2], 0).accumulate(col);
    String s = col.sessions.sessionIdFor("tl", p), s2 = col.sessions.sessionIdFor("tl", q);
    assertEquals(Map.of(s, 150L, s2, 7L), col.offsetTotals);
    assertEquals(Map.of(s, 5L, s2, 1L), col.flagTotals);

    var st = new StatsState();
    var info = new InfoSnapshot();
    var counts = new CounterSnapshot(2, 3);
    for (Object o : of(info, counts, counts)) new MultiTaskHandler(o == info ? 7 : 8, o).invoke(st);
    new MultiTaskHandler(new EventSource(), new LoadInfo(), new MediaData(2), null, false).invoke(st);
    // One InfoSnapshot sets lastInfo, and CounterSnapshot(2, 3) applied twice gives skippedTotal 4
    // and droppedTotal 6. MediaData(2) sets dataType.
    assertTrue(st.lastInfo == info && st.skippedTotal == 4 && st.droppedTotal == 6 && st.dataType == 2);

    var got = new ArrayList<>();
    PlayerEventListener l = new PlayerEventListener() {
      public void onStateUpdate(StateUpdate u) { got.add(u); }
      public void onAttributesChanged(PlayerAttributes a) { got.add(a); }
      public void onCues(TimedCues c) { got.add(c); }
      public void onPayload(Object o) { got.add(o); }
      public void onMetadata(MetadataInfo m) { got.add(m); }
      public void onItems(List i) { got.add(i); }
    };
    Object[] ts = {new StateUpdate(), new PlayerAttributes(), new TimedCues(new CueList(), 0, 1), new EventWrapper(new EventWrapper.Source("p")), new MetadataInfo(), of()};
    // Codes 11 to 16 route each payload to its own listener method. The EventWrapper arrives
    // unwrapped as its source p, which is why ts[3] is replaced before comparing.
    for (int i = 0; i < 6; i++) new MultiTaskHandler(new EventSource(), ts[i], 11 + i).invoke(l);
    ts[3] = "p";
    assertEquals(Arrays.asList(ts), got);
  }

  @Test
  public void tracksBoxesCmcdAndCombos() {
    var g = new TrackGroupInfo(null, null, null);
    ArrayFrozenList list = new MultiTaskHandler(0, new SelectionParameters()).createTasks(2, g, new int[]{4, 3, 0});
    var c = (TrackCandidate) list.get(1);
    assertTrue(list.size() == 3 && c.rendererIndex == 2 && c.group == g && c.trackIndex == 1 && c.support == 3);
    SampleTimeMapper m = new MultiTaskHandler(0, new StreamMetadata(44100, 44100));
    // With StreamMetadata(44100, 44100), 500000 maps to 22050, 2000000 is clamped to 44099, and a
    // negative input maps to 0.
    assertEquals(of(22050L, 44099L, 0L), of(m.clampPosition(500000), m.clampPosition(2000000), m.clampPosition(-1000000)));
    ForwardedEvent e = new ForwardedEvent(), seen[] = {null};
    new MultiTaskHandler(0, (ForwardTarget) v -> seen[0] = v).forward(e);
    assertSame(e, seen[0]);

    int moov = 0x6D6F6F76, trak = 0x7472616B;
    var root = new ContainerNode(moov, 0);
    var first = new ContainerNode(trak, 8);
    var leaf = new LeafNode(moov);
    root.containers.addAll(of(first, new ContainerNode(trak, 9)));
    first.leaves.add(leaf);
    assertTrue(root.findChildById(trak) == first && first.findLeafById(moov) == leaf && root.findChildById(moov) == null);
    assertEquals("trak leaves: [moov] containers: []", first.toString());
    // The first four header bytes read as the signed int -2, and the next four as the unsigned
    // value 4294967295.
    var box = SampleBox.parseHeader(in(new byte[]{-1, -1, -1, -2, -1, -1, -1, -1}), new ParsedBytes(8));
    assertTrue(box.size == -2 && box.position == 4294967295L);
    assertThrows(IllegalArgumentException.class, () -> new SampleBox(1, -1));

    Uri opaque = Uri.parse("mailto:x?CMCD=1");
    // CMCD is dropped and the other parameters are regrouped by name in first-seen order. An
    // opaque URI is returned as the same object.
    assertEquals("h:/p?a=1&a=3&b=2", CmcdUriUtils.stripCmcdParameters(Uri.parse("h:/p?a=1&CMCD=x&b=2&a=3")).toString());
    assertSame(opaque, CmcdUriUtils.stripCmcdParameters(opaque));
    var ex = new AudioTrackInitException(1, 2, 3, 4, new AudioFormatInfo("a", 5, 6), true, new AudioSinkError("x"));
    assertEquals("AudioTrack init failed 0 Config(1, 2, 3, 4) Format(a, 5 channels, 6 Hz) (recoverable)", ex.getMessage());
    assertEquals("x", ex.getCause().getMessage());
    int[] map = ComboTypeMapping.$SwitchMap$unnamed$FeatureComboMode;
    // in case order
    for (var mode : FeatureComboMode.values()) assertEquals(mode.ordinal() + 1, map[mode.ordinal()]);
  }
}
