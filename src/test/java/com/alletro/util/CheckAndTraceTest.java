/*
 * Tests Debug's traces, its settings from properties and arguments, and its checks. Before each
 * test the current trace sink is saved, traces are sent to an in-memory buffer, and Debug is
 * switched on at TRACE_ALL; after each test the sink is put back and the same settings are
 * restored, so no test sees another's settings. Failed checks end the JVM, so
 * failedChecksEndTheProgram runs this class's main in child JVMs and reads their exit codes and
 * captured output.
 */
package com.alletro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Debug's traces and checks; not named after Debug, whose name its stack traces cut at. */
public class CheckAndTraceTest {

  @Rule
  public TemporaryFolder _tmp = new TemporaryFolder();

  private PrintStream _sink;
  private ByteArrayOutputStream _out = new ByteArrayOutputStream();

  @Before
  public void setUp() {
    _sink = Debug.getTraceSink();
    Debug.setTraceSink(new PrintStream(_out, true));
    Debug.setEnabled(true);
    Debug.setTraceLevel(Debug.TRACE_ALL);
  }

  @After
  public void tearDown() {
    Debug.setTraceSink(_sink);
    Debug.setEnabled(true);
    Debug.setTraceLevel(Debug.TRACE_ALL);
  }

  /**
   * Returns what was traced since the last call and empties the buffer, so each assertion sees
   * only its own output.
   */
  private String out() {
    String s = _out.toString();
    _out.reset();
    return s;
  }

  @Test
  public void levelsAndTheSwitchFilterTraces() {
    Debug.setTraceLevel(2);
    Debug.trace(1, "one");
    Debug.trace(3, "three");
    Debug.trace("zero");
    // At level 2, level 1 and the trace without a level are printed and level 3 is not. The
    // carriage returns are removed so the check passes whatever line separator the platform uses.
    assertEquals("one\nzero\n", out().replace("\r", ""));
    Debug.setTraceLevel(Debug.TRACE_NONE);
    Debug.trace("none");
    Debug.setTraceLevel(Debug.TRACE_ALL);
    Debug.trace(99, "all");
    Debug.setEnabled(false);
    Debug.trace("off");
    // TRACE_NONE drops "none", TRACE_ALL lets even level 99 through, and switching Debug off drops
    // "off", so only "all" remains.
    assertEquals("all", out().trim());
  }

  @Test
  public void propertiesSetTheSwitchLevelAndSink() throws Exception {
    Properties p = new Properties();
    // "f" turns Debug off, as the assertion below shows.
    p.setProperty("debug", "f");
    p.setProperty("traceLevel", "3");
    Debug.readDebugProperties(p);
    assertFalse(Debug.isEnabled());
    assertEquals(3, Debug.getTraceLevel());

    // extending does not override what is already set
    p.setProperty("debug", "t");
    p.setProperty("traceLevel", "none");
    Debug.extendDebugProperties(p);
    assertFalse(Debug.isEnabled());
    assertEquals(3, Debug.getTraceLevel());

    final File file = new File(_tmp.getRoot(), "trace.txt");
    // A Parameters whose contains is derived from get, so only "debug" and "traceFile" count as
    // present. The upper-case "T" must still turn Debug on.
    Debug.readDebugProperties(new Parameters() {
      public boolean contains(String name) {
        return get(name) != null;
      }
      public String get(String name) {
        return name.equals("debug") ? "T" : name.equals("traceFile") ? file.getPath() : null;
      }
    });
    assertTrue(Debug.isEnabled());
    Debug.trace("to file");
    assertEquals("to file", new String(Files.readAllBytes(file.toPath())).trim());
  }

  @Test
  public void argumentsSetTheSwitchLevelAndSink() throws Exception {
    File file = new File(_tmp.getRoot(), "trace.txt");
    // "x" is not an option and is skipped. Options take their value either from the next argument
    // or after "=", and both forms appear here.
    Debug.readDebugArguments(new String[] {"x", "-debug", "f", "-traceLevel=7", "-traceFile", file.getPath()});
    assertFalse(Debug.isEnabled());
    assertEquals(7, Debug.getTraceLevel());
    // This call names no traceFile, so the file sink set by the first call stays in use, as the
    // trace at 202 shows.
    Debug.readDebugArguments(new String[] {"-debug=t", "-traceLevel", "all"});
    assertTrue(Debug.isEnabled());
    assertEquals(Debug.TRACE_ALL, Debug.getTraceLevel());
    Debug.trace("to file");
    assertEquals("to file", new String(Files.readAllBytes(file.toPath())).trim());
  }

  @Test
  public void stacksStartAfterDebugsOwnFrames() {
    Debug.trace(new Exception("boom"));
    // A traced exception is printed starting with its own toString.
    assertTrue(out().startsWith("java.lang.Exception: boom"));
    Debug.traceStack();
    String stack = out();
    // Debug's own frames are cut from the printed stack, so it starts at the test method that
    // called traceStack.
    assertTrue(stack, stack.trim().startsWith("at " + getClass().getName() + ".stacksStartAfterDebugsOwnFrames"));
    assertFalse(stack.contains("com.alletro.util.Debug."));
  }

  @Test
  public void threadPropertyAndClassTraces() {
    Debug.traceThreads();
    String threads = out();
    assertTrue(threads.startsWith("about "));
    assertTrue(threads.contains("*"));
    Debug.traceCurrentThread("me:");
    // The expected line is the prefix, then "*" marking the current thread, then its index 0, the
    // thread's toString and its state.
    assertTrue(out().startsWith("me:*0 " + Thread.currentThread() + " (alive,active)"));
    Debug.traceProperties();
    assertTrue(out().contains("    java.version=" + System.getProperty("java.version")));
    // An anonymous class with a public method, so the details must list both its superclass and
    // "shown()".
    Debug.traceObjectDetails(new Object() {
      public void shown() {}
    });
    String details = out();
    assertTrue(details.contains("    extends java.lang.Object"));
    assertTrue(details.contains("shown()"));
  }

  @Test
  public void checksDoNothingWhenTheyHoldOrDebugIsOff() {
    Debug.check(true);
    Debug.check(true, "holds");
    Debug.setEnabled(false);
    Debug.check(false);
    Debug.fail("ignored");
    // With Debug on, this would fail, because the current thread cannot die while it waits for
    // itself. It passes only because Debug is off.
    Debug.assertThreadDies(Thread.currentThread(), 1);
  }

  /**
   * The timeout also covers the "thread" child, which, if Debug failed to end it, would sleep for
   * 50 s before exiting.
   */
  @Test(timeout = 60000)
  public void failedChecksEndTheProgram() throws Exception {
    // Both children are started before either is awaited, so they run at the same time.
    Process check = child("check");
    Process thread = child("thread");
    // Debug exits with -1, which the process reports as 255, the status read as an unsigned byte.
    assertEquals(255, check.waitFor());
    assertTrue(new String(Files.readAllBytes(new File(_tmp.getRoot(), "check").toPath()))
        .contains("java.lang.Exception: failed check"));
    assertEquals(255, thread.waitFor());
    String err = new String(Files.readAllBytes(new File(_tmp.getRoot(), "thread").toPath()));
    assertTrue(err, err.contains("Thread did NOT die in 100 mSec."));
    // The started thread has no task and ends at once, so the 5000 ms check passes and only the
    // 100 ms one reports.
    assertFalse(err.contains("in 5000 mSec"));
  }

  private Process child(String what) throws Exception {
    // Runs this class's main in a new JVM on the same class path. Its output and errors are merged
    // into a file named after the mode.
    return new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
        System.getProperty("java.class.path"), getClass().getName(), what)
        .redirectErrorStream(true).redirectOutput(new File(_tmp.getRoot(), what)).start();
  }

  /** The child JVM of failedChecksEndTheProgram; Debug is to end it with -1. */
  public static void main(String[] args) throws Exception {
    if (args[0].equals("check")) {
      // an interrupted thread skips the pause before the exit
      Thread.currentThread().interrupt();
      Debug.check(false, "failed check");
    } else {
      Thread quick = new Thread();
      quick.start();
      Debug.assertThreadDies(quick, 5000);
      // Waiting for the current thread to die can only time out, so this check fails after 100 ms.
      Debug.assertThreadDies(Thread.currentThread(), 100);
      // Keeps the child alive, so the exit code comes from Debug. If Debug did not exit, status 3
      // would fail the parent's assertion.
      TimeUnit.SECONDS.sleep(50);
    }
    System.exit(3);
  }
}
