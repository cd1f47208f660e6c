package com.alletro.util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Properties;

/**
  This class contains useful tools for debugging programs.  Most of the
  methods of this class could be simulated by other methods built into
  the Java language.  This class allows for a common interface and the
  possibility of augmenting these methods later.<p>

  The most useful feature is the tracing feature.  By setting a
  trace level, the programmer can insert many trace statements into
  the code which only produce output when tracing is enabled at a
  high-enough level.  An advantage to this scheme is that the
  program does not have to be recompiled to do more tracing,
  but simply rerun with a different trace level.  This feature
  can be enabled or disabled dynamically.
*/

public class Debug
{
  // Return values for trace level:
  public static final int TRACE_ALL = -1;
  public static final int TRACE_NONE = -2;

  //----------------------------------------------------------------------
  // Set debugging using system properties:

  private static final String CLASS_NAME = "com.alletro.util.Debug";

  // Defaults if debugging parameters could not be read successfully:
  private static final boolean ENABLE_DEFAULT = true;
  private static final int LEVEL_DEFAULT = TRACE_ALL;
  private static final PrintStream FILE_DEFAULT = System.out;

  private static boolean _enabled = ENABLE_DEFAULT;
  private static int _traceLevel = LEVEL_DEFAULT;
  private static PrintStream _traceFile = FILE_DEFAULT;

  //----------------------------------------------------------------------

  /**
    Read the current debugging parameters from the system properties.
    The debugging parameters modify the behaviour of this class.
    The properties which this calls reads are:

    <blockquote>
      <pre>
        debug=&lt;boolean&gt;t|f</pre>
      <pre>
        traceLevel=&lt;integer&gt;all|none</pre>
      <pre>
        traceFile=&lt;filename&gt;|out|err</pre>
    </blockquote>

    @param parm <i>Parameters</i> object containing the debugging
    properties to read.
  */

  public static void readDebugProperties(Parameters parm) {
      readDebugProperties(parm, true);
  }

  /**
    Read the current debugging parameters from the property list.
    The debugging parameters modify the behaviour of this class.
    The properties which this calls reads are:

    <blockquote>
      <pre>
        debug=&lt;boolean&gt;t|f</pre>
      <pre>
        traceLevel=&lt;integer&gt;all|none</pre>
      <pre>
        traceFile=&lt;filename&gt;|out|err</pre>
    </blockquote>

    @param prop The property to read
  */

  public static void readDebugProperties(Properties prop) {
      Parameters parm = new PropertiesParameters(prop);
      readDebugProperties(parm, true);
  }

  /**
     The extendDebugProperties methods are identical to
     readDebugProperties, but they do not force the new
     settings over the existing ones.
  */
  public static void extendDebugProperties(Parameters prop) {
      readDebugProperties(prop, false);
  }
  public static void extendDebugProperties(Properties prop) {
      Parameters parm = new PropertiesParameters(prop);
      readDebugProperties(parm, false);
  }

  private static class PropertiesParameters
    implements Parameters
  {
      private Properties _prop;
      
      public PropertiesParameters(Properties prop) {
	  _prop = prop;
      }
      
      public boolean contains(String name) {
	  return _prop.containsKey(name);
      }

      public String get(String name) {
	  return (String)(_prop.get(name));
      }
  }

  /**
     The force parameter defines if the settings overrides the existing settings.
   */
  private static void readDebugProperties(Parameters prop, boolean force) {
    String value;

    // Set the enabled property/
    value = prop.get("debug");
    if (value != null && (force == true || Debug.isEnabled() == true)) {
      if ( value.equalsIgnoreCase("t")) {
        setEnabled(true);
      } else if (value.equalsIgnoreCase("f"))
        setEnabled(false);

      else {
        trace("  Illegal value for property: debug="+value);
        System.exit(-1);
      }
    }

    // Set the trace level:
    value = prop.get("traceLevel");
    if (value != null && (force == true || Debug.getTraceLevel() == TRACE_ALL)) {
      if (value.equalsIgnoreCase("all")) {
        setTraceLevel(TRACE_ALL);
      }
      else if (value.equalsIgnoreCase("none"))
        setTraceLevel(TRACE_NONE);

      else
        setTraceLevel(Integer.parseInt(value));
    }

    // Set the trace file:
    value = prop.get("traceFile");
    if (value != null && (force == true || _traceFile == FILE_DEFAULT)) {
      if (value.equalsIgnoreCase("out"))
        _traceFile = System.out;
      else if (value.equalsIgnoreCase("err"))
        _traceFile = System.err;
      else {
        try {
          _traceFile = new PrintStream(new FileOutputStream(value));
        } catch (IOException ex) {
          _traceFile = System.out;
          trace("  Unable to open file " + value + ": " + ex);
        }
      }
    }
  }

  /**
    Reads the arguments and sets the debugging parameters from any
    debugging arguments.  This method modifies the behaviour of this
    class.  This overrides any existing parameters which have been
    set previous.  Arguments which this method parses are:

    <blockquote>
      <pre>
        -debug=&lt;boolean&gt;t|f</pre>
      <pre>
        -traceLevel=&lt;integer&gt;all|none</pre>
      <pre>
        -traceFile=&lt;filename&gt;|out|err</pre>
    </blockquote>

    This method should be called from the main method and the args
    passed to the progrma.

    @param args The arguments to the program, typically passed to the
             main() method.
  */

  public static void readDebugArguments(String [] args)
  {
    for (int i=0; i < args.length; i++) {
      String value = null;

      if (args[i].equalsIgnoreCase("-debug") && i+1 < args.length)
        value = args[++i];
      else if (args[i].startsWith("-debug="))
        value = args[i].substring(7);
      if (value != null) {
        if (value.equalsIgnoreCase("t"))
          setEnabled(true);
        else if (value.equalsIgnoreCase("f"))
          setEnabled(false);
        else {
          trace("  Illegal value for argument: -debug="+value);
          System.exit(-1);
        }
      }

      // Set the trace level:
      value = null;
      if (args[i].equalsIgnoreCase("-traceLevel") && i+1 < args.length) {
        value = args[++i];
	System.out.println("Debug.readDebugArguments: tracelevel set, no =, val "+value);
      } else if (args[i].startsWith("-traceLevel=")) {
        value = args[i].substring(12);
	System.out.println("Debug.readDebugArguments: tracelevel set, =, val "+value);
      }
      if (value != null) {
        if (value.equalsIgnoreCase("all")) {
          setTraceLevel(TRACE_ALL);
        }
        else if (value.equalsIgnoreCase("none"))
          setTraceLevel(TRACE_NONE);

        else
          setTraceLevel(Integer.parseInt(value));
      }

      // Set the trace file:
      value = null;
      if (args[i].equalsIgnoreCase("-traceFile") && i+1 < args.length)
        value = args[++i];
      else if (args[i].startsWith("-traceFile="))
        value = args[i].substring(11);
      if (value != null) {
        if (value.equalsIgnoreCase("out"))
          _traceFile = System.out;
        else if (value.equalsIgnoreCase("err"))
          _traceFile = System.err;
        else {
          try {
            _traceFile = new PrintStream(new FileOutputStream(value));
          } catch (FileNotFoundException ex) {
            _traceFile = System.out;
            trace("  Unable to open file " + value + ": " + ex);
            System.exit(-1);
          }
        }
      }
    }
  }

  //----------------------------------------------------------------------
  // Basic debugging facilities:
  //----------------------------------------------------------------------

  /**
    Enabled or disables this class.  If disabled, none of the
    functionality of this class is active.  This method will enable
    or disable this, independent of any debugging parameters which
    have been set.  To read the parameters from the system properties
    and enable or disable as appropriate, call readDebugProperties().

    @param on If true, this is enabled; if false, disabled.
  */

  public static void setEnabled(boolean on) { _enabled = on; }

  /**
    Determines whether this class is enabled.

    @return <tt>true</tt> if the class is enabled; <tt>false</tt>
            otherwise.
  */

  public static boolean isEnabled() { return _enabled; }

  //----------------------------------------------------------------------

  /**
     Sets the level of tracing which will be performed.  This
     should be in the range TRACE_ALL <= tracelevel
     or TRACE_NONE.

     @param level The requested tracing level.
  */

  public static void setTraceLevel(int level)
  {
    Debug.check(level >= 0 || level == TRACE_ALL || level == TRACE_NONE);
    _traceLevel = level;
  }

  /**
    Gets the current tracing level.

    @return The current tracing level.
  */

  public static int getTraceLevel() { return _traceLevel; }

  //----------------------------------------------------------------------

  /**
    Sets the stream to which all tracing will be outputted.  This
    will cause trace() based messages to be send to the specified
    stream.  Here are some examples:

    <blockquote>
      <pre>
      Debug.setTraceSink(System.out);
      Debug.setTraceSink(System.err);</pre>
    </blockquote>

    @see trace(int tracelevel, String msg);

    @param stream The stream to which tracing goes.
  */

  public static void setTraceSink(PrintStream stream)
  {
    Debug.check(stream != null, "Use Debug.setTraceLevel(Debug.TRACE_NONE) or\n" + "Debug.setEnabled(false) to turn off trace output.");
    _traceFile = stream;
  }

  /**
    Returns the stream to which all tracing will currently be outputted.
    This can be modified using setTraceSink(PrintStream stream).

    @return The PrintStream for tracing.
  */

  public static PrintStream getTraceSink() { return _traceFile; }

  //----------------------------------------------------------------------

  /**
    This causes the program to fail if enabled is true.  If enabled
    is false, this is ignored.  This modifies the conditional
    behaviour of the program, which can be thought of as an
    enhanced Trace statement which modifies program behaviour under
    certain error conditions.  Examples of use:

    <blockquote>
      <pre>
      try { ... } catch (IOException ex) { Debug.fail(ex); }

      Debug.check(foo != null);
      Debug.check(bar > foo, "bar must be greater than foo");

      Vector set = ...;
      if (set != null) { ... }
      else { Debug.fail("Set is null"); }</pre>
    </blockquote>

    First, Debug.fail(Exception ex) prints out the exception and then
    quits.  Second, this quits the program with an assertion.  Third,
    prints out a failure message and quits since we should have bee
    able to get a non-null Vector.
  */

  public static void fail(Exception ex)
  {
    if (_enabled) {
      ex.printStackTrace();
      try { Thread.sleep(15000); } catch (Exception e) { }
      System.exit(-1);
    }
  }

  //----------------------------------------------------------------------

  /**
    This causes the program to fail if enabled is true.  If enabled
    is false, this is ignored.  This constructs an exception using
    the message and prints it out, failing with a non-zero return
    code.

    @see Debug.fail(Exception ex).

    @param message The exception given as a string message.
  */

  public static void fail(String message)
  {
    if (_enabled) {
      Exception ex = new Exception(message);
      Debug.fail(ex);
    }
  }

  //----------------------------------------------------------------------

  /**
    This causes the program to fail if enabled is true and the
    condition is false.  If enabled is false, this is ignored.
    If the condition is false, this asserts the given message.

    @see Debug.fail(Exception ex).
    @param condition The condition which should be satisfied.
    @param message The assertion message string.
  */

  public static void check(boolean condition, String message)
  {
    if (!condition)
      Debug.fail(message);
  }

  //----------------------------------------------------------------------

  /**
    This causes the program to fail if enabled is true and the
    condition is false.  If enabled is false, this is ignored.  If
    the condition is false, this asserts a default message.

    @see Debug.fail(Exception ex).
    @param condition The condition which should be satisfied.
  */

  public static void check(boolean condition)
  {
    Debug.check(condition, "Assertion failed.");
  }

  //----------------------------------------------------------------------

  /**
     Assert that the given thread dies within a certain amount of time.
     A check is made periodically up to the given limit to see if the
     thread is still alive.

     @param thread
       The thread to test

     @param maxTime
       The maximum amount of time to wait for the thread to die.
       The thread should be dead by nowTime + maxTime.
  */

  public static void assertThreadDies(Thread thread, long maxTime)
  {
    if (_enabled) {
      Exception ex = new Exception("Thread did NOT die in " + maxTime + " mSec.");
      DeathChecker checker = new DeathChecker(thread, maxTime, ex);
      checker.start();
    }
  }

  //----------------------------------------------------------------------
  /*
    This is a private class used for checking a thread's viability
    over time.  It fails if the thread is still alive after the
    time limit.
  */

  private static class DeathChecker
    extends Thread
  {
    private Thread _thread;
    private long _endTime;
    private long _interval;
    private Exception _assertion;

    public DeathChecker(Thread thread, long maxTime, Exception assertion)
    {
      _thread = thread;
      _endTime = System.currentTimeMillis() + maxTime;
      _interval = Math.max(1, maxTime / 10);
      _assertion = assertion;
      setDaemon(true);
    }

    public void run()
    {
      while (true) {
        if (System.currentTimeMillis() >= _endTime) {
          Debug.fail(_assertion);
          return;
        }
        try {
          sleep(_interval);
        } catch (InterruptedException ex) { }
        if (!_thread.isAlive()) {
          _thread = null;
          return;
        }
      }
    }
  }

  //----------------------------------------------------------------------
  // Tracing:
  //----------------------------------------------------------------------

  /**
    Outputs the message to the out stream if tracing is enabled
    and the current trace level is >= level.

    @param level The tracing level to set.
    @param message The message to print using the trace stream.
  */

  public static void trace(int level, String message)
  {
    if (_enabled && (_traceLevel >= level || _traceLevel == TRACE_ALL)) {
      _traceFile.println(message);
      _traceFile.flush();
    }
  }

  //----------------------------------------------------------------------

  /**
    Outputs the message to the out stream if tracing is enabled
    and the current trace level is >= 0.

    @param message The message to print using the trace stream.
  */

  public static void trace(String message) { Debug.trace(0, message); }

  //----------------------------------------------------------------------

  /**
    Outputs the stack trace specified using printStackTrace() if
    tracing is enabled and the level is appropriate.  The leading
    lines up to the last reference to the Debug class are left out.

    @see Debug.trace(String message)
    @param level The tracing level to set.
    @param t
      The Throwable whose stack to print.
  */

  public static void trace(int level, Throwable t)
  {
    if (!_enabled)
      return;

    try {
      StringWriter stringWriter = new StringWriter();
      PrintWriter writer = new PrintWriter(stringWriter);
      t.printStackTrace(writer);
      writer.flush();
      String stackInfo = stringWriter.toString();
      int start = 0;
      while (stackInfo.indexOf(CLASS_NAME, start) > 0)
        start = stackInfo.indexOf('\n', start) + 1;
      if (start > 0)
        Debug.trace(level, stackInfo.substring(start));
      else
        Debug.trace(level, stackInfo);
    } catch (SecurityException ex) {
      Debug.trace(level, "tracing stack: " + ex);
    }
  }

  //----------------------------------------------------------------------

  /**
    Outputs the stack trace specified using printStackTrace() if
    tracing is enabled and the level >= 0.  The leading lines up to
    the last reference to the Debug class are left out.

    @see Debug.trace(String message)
    @param t
      The Throwable whose stack to print.
  */

  public static void trace(Throwable t)
  {
    Debug.trace(0, t);
  }

  //----------------------------------------------------------------------

  /**
    Outputs the stack trace at the current location if
    tracing is enabled and the level >= 0 and >= level.
    This is done by creating an exception with the stack
    by creating one and calling its printStackTrace
    method, then truncating off any uninteresting
    initial information.

    @see Debug.trace(String message)
    @param level The tracing level to set.
  */

  public static void traceStack(int level)
  {
    if (_enabled) {
      Exception ex = new Exception();
      Debug.trace(level, ex);
    }
  }

  //----------------------------------------------------------------------

  /**
    Outputs the stack trace at the current location if
    tracing is enabled and the level >= 0 and >= level.
    This is done by creating an exception with the stack
    by creating one and calling its printStackTrace
    method, then truncating off any uninteresting
    initial information.  This call traceStack(int level)
    with a level of 0.

    @see Debug#traceStack(int level)
    @see Debug.trace(String message)
  */

  public static void traceStack() { Debug.traceStack(0); }

  //----------------------------------------------------------------------

  /**
    Prints out a list of all running threads.  The current thread
    is noted with an asterisk.  This relies on the security manager
    not interfering and it can only print as many threads as are
    active when called.  This prints the details of all the threads
    in the top-level thread group.<p>

    Using the following to activate a background thread to trace
    threads every minute:

    <blockquote>
      <pre>
      bckgnd = new Thread()
      {
        public void run()
        {
          while (true) {
            Try.sleep(60000);
            Debug.traceThreads();
          }
        }
      };
      bckgnd.setPriority(Thread.MIN_PRIORITY);
      bckgnd.setDaemon(true);
      bckgnd.start();</pre>
    </blockquote>

    @param level The threading tracing level to set.
   */

  public static void traceThreads(int level)
  {
    if (!_enabled)
      return;

    ThreadGroup top = Thread.currentThread().getThreadGroup();
    try {
      while (top.getParent() != null)
        top = top.getParent();
      int size = top.activeCount();
      Debug.trace(level, "about " + size + " active threads.");
      Thread [] tList = new Thread[2*size];
      top.enumerate(tList);
      for (int i=0; i < tList.length; i++)
        if (tList[i] != null)
          Debug.traceThread(level, tList[i], i);
    } catch (SecurityException ex) {
      Debug.trace(level, "tracing threads: " + ex);
    }
  }

  //----------------------------------------------------------------------

  /**
    Prints out a list of all running threads at trace level 0.
  */

  public static void traceThreads() { Debug.traceThreads(0); }

  //----------------------------------------------------------------------

  /**
    Prints out the current thread with a prompt.
    @param prompt The prompt to use.
  */

  public static void traceCurrentThread(String prompt)
  {
    Debug.trace(0, prompt + Debug.threadInfo(Thread.currentThread(), 0));
  }

  //----------------------------------------------------------------------

  /**
    Prints out the thread details given a level.

    @param level The tracing level to set.
    @param t The thread to print.
    @param index The index to use.
 */

  public static void traceThread(int level, Thread t, int index)
  {
    if (!_enabled)
      return;
    String msg = Debug.threadInfo(t, index);
    Debug.trace(level, msg);
  }

  //----------------------------------------------------------------------

  /**
    Returns the thread information as a string.

    @param t The thread to print.
    @param index The index to use.
    @return An appropriate string..
  */

  private static String threadInfo(Thread t, int index)
  {
    String msg = (t == Thread.currentThread() ? "*" : " ") +
      index + " " + t.toString() + " (";
    if (t.isAlive())
      msg += "alive,";
    else
      msg += "dead,";
    if (t.isDaemon())
      msg += "daemon,";
    if (t.isInterrupted())
      msg += "interrupted)";
    else
      msg += "active)";
    return msg;
  }

  //----------------------------------------------------------------------

  /**
    Prints the details of the specified thread.

    @param t The thread to print.
    @param index The index to use.
  */

  public static void traceThread(Thread t, int index)
  {
    Debug.traceThread(0, t, index);
  }

  //----------------------------------------------------------------------

  /**
    Prints out the system properties.
  */

  public static void traceProperties()
  {
    Debug.trace("System properties:");
    Properties prop = System.getProperties();
    Enumeration enumeration = prop.keys();
    while (enumeration.hasMoreElements()) {
      String key = (String)enumeration.nextElement();
      String value = prop.getProperty(key);
      Debug.trace("    " + key + "=" + value);
    }
  }

  //----------------------------------------------------------------------

  /**
    Prints out the properties of the specified object.
    This uses the class object details returned by the Object.getClass()
    method and calls Debug.traceClassDetails().

    @param o The object whose details to print.
  */

  public static void traceObjectDetails(Object o)
  {
    traceClassDetails(o.getClass());
  }

  //----------------------------------------------------------------------

  /**
    Prints out the properties of the specified class.
    This uses the class details returned by this class.

    @param type The class whose details to print.
  */

  public static void traceClassDetails(Class type)
  {
    Debug.trace("Object properties:");
    Debug.trace("    " + Modifier.toString(type.getModifiers()) + " class " +
                type.getName());
    if (type.getSuperclass() != null)
      Debug.trace("    extends " + type.getSuperclass().getName());
    Class [] interfaces = type.getInterfaces();
    if (interfaces != null && interfaces.length > 0) {
      String line = "    implements ";
      for (int i=0; i < interfaces.length; i++)
        line += interfaces[i].getName() + " ";
      Debug.trace(line);
    }
    Field [] fields = type.getFields();
    if (fields != null && fields.length > 0) {
      Debug.trace("    Fields:");
      for (int i=0; i < fields.length; i++) {
        Debug.trace("        " + fields[i]);
      }
    }
    Constructor [] ctors = type.getConstructors();
    if (ctors != null && ctors.length > 0) {
      Debug.trace("    Constructors:");
      for (int i=0; i < ctors.length; i++) {
        Debug.trace("        " + ctors[i]);
      }
    }
    Method [] methods = type.getMethods();
    if (methods != null && methods.length > 0) {
      Debug.trace("    Methods:");
      for (int i=0; i < methods.length; i++) {
        Debug.trace("        " + methods[i]);
      }
    }
  }

  //----------------------------------------------------------------------
}
