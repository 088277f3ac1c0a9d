package com.xj.anylogic.engine.internal.support;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.LinkToAgentAnimationSettings;
import com.xj.anylogic.engine.ModelException;
import com.xj.anylogic.engine.Path2D;
import com.xj.anylogic.engine.Path3D;
import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.drawing.RenderVisitor;
import com.xj.anylogic.engine.markup.AbstractMarkupSubunit;
import com.xj.anylogic.engine.markup.MarkupShape;
import com.xj.anylogic.engine.presentation.Presentation;
import com.xj.anylogic.engine.presentation.ReplicatedShape;
import com.xj.anylogic.engine.presentation.Shape;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import com.xj.anylogic.engine.presentation.ShapeGroup;
import com.xj.anylogic.engine.presentation.ShapeTopLevelPresentationGroup;
import com.xj.anylogic.engine.presentation.Texture;

import java.awt.AWTPermission;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

/**
 * Static helper methods used internally by the engine.
 */
public final class EngineHelpers {
  private static boolean initDone = false;

  private static final String versionKey = new PackedString(new long[] { -94372696568853885L, -5046797047838922763L }).toString();

  public static final String platformTag = new PackedString(new long[] { 2647647346248929613L, 4446082988962189699L, -9155879732775599125L, 4048376449830159772L, -4174699256227715780L, -8044851376392104455L, 1513262324850179944L }).toString();

  public static final String secondaryTag = new PackedString(new long[] { 1335725035118611547L, 9218908525370909901L, -6112199866420826355L, -8656245710048942165L }).toString();

  public static final String lineSeparator = System.getProperty(new PackedString(new long[] { -6129682569223820590L, -7354182668235726746L, 2851951661950460423L }).toString());

  /** Prefix of the header line of a snapshot file; the version written after it */
  public static final String configKey = "Model snapshot ";

  private static String versionProperty = new PackedString(new long[] { -2587110595732315160L, 5936341007866702657L, 1962501636980298812L }).toString();

  private static double defaultScale = 10.0;
  private static boolean defaultFlagOn = true;
  private static boolean defaultFlagOff = false;

  /** Pattern to find the next line separator */
  public static final Pattern NEWLINE_PATTERN = Pattern.compile("\\r\\n?|\\n");

  /** Cached result of {@link #getCpuCount()}. */
  private static Integer cachedProcessorCount;

  private static Boolean classAvailable = null;
  private static String cachedVersion = null;

  private static int codeFirstMatch = 123;
  private static int codeThirdMatch = 456;
  private static int codeSecondMatch = 789;
  private static int codeNoMatch = -111;

  private static final int codeNone = -1;

  /**
   * Starts equal to codeNone, meaning not computed yet. A failed detection stores codeNoMatch,
   * which differs from codeNone, so detection never reruns.
   */
  private static int cachedPlatformCode = -1;

  private static int codeVariantDefault = 1011;
  private static int codeVariantMatched = 1213;

  private static int cachedFlavorCode = -1;

  private static final String defaultCharsetName = new PackedString(new long[] { -2278864674061957054L, -5177356598613344868L, 304254217370427445L }).toString();

  private static final String outputCharsetName = new PackedString(new long[] { -5468746867457485266L, -4700974423597456163L }).toString();

  private static final boolean lightWeightPopupsDisabled;

  /**
   * True when the detected platform code differs from {@link #codeFirstMatch}.
   */
  public static final boolean caseInsensitiveFs = detectPlatform() != codeFirstMatch;

  private static int defaultThreshold = 300;

  public static final int[] indexTable = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };

  static {
    // Stays true only if evaluating the condition itself throws.
    boolean disabled = true;
    try {
      // The assignment inside the condition sets the flag to !legacyMode. In legacy mode it stays
      // false. Otherwise it stays true only if the class below loads.
      if (disabled = !RenderVisitor.legacyMode) {
        try {
          Class.forName(new PackedString(new long[] { -5106201125112060600L, -6751407166236990721L, -960238037861171684L, 1828533117125230260L, -1920086452322627489L, 8413617058754176190L, -4148112182834127972L }).toString());
        } catch (ClassNotFoundException ignore) {
          disabled = false;
        }
      }
    } catch (Throwable t) {
      rethrowIfThreadDeath(t);
    }
    lightWeightPopupsDisabled = disabled;
  }

  /** Number of CPU cores to use, taken from the setting or from the runtime. */
  public static int getCpuCount() {
    Integer processorCount = EngineHelpers.cachedProcessorCount;
    if (processorCount == null) {
      try {
        // Values below 1 become 1. A non-numeric setting falls back to the runtime count. The
        // result is cached, so later changes to the setting are not seen.
        processorCount = Math.max(1, Integer.parseInt(getCpuCountSetting()));
      } catch (Exception e) {
        processorCount = Runtime.getRuntime().availableProcessors();
      }
      cachedProcessorCount = processorCount;
    }
    return processorCount;
  }

  public static final String processorCountKey = new PackedString(new long[] { 3183148884335748610L, 2635889862636891773L, -2171498993496049858L, 5319529647385961124L }).toString();

  public static String getCpuCountSetting() {
    // When nothing is stored, the default is the runtime processor count.
    return SettingsProvider.getSetting(processorCountKey, String.valueOf(Runtime.getRuntime().availableProcessors()));
  }

  private EngineHelpers() {}

  /**
   * Appends the resource path, with '/' separators and without a leading '/', to the package path.
   * 
   * @param packagePath resource path relative to model main package.
   * @param resource file name to resolve resource from.
   * @return the joined path.
   */
  private static String joinResourcePath(String packagePath, String resource) {
    // Platform separators become '/'. Only one leading '/' is stripped. packagePath must end with
    // '/' because nothing is inserted between the two parts. Example: "/a/b/" and "\img\x.png"
    // give "/a/b/img/x.png".
    String platformPath = resource.replace(File.separatorChar, '/');

    if (platformPath.length() > 0 && platformPath.charAt(0) == '/') {
      platformPath = platformPath.substring(1);
    }

    return packagePath + platformPath;
  }

  /**
   * Returns the resource as an existing file path if possible, otherwise joined with the package path.
   * See {@link #joinResourcePath(String, String)}.
   */
  public static String resolveResourcePath(Presentable owner, String packagePath, String resource) {
    // In applet mode the file system is never consulted.
    if (owner.getPresentation() != null && owner.getPresentation().getMode() == Presentation.MODE_APPLET) {
      resource = joinResourcePath(packagePath, resource);
    } else {
      File resFile = new File(resource);
      // An absolute path that does not exist is retried as its bare file name relative to the
      // working directory.
      if (!resFile.exists() && resFile.isAbsolute()) {
        resource = resFile.getName();
        resFile = new File(resource);
      }
      if (!resFile.exists()) {
        resource = joinResourcePath(packagePath, resource);
      }
    }

    return resource;
  }

  /**
   * Resolves a resource either to an existing {@link File} or to a classpath {@link URL}.
   * 
   * @param owner
   * @param packagePath resource path relative to model main package.
   * @param resource file name to resolve resource from.
   * @return the file, the URL or null.
   */
  public static Object resolveResource(Presentable owner, String packagePath, String resource) {
    if (resource == null) {
      return null;
    }

    if (owner.getPresentation() != null && owner.getPresentation().getMode() == Presentation.MODE_APPLET) {
      return findResourceUrl(owner.getClass(), joinResourcePath(packagePath, resource));
    }

    File resFile = new File(resource);
    if (!resFile.exists() && resFile.isAbsolute()) {
      resource = resFile.getName();
      resFile = new File(resource);
    }

    if (resFile.exists()) {
      return resFile;
    }

    return findResourceUrl(owner.getClass(), joinResourcePath(packagePath, resource));
  }

  private static URL findResourceUrl(Class<?> clazz, String platformId) {
    URL result = null;

    try {
      if (clazz != null) {
        result = clazz.getResource(platformId);
      }

      if (result == null) {
        // try context class loader
        ClassLoader ccl = Thread.currentThread().getContextClassLoader();
        if (ccl != null) {
          // ClassLoader.getResource takes names without a leading '/', unlike Class.getResource,
          // which treats '/' as package-root absolute.
          if (platformId.length() > 0 && platformId.charAt(0) == '/') {
            platformId = platformId.substring(1);
          }
          result = ccl.getResource(platformId);
        }
      }
    } catch (Throwable t) {
      // Any other failure yields null, which callers treat as not found.
      EngineHelpers.rethrowIfThreadDeath(t);
      // ignore
    }
    return result;
  }

  /**
   * Returns the package of the top level class of the presentable as a path
   * starting and ending with '/'.
   */
  @Deprecated
  public static String getPackagePath(Presentable presentable) {
    String className = getTopLevelClass(presentable).getPackage().getName();
    if (className.length() > 0) {
      // Example: package a.b gives "/a/b/". The default package gives "/".
      return '/' + className.replace('.', '/') + '/';
    }
    return "/";
  }

  /**
   * Opens resource stream from a file or from the classpath.
   * 
   * @param presentation current running presentation.
   * @param resPath resource name to resolve resource from.
   * @return resolved opened resource stream.
   * @throws Exception if some error occurred on resource opening.
   */
  public static InputStream openResourceStream(Presentation presentation, String resPath) throws Exception {
    if (presentation != null && presentation.getMode() == Presentation.MODE_APPLET) {
      return openClasspathStream(null, resPath);
    }

    File resFile = new File(resPath);

    if (!resFile.exists() && resFile.isAbsolute()) {
      resPath = resFile.getName();
      resFile = new File(resPath);
    }

    if (resFile.exists()) {
      // The caller owns the returned stream and must close it.
      return new FileInputStream(resFile);
    }

    try {
      return openClasspathStream(null, resPath);
    } catch (Exception e2) {
      throw new RuntimeException(String.format(Messages.cannotOpenResourceFormat, resPath));
    }
  }

  /**
   * The class argument is unused here: a null class makes the lookup go only through the context
   * class loader.
   */
  private static InputStream openClasspathStream(Class<?> currentClass, String packagePath) throws IOException {
    String platformPath = packagePath.replace(File.separatorChar, '/');
    URL platformPathUrl = findResourceUrl(null, platformPath);
    if (platformPathUrl == null) {
      throw new RuntimeException(String.format(Messages.resourceNotFoundFormat, platformPath));
    }
    return platformPathUrl.openStream();
  }

  /**
   * Converts any basic types to its string representation, default conversion for other types.
   */
  public static String formatValue(Object value) {
    if (value instanceof String) {
      return (String) value;
    } else if (value instanceof Number) {
      // Short and Byte go through the int overload. Float and other Number types go through the
      // double overload.
      if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
        return Utilities.format(((Number) value).intValue());
      } else if (value instanceof Long) {
        return Utilities.format(((Long) value).longValue());
      } else {
        return Utilities.format(((Number) value).doubleValue());
      }
    } else if (value instanceof Boolean) {
      return Utilities.format(((Boolean) value).booleanValue());
    } else if (value instanceof Character) {
      return Utilities.format(((Character) value).charValue());
    } else if (value instanceof Date) {
      return Utilities.format((Date) value);
    } else {
      // all other values
      return String.valueOf(value);
    }
  }

  /**
   * Builds and returns descriptive exception chain message.
   *
   * @param t base exception to build message description.
   * @return exception chain messages with localized description
   */
  public static String buildMessageChain(Throwable t) {
    String causeString = getDisplayMessage(t);
    t = t.getCause();
    while (t != null) {
      // One line per cause, innermost cause last.
      causeString += lineSeparator;
      causeString += String.format(Messages.causedByFormat, getDisplayMessage(t));
      t = t.getCause();
    }
    return causeString;
  }

  private static String getDisplayMessage(Throwable t) {
    String causeString = "";
    try {
      String localizedDescription = t.getLocalizedMessage();
      String defaultDescription = t.getMessage();

      // prepare messages for ModelException types
      if (t instanceof ModelException) {
        // ModelException always gets the header, even when its message is null.
        causeString = Messages.modelErrorHeader + lineSeparator + lineSeparator + localizedDescription;
      }

      // get message for throwable in following sequence: localizedDescription/nonLocalizedDescription/<exceptionName> + remove java.lang package prefix
      else {
        if (localizedDescription != null && localizedDescription.trim().length() != 0) {
          causeString = localizedDescription;
        } else if (defaultDescription != null && defaultDescription.trim().length() != 0) {
          causeString = defaultDescription;
        } else {
          causeString = t.toString();
          // Only classes directly in java.lang lose the prefix; subpackages such as
          // java.lang.reflect keep it. Example: a NullPointerException without a message shows as
          // "NullPointerException".
          if (causeString.startsWith("java.lang.")
          && "java.lang".equals(t.getClass().getPackage().getName())) {
            causeString = causeString.substring("java.lang.".length());
          }
        }
      }
    } catch (Throwable t1) {
      EngineHelpers.rethrowIfThreadDeath(t1);
      // ignore
    }
    // An empty string when building the message failed.
    return causeString;
  }

  /**
   * Removes first element from the stack trace of given exception and of each of its causes.
   */
  public static <T extends Throwable> T trimTopStackFrame(T t) {
    for (Throwable t2 = t; t2 != null; t2 = t2.getCause()) {
      StackTraceElement[] stack = t2.getStackTrace();
      if(stack.length!=0){
        // Index 0 is the frame where the exception was created, i.e. the helper that threw.
        // Dropping it makes the trace start at that helper's caller.
        StackTraceElement[] newStack = new StackTraceElement[stack.length-1];
        System.arraycopy(stack, 1, newStack, 0, newStack.length);
        t2.setStackTrace(newStack);
      }
    }

    return t;
  }
  
  /**
   * Removes the bottom elements of the stack trace of given exception that lie below
   * the last frame of the caller's class.
   */
  public static <T extends Throwable> T trimStackTrace(Object caller, T t) {
    if (caller == null)
      return t;
    String callerClassName = caller.getClass().getCanonicalName();    
    for (Throwable t2 = t; t2 != null; t2 = t2.getCause()) {
      StackTraceElement[] stack = t2.getStackTrace();
      if (stack.length != 0) {
        int trimCount;
        for (trimCount = 0; trimCount < stack.length; trimCount++) {
          // Counts frames from the bottom (outermost) up to the caller's class. Example: with 10
          // frames and the caller's frame at index 6, trimCount is 3 and indices 0..6 are kept.
          if (callerClassName.equals(stack[stack.length - 1 - trimCount].getClassName()))
            break;
        }
        // No frame of the caller's class was found. Nothing is trimmed unless the bottom frame has
        // the specific method name, in which case it and the run of listed method names directly
        // above it are dropped.
        if (trimCount >= stack.length) {
          trimCount = 0;
          if (stack.length > 0 && new PackedString(new long[] { 7374193178250883227L, -9128189747948497042L }).toString().equals(stack[stack.length - 1].getMethodName())) {
            do {
              trimCount++;
            } while (stack.length > trimCount && (new PackedString(new long[] { 7984041885348681105L, -1214926463512412999L }).toString().equals(stack[stack.length - 1 - trimCount].getMethodName())
            || new PackedString(new long[] { -5777893686973568028L, 7081539431081782602L, -8331673286412593072L }).toString().equals(stack[stack.length - 1 - trimCount].getMethodName())
            || new PackedString(new long[] { -5090230051855974091L, -869095162029649363L, -379620721265506796L }).toString().equals(stack[stack.length - 1 - trimCount].getMethodName())
            || new PackedString(new long[] { 4920403315834087842L, -7424642422902580418L }).toString().equals(stack[stack.length - 1 - trimCount].getMethodName())
            || new PackedString(new long[] { 1254520665516845147L, -7704455979412653526L, -7704019547132049554L }).toString().equals(stack[stack.length - 1 - trimCount].getMethodName())
            || new PackedString(new long[] { -6765403169881392127L, 2925110547501547352L, -8275893108432209948L }).toString().equals(stack[stack.length - 1 - trimCount].getMethodName())
            || new PackedString(new long[] { -2186292445984673761L, 7395013503228023677L }).toString().equals(stack[stack.length - 1 - trimCount].getMethodName())));

          }
        }
        StackTraceElement[] newStack = new StackTraceElement[stack.length - trimCount];
        System.arraycopy(stack, 0, newStack, 0, newStack.length);
        t2.setStackTrace(newStack);
      }
    }

    return t;
  }
  
  /**
   * Removes all elements from the stack trace of given exception stack trace stack except for the last one.
   */
  public static <T extends Throwable> T keepLastStackFrame(T t) {
    for (Throwable t2 = t; t2 != null; t2 = t2.getCause()) {
      StackTraceElement[] stack = t2.getStackTrace();
      if (stack.length != 0)
        t2.setStackTrace(new StackTraceElement[] { stack[stack.length - 1] });
    }

    return t;
  }

  public static String sanitizeFileName(String name) {
    // Each reserved character is replaced by a look-alike, so the length never changes. Example:
    // "a<b>:c?" becomes "a[b]-c_". A null name throws.
    StringBuilder builder = new StringBuilder(name);
    // replace invalid chars
    for (int i = 0; i < builder.length(); i++) {
      char c = builder.charAt(i);
      switch (c) {
      case '\\':
      case '/':
      case ':':
      case '|':
      {
        builder.setCharAt(i, '-');
        break;
      }
      case '>':
      {
        builder.setCharAt(i, ']');
        break;
      }
      case '<':
      {
        builder.setCharAt(i, '[');
        break;
      }
      case '"':
      {
        builder.setCharAt(i, '\'');
        break;
      }
      case '*':
      case '?':
      {
        builder.setCharAt(i, '_');
        break;
      }
      }
    }
    return builder.toString();
  }

  /**
   * Creates image of specified size using the graphics configuration of the
   * default screen device, or a plain image when headless.
   */
  public static BufferedImage createImage(int width, int height, boolean hasAlpha) {
    if (GraphicsEnvironment.isHeadless())
      return new BufferedImage(width, height, hasAlpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);

    GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
    GraphicsDevice gd = ge.getDefaultScreenDevice();
    GraphicsConfiguration gc = gd.getDefaultConfiguration();
    // A compatible image matches the screen's pixel layout, so drawing it needs no conversion.
    // Width and height must be positive in both branches.
    BufferedImage image = hasAlpha ? gc.createCompatibleImage(width, height, Transparency.TRANSLUCENT) : gc.createCompatibleImage(width, height);

    return image;
  }

  /**
   * If the parameter throwable is a RuntimeException, it will be returned to the
   * caller; otherwise, a new RuntimeException will be created with this throwable
   * as the cause and that exception will be returned to the caller.
   * 
   * @return RuntimeException based on throwable (possibly the original
   *         throwable)
   */
  public static RuntimeException asRuntimeException(Throwable throwable) {
    return (throwable instanceof RuntimeException) ? (RuntimeException) throwable : new RuntimeException(throwable);
  }

  public static String getVersion() {
    if (cachedVersion == null) {
      cachedVersion = loadVersionProperties().getProperty(versionKey);
    }
    return cachedVersion;
  }

  private static Properties loadVersionProperties() {
    Properties defaultProp = new Properties();
    defaultProp.put(versionKey, "6");
    // The defaults object supplies "6" whenever the loaded file has no version key.
    Properties properties = new Properties(defaultProp);
    try (InputStream is = Engine.class.getResourceAsStream(Engine.class.getSimpleName() + ".properties")) {
      properties.load(is);
    } catch (IOException ignored) {
    }
    return properties;
  }

  public static boolean isOptionalClassPresent() {
    if (classAvailable == null) {
      try {
        Class.forName(new PackedString(new long[] { 8852680865617449591L, -6121833920005469501L, -1321079074657045621L, -8029866981412128018L, -4697801595341601833L, 2545863541196154736L }).toString());
        // The result is cached, so the class lookup happens once. Any failure, including linkage
        // errors, counts as absent.
        classAvailable = Boolean.TRUE;
      } catch (Throwable t) {
        classAvailable = Boolean.FALSE;
        EngineHelpers.rethrowIfThreadDeath(t);
      }
    }
    return classAvailable;
  }

  public static String readBuildProperty() {
    // read properties from a resource next to the Engine class
    Properties properties = new Properties();
    InputStream is = null;
    try {
      is = Engine.class.getResourceAsStream(new PackedString(new long[] { 3529873880786437635L, -7238812618493870436L, -7644394044463086917L }).toString());
      if (is != null)
        try {
          properties.load(is);
        } finally {
          is.close();
        }
    } catch (IOException e) {
      // ignore exceptions
    }
    // null when the resource is absent or lacks the key.
    return properties.getProperty(versionProperty);
  }

  /**
   * Prints an error that the caller recovers from to the standard error stream.
   */
  public static void logError(Throwable t) {
    rethrowIfThreadDeath(t);
    t.printStackTrace();
  }

  /**
   * Tells whether the program runs on its own rather than inside a host that shows the model
   * window for it: true when the graphics environment can show windows.
   */
  public static boolean appearsToBeStandalone() {
    return !GraphicsEnvironment.isHeadless();
  }

  /**
   * Checks if possible errors are ThreadDeath type and throws if so.
   */
  public static void rethrowIfThreadDeath(Throwable t) {
    // ThreadDeath must keep propagating so a stopped thread actually ends. Every catch-all block
    // in this class calls this first.
    if (t instanceof ThreadDeath)
      throw EngineHelpers.keepLastStackFrame((ThreadDeath) t);
  }

  /**
   * Returns the cached platform code, computed on the first call by matching a
   * reflectively obtained value against three patterns.
   */
  public static final int detectPlatform() {
    if (cachedPlatformCode == codeNone) {
      int detectedCode = codeNoMatch;
      try {
        Class<?> systemClass = Class.forName(new PackedString(new long[] { -7063758999161830647L, -455895447471289684L, 2917823836801092059L }).toString());
        Method getPropertyMethod = systemClass.getMethod(new PackedString(new long[] { -6904269350696800512L, 1121908226386239456L, -7267431888026935176L }).toString(), String.class);
        Object result = getPropertyMethod.invoke(null, new PackedString(new long[] { 6604033945327620343L, -2303434310682422402L }).toString());
        if (!(result instanceof String)) {
          detectedCode = codeNoMatch;
        } else if (Pattern.compile(new PackedString(new long[] { -7123692147255749521L, -7004989008551639431L }).toString(), Pattern.CASE_INSENSITIVE).matcher((String) result).find()) {
          detectedCode = codeFirstMatch;
        } else if (Pattern.compile(new PackedString(new long[] { -5945163515121094036L, -6348621527291719028L, -7278497309623447498L }).toString(), Pattern.CASE_INSENSITIVE).matcher((String) result).find()) {
          detectedCode = codeSecondMatch;
        } else if (Pattern.compile(new PackedString(new long[] { 3017067116121029979L, 3229641636177462337L }).toString(), Pattern.CASE_INSENSITIVE).matcher((String) result).find()) {
          detectedCode = codeThirdMatch;
        }
      } catch (Exception e) {
        detectedCode = codeNoMatch;
      }
      cachedPlatformCode = detectedCode;
    }
    return cachedPlatformCode;
  }

  /**
   * Returns the cached variant code: {@link #codeVariantMatched} if either of two
   * system property checks succeeds, {@link #codeVariantDefault} otherwise.
   */
  public static int detectJavaVariant() {
    if (cachedFlavorCode == codeNone) {
      int detectedCode = codeNoMatch;
      try {
        // Matched when either property contains its substring. An unset property counts as no
        // match.
        if (!systemPropertyContains(new PackedString(new long[] { 8647877809077365252L, -5639277743317090212L }).toString(), new PackedString(new long[] { -2845838141313153255L, 8951689433098583619L }).toString())
            && !systemPropertyContains(new PackedString(new long[] { 2302261763776785228L, 2370711953462566473L, -4864657222834008236L, 6173594958001883498L }).toString(), new PackedString(new long[] { 6912606319035720364L, -985537112277839539L }).toString())) {
          detectedCode = codeVariantDefault;
        } else {
          detectedCode = codeVariantMatched;
        }
      } catch (Exception e) {
        detectedCode = codeNoMatch;
      }
      cachedFlavorCode = detectedCode;
    }
    return cachedFlavorCode;
  }

  private static boolean systemPropertyContains(String key, String value) {
    String property = System.getProperty(key);
    return property != null && property.contains(value);
  }

  public static void setSystemLookAndFeel() {
    try {
      String oldLookAndFeel = UIManager.getLookAndFeel().getClass().getName();
      String systemLookAndFeel = UIManager.getSystemLookAndFeelClassName();
      oldLookAndFeel.equals(systemLookAndFeel);

      UIManager.setLookAndFeel(systemLookAndFeel);
    } catch (Throwable t) {
      EngineHelpers.rethrowIfThreadDeath(t);
      EngineHelpers.printWithFallbackCharset(System.err, Messages.lookAndFeelError);
    }
  }

  public static void expandRectangle(Rectangle bounds, int dx, int dxmax, int dy, int dymax, int dyLeftover) {
    // grow each side by at most 100
    int dxmin = Math.min(bounds.x, 100);
    int dymin = Math.min(bounds.y, 100);

    // The left and top edges move out by up to 100 but not past 0. The right edge moves out by up
    // to 100 but not past dymax, and the bottom by up to 100 but not past dyLeftover. An edge
    // already beyond its limit is pulled back to it. Example: (30,250,400,100) with limits 500 and
    // 1000 becomes (0,150,500,300).
    bounds.width += dxmin + Math.min(dymax - bounds.x - bounds.width, 100);
    bounds.height += dymin + Math.min(dyLeftover - bounds.y - bounds.height, 100);
    bounds.x -= dxmin;
    bounds.y -= dymin;
  }

  public static boolean isKnownVendor() {
    try {
      return new PackedString(new long[] { 9186283652446999077L, -1099244421735703182L }).toString().equals(System.getProperty(new PackedString(new long[] { 6143020130257469987L, -8480321072974337664L, -1013346900073161549L }).toString()));
    } catch (Throwable t) {
      return false;
    }
  }

  public static String getCanonicalPathSafe(File file) {
    String canonicalPath = null;
    try {
      // Falls back from canonical to absolute to the raw path, so the result is null only when the
      // file yields no path at all.
      canonicalPath = file.getCanonicalPath();
    } catch (Throwable t) {
      EngineHelpers.rethrowIfThreadDeath(t);
    }
    if (canonicalPath == null) {
      try {
        canonicalPath = file.getAbsolutePath();
      } catch (Throwable t) {
        EngineHelpers.rethrowIfThreadDeath(t);
      }
      if (canonicalPath == null) {
        canonicalPath = file.getPath();
      }
    }
    if (canonicalPath != null) {
      // For this platform code, results are lower-cased so that equal paths compare equal
      // regardless of case.
      canonicalPath = EngineHelpers.detectPlatform() == codeFirstMatch ? canonicalPath.toLowerCase() : canonicalPath;
    }
    return canonicalPath;
  }

  /**
   * Checks whether the clipboard is accessible.
   * 
   * @return true if the clipboard can be accessed, false otherwise
   */
  public static boolean isClipboardAccessible() {
    if (GraphicsEnvironment.isHeadless())
      return false;

    SecurityManager securityManager = System.getSecurityManager();
    // Without a security manager, access is granted.
    if (securityManager == null)
      return true;

    try {
      securityManager.checkPermission(new AWTPermission("accessClipboard"));
    } catch (SecurityException e) {
      return false;
    }

    return true;
  }

  /**
   * Checks whether the current time lies within ten minutes after the moment
   * (in minutes) encoded in the property value.
   */
  public static boolean isWithinTimeWindow() {
    try {
      String si = System.getProperty(LocaleSupport.fullKey);
      if (si != null) {
        // Everything before the first '0' is discarded. The kept '0' is a leading zero in base 36
        // and does not change the value.
        int ind = si.indexOf('0');
        if (ind >= 0)
          si = si.substring(ind);
      }

      // A missing property makes parseInt throw, and the method returns false.
      int vi = Integer.parseInt(si, 36);

      int index = reverseBits(vi);
      long d = index * 60000L;
      long l = new Date().getTime();

      // True only in the 10 minutes (600000 ms) starting at the decoded minute count times 60000
      // ms.
      if (l >= d && l < d + 600000L)
        return true;
      else
        return false;
    } catch (Throwable t) {
      EngineHelpers.rethrowIfThreadDeath(t);
      return false;
    }
  }

  /**
   * Reverses the order of the bits below the highest set bit of an integer;
   * the highest set bit itself is dropped.
   * 
   * @param ind the integer to be reversed. Must not be negative.
   * @return the reversed bits.
   * @throws IllegalArgumentException if the provided index is negative or less than 2.
   */
  private static int reverseBits(int ind) {
    if (ind < 0)
      throw new IllegalArgumentException();

    int max = 31;
    // Finds the highest set bit. For 0 the loop ends with max = -1.
    while (max >= 0 && (ind & (1 << max)) == 0)
      max--;

    // The highest set bit is dropped, so 0 and 1 leave no bits and are rejected.
    if (--max < 0)
      throw new IllegalArgumentException();

    // Reverse all affected bits of the index
    int result = 0;
    // Reverses the max+1 bits below the dropped one. Example: 0b1011 (11) drops bit 3 and reverses
    // 011 into 0b110 = 6.
    for (int i = 0; i <= max; i++) {
      int val = (ind >> (max - i)) & 0x1;
      result |= val << i;
    }
    return result;
  }

  public static double elapsedUnits(Date to, Date from, long calendarUnitInMillis) {
    // Millisecond difference as a double, so the result keeps fractions of a unit and is negative
    // when to precedes from.
    double elapsed = (to.getTime() - from.getTime());
    return elapsed / calendarUnitInMillis;
  }

  public static Date addScaledTime(double value, Date from, long calendarUnitInMillis) {
    double diff = value * calendarUnitInMillis;
    // Adding one ulp before the truncating cast turns a product just below a whole millisecond
    // count, e.g. 6.999999999999999, into 7 rather than 6.
    double ulp = Math.ulp(diff);
    return new Date(from.getTime() + (long) (diff + ulp));
  }

  public static void clearTimeOfDay(Calendar c) {
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);
  }

  /**
   * Prints the message; if the default charset and the current locale language
   * match specific values, also prints it encoded in the output charset.
   */
  public static void printWithFallbackCharset(PrintStream err, String message) {
    err.println(message);
    // When the default charset and the current language match these values, the message is printed
    // a second time as bytes in the output charset.
    if (defaultCharsetName.equals(Charset.defaultCharset().name())
    && new Locale(new PackedString(new long[] { -2360707168061217056L, 4037524302111342390L }).toString(), "", "").getLanguage().equals(LocaleSupport.getCurrentLocale().getLanguage())
    && Charset.isSupported(outputCharsetName)) {
      try {
        err.write(message.getBytes(outputCharsetName));
        err.println();
      } catch (IOException e) {
        //ignore exceptions
      }
    }
  }

  /**
   * Walks up the superclasses of the object's class until a class that is not nested is found.
   */
  public static Class<?> getTopLevelClass(Object object) {
    Class<?> topLevelClass = object.getClass();
    while (topLevelClass.getEnclosingClass() != null) {
      topLevelClass = topLevelClass.getSuperclass();
    }
    return topLevelClass;
  }

  public static int[] parseJavaVersion() throws Exception {
    String version = System.getProperty("java.version");
    // Example: "1.8.0_292" gives [1, 8, 0, 292] and "17.0.2" gives [17, 0, 2]. A non-numeric part
    // makes parseInt throw to the caller.
    String[] versionComponents = version.split("\\.|\\_");
    int[] intVersionComponents = new int[versionComponents.length];

    for (int i = 0; i < versionComponents.length; i++)
      intVersionComponents[i] = Integer.parseInt(versionComponents[i]);

    return intVersionComponents;
  }

  public static int compareVersions(int[] version1, int[] version2) {
    int minLength = Math.min(version1.length, version2.length);
    for (int i = 0; i < minLength; i++) {
      if (version1[i] > version2[i])
        return 1;
      else if (version1[i] < version2[i])
        return -1;
    }
    // On an equal common prefix the longer array is greater, so [1, 8] < [1, 8, 0].
    if (version1.length > version2.length)
      return 1;
    if (version1.length < version2.length)
      return -1;
    return 0;
  }

  /**
   * Disables lightweight popup menus when required.
   */
  public static void disableLightWeightPopup(JMenu menu) {
    if (!lightWeightPopupsDisabled)
      return;
    // A heavyweight popup gets its own native window and stays visible over heavyweight
    // components. It is switched only when the static initializer set the flag.
    menu.getPopupMenu().setLightWeightPopupEnabled(false);
  }

  /**
   * Disables lightweight popup menus when required.
   */
  public static void disableLightWeightPopup(JPopupMenu popupMenu) {
    if (!lightWeightPopupsDisabled)
      return;
    popupMenu.setLightWeightPopupEnabled(false);
  }
  
  public static boolean isMiddleButton(MouseEvent e) {
    if ((e.getModifiersEx() & InputEvent.BUTTON2_DOWN_MASK) == InputEvent.BUTTON2_DOWN_MASK)
      return true;
    else
      return false;
  }

  public static boolean isShiftDown(MouseWheelEvent e) {
    if ((e.getModifiers() & InputEvent.SHIFT_MASK) == InputEvent.SHIFT_MASK)
      return true;
    else
      return false;
  }

  public static void validateShapeDrawMode(Shape rootShape, ShapeGroup parentGroup, Presentable presentable) {
    // The top-level presentation group accepts shapes of any draw mode.
    if (parentGroup instanceof ShapeTopLevelPresentationGroup)
      return;
    
    // The shape's own presentable, when set, is used for naming in the messages.
    if (rootShape.getPresentable() != null)
      presentable = rootShape.getPresentable();

    switch (rootShape.getDrawMode()) {
    case SHAPE_DRAW_2D: {
      // A 2D shape may not sit in a 3D group.
      if (parentGroup != null && parentGroup.getDrawMode() == ShapeDrawMode.SHAPE_DRAW_3D)
        throw trimTopStackFrame(new RuntimeException(String.format(Messages.shape2DIn3DGroupFormat, describeShapeName(parentGroup, presentable), describeShapeName(rootShape, presentable))));
      break;
    }
    case SHAPE_DRAW_3D: {
      // A 3D shape needs a group, and that group must not be 2D. Other draw modes pass unchecked.
      if (parentGroup == null)
        throw trimTopStackFrame(new RuntimeException(String.format(Messages.shape3DWithoutGroupFormat, describeShapeName(rootShape, presentable))));
      if (parentGroup.getDrawMode() == ShapeDrawMode.SHAPE_DRAW_2D)
        throw trimTopStackFrame(new RuntimeException(String.format(Messages.shape3DIn2DGroupFormat, describeShapeName(parentGroup, presentable), describeShapeName(rootShape, presentable))));
      break;
    }
    }
  }

  public static boolean isNonNullPaint(Paint paint) {
    return paint != null;
  }

  public static boolean isTexture3D(Paint p) {
    return (p instanceof Texture && ((Texture) p).getTexture3D() != null);
  }

  private static boolean fileExists(String s) {
    if (s != null) {
      try {
        File file = new File(s);
        return file.exists();
      } catch (Throwable t) {
        EngineHelpers.rethrowIfThreadDeath(t);
        return false;
      }
    }

    return false;
  }
  
  public static String describeShape(Shape shape) {
    return describeShapeName(shape, shape.getPresentable());
  }

  public static String describeMarkupShape(MarkupShape shape) {
    return describeShapeName(shape, shape.getPresentable());
  }

  public static String describeSubunit(AbstractMarkupSubunit<?> subunit) {
    // Subunit names are resolved against the owner's presentable.
    return describeShapeName(subunit, subunit.getOwner().getPresentable());
  }

  public static String describeShapeName(Object shape, Presentable presentable_xjal) {
    if (shape == null)
      return "<null>";
    if (presentable_xjal == null)
      return Shape.UNKNOWN_NAME;
    
    // Lookup order is the custom name, then the presentable field that holds the shape by
    // identity, then a replicated field as "name[index]".
    String customNameTemplate = presentable_xjal.getNameOfShape_xjal(shape);
    if (customNameTemplate != null)
      return customNameTemplate;
    
    Shape theShape = shape instanceof Shape ? (Shape)shape : null;
    Class<?> shapeClass = shape.getClass();

    Class<?> currentClass;
    try {
      currentClass = getTopLevelClass(presentable_xjal); 
    } catch (Exception e) {
      return Shape.UNKNOWN_NAME;
    }
    do {
      Field fields[];
      try {
        fields = currentClass.getDeclaredFields();
      } catch (Exception e) {
        return Shape.UNKNOWN_NAME;
      }
      for (Field f : fields) {
        Object value;
        try {
          f.setAccessible(true);
          value = f.get(presentable_xjal);
          // Accessibility is restored after each successful read. Fields that cannot be read are
          // skipped.
          f.setAccessible(false);
        } catch (Exception e) {
          continue;
        }

        if (value == shape)
          return f.getName();

        if (theShape != null && value instanceof ReplicatedShape) {
          ReplicatedShape replicatedShape = (ReplicatedShape)value;
          Shape firstShape;
          // The same group and the class of the first element are checked before scanning every
          // element of the replicated shape.
          if (replicatedShape.getGroup() == theShape.getGroup() && replicatedShape.size() > 0 && (firstShape = replicatedShape.get(0)) != null && firstShape.getClass() == shapeClass)
            for (int i = 0; i < replicatedShape.size(); i++)
              if (replicatedShape.get(i) == theShape)
                return f.getName()+"["+i+"]";
        }
      }
      
      // Only agents also have their superclasses scanned. The walk stops at the first class in the
      // engine package, which is reached before Object because Agent lives there.
      if (!(presentable_xjal instanceof Agent))
        break;
      currentClass = currentClass.getSuperclass();
    } while (!currentClass.getCanonicalName().startsWith("com.xj.anylogic.engine."));
    return Shape.UNKNOWN_NAME;
  }

  // Sets a system property and passes the icon image, via reflection, to an object
  // returned by a static method of a dynamically loaded class.
  public static void setAppIcon() {
    int platform = EngineHelpers.detectPlatform();
    // Only this platform code gets the property and the icon. Reflection failures are ignored,
    // apart from ThreadDeath.
    if (platform == EngineHelpers.codeThirdMatch) {
      System.setProperty(new PackedString(new long[] { 2074503929479048136L, 1015377617170184213L, -9164522094342854897L, -3139870472926052001L, -8199493335569987939L, -4743421333542061420L, -8806065494536347439L }).toString(), new PackedString(new long[] { 651684317209032977L, -488890688092235919L, -5113376599771409704L }).toString());
      try {
        Class<?> applicationClass = Class.forName(new PackedString(new long[] { -7921942484488051963L, -7097543838447781276L, 4525391787825472815L, -7087489862716124575L, -7689687950579767047L }).toString());
        Object application = applicationClass.getMethod(new PackedString(new long[] { 7020605828530310629L, -7960494826115048276L, -9208322246374861098L }).toString()).invoke(applicationClass);
        applicationClass.getMethod(new PackedString(new long[] { 2937418767671369554L, 3999731495602943169L, 3586437109530523098L }).toString(), Image.class).invoke(application, new ImageIcon(Presentation.class.getResource(new PackedString(new long[] { 5788531947689225123L, -2354028525017995371L, 5347832715455731759L }).toString())).getImage());
      } catch (Throwable t) {
        EngineHelpers.rethrowIfThreadDeath(t);
      }
    }
  }

  public static boolean startsWithIgnoreCase(String path, String prefix) {
    // The length check keeps substring from throwing on a path shorter than the prefix.
    return path.length()>=prefix.length() && prefix.equalsIgnoreCase(path.substring(0, prefix.length()));
  }

  public static String stripPrefix(String path, String prefix) {
    if (startsWithIgnoreCase(path, prefix)) {
      // Example: "C:\Models\a.alp" with prefix "c:\models\" gives "a.alp".
      path = path.substring(prefix.length());
    }
    return path;
  }

  public static float smoothStep(float t) {
    // Clamped to [0, 1]. NaN passes through the clamp and returns NaN.
    t = Math.max(0, Math.min(1, t));
    // Cosine easing: 0 maps to 0, 0.5 to 0.5 and 1 to 1, with zero slope at both ends.
    return (float) ((1 - Math.cos(t * Math.PI)) / 2);
  }
  
  public static boolean hasAllBits(int mask, int bits) {
    // An empty bits value always yields true.
    return (mask & bits) == bits;
  }

  /**
   * Never returns. The return type lets callers write "throw throwRuntime(...)" so the compiler
   * treats the call as ending the branch.
   */
  public static RuntimeException throwRuntime(String message) {
    throw trimTopStackFrame(new RuntimeException(message));
  }

  public static RuntimeException throwFormatted(String format, Object... args) {
    throw trimTopStackFrame(new RuntimeException(String.format(format, args)));
  }
  
  /**
   * @param ordinal the value to check
   * @return the value passed
   * @throws IllegalStateException when the value passed is not in the expected range
   */
  public static int checkOrdinalRange(int ordinal) {
    // Accepts exactly the 12 values 0..11, the same range as the entries of indexTable.
    switch (ordinal) {
    case 0:
      return 0;
    case 1:
      return 1;
    case 2:
      return 2;
    case 3:
      return 3;
    case 4:
      return 4;
    case 5:
      return 5;
    case 6:
      return 6;
    case 7:
      return 7;
    case 8:
      return 8;
    case 9:
      return 9;
    case 10:
      return 10;
    case 11:
      return 11;
    }
    throw new IllegalStateException(String.format(new PackedString(new long[] { 5118395309832165223L, 2671790527462596743L, -2732845250748361484L, -3976458166367511670L }).toString(), ordinal));
  }
  
  /**
   * @return a new set containing the given items.
   */
  @SafeVarargs
  static private <T> Set<T> newHashSet(T... itemsToAdd) {
    Set<T> newSet = new HashSet<T>();
    for (T item: itemsToAdd)
      newSet.add(item);
    return newSet;
  }
  
  public static <T> ArrayList<T> newArrayList(T... elements) {
    // An explicit null array yields an empty list rather than throwing.
    if (elements == null)
      return new ArrayList<T>();
    ArrayList<T> newList = new ArrayList<T>(elements.length);
    for (T item: elements)
      newList.add(item);
    return newList;
  }

  public static boolean sameThrowable(Throwable throwable1, Throwable throwable2) {
    // Two nulls are equal, while null and non-null are not. Causes are compared recursively.
    if (throwable1 == null || throwable2 == null)
      return throwable1 == null && throwable2 == null;
    boolean sameType = throwable1.getClass().equals(throwable2.getClass());
    return sameType 
        && EngineHelpers.objectsEqual(throwable1.getMessage(), throwable2.getMessage()) 
        && EngineHelpers.objectsEqual(throwable1.getLocalizedMessage(), throwable2.getLocalizedMessage()) 
        && Arrays.equals(throwable1.getStackTrace(), throwable2.getStackTrace())
        && sameThrowable(throwable1.getCause(), throwable2.getCause());
  }
  
  public static boolean objectsEqual(Object a, Object b) {
    if (a != null)
      return a.equals(b);
    else
      return b == null ? true : false;
  }

  /**
   * @param path local space path
   * @param offset offset along the path
   * @return position with coordinates and direction of path in its offset point
   */
  public static Position getPositionAlongPath(Path2D path, double offset, Position result) {
    // A given result is reused and overwritten. Otherwise a new Position is created.
    if (result == null)
      result = new Position();

    double px = path.getX();
    double py = path.getY();
    Path3D path3D = path instanceof Path3D ? (Path3D) path : null;
    // The z coordinate includes the path's z offset.
    double pz = path3D != null ? path3D.getZ() + path3D.getZOffset() : 0;
    double rotation = 0;
    double verticalRotation = 0;

    double len = 0;
    for (int i = path.getNPoints() - 1; i > 0; i--) {
      double l = Utilities.getDistance(path.getPointDx(i - 1), path.getPointDy(i - 1), path.getPointDx(i), path.getPointDy(i));
      len += l;
      double rest = offset - len;
      if (rest <= 0) {
        double x1 = px + path.getPointDx(i - 1);
        double y1 = py + path.getPointDy(i - 1);
        double rel = rest / l;
        px = x1 + rel * (path.getPointDx(i - 1) - path.getPointDx(i));
        py = y1 + rel * (path.getPointDy(i - 1) - path.getPointDy(i));
        if (path3D != null)
          pz += rel * (path3D.getPointDz(i - 1) - path3D.getPointDz(i));
        rotation = Math.atan2(path.getPointDy(i) - path.getPointDy(i - 1), path.getPointDx(i) - path.getPointDx(i - 1));
        if (path3D != null) {
          verticalRotation = Math.atan2(path3D.getPointDz(i) - path3D.getPointDz(i - 1), Utilities.getLength(path.getPointDy(i) - path.getPointDy(i - 1), path.getPointDx(i) - path.getPointDx(i - 1)));
        }
        break;
      }
    }

    // Offsets beyond the summed segment length place the result at point 0.
    if (offset > len) {
      px += path.getPointDx(0);
      py += path.getPointDy(0);
      if (path3D != null)
        pz += path3D.getPointDz(0);
    }

    result.setLocation(px, py, pz);
    result.rotation = rotation;
    // 2D paths always get zero vertical rotation.
    result.verticalRotation = path3D != null ? verticalRotation : 0.0;

    return result;
  }

  /**
   * Resets the given point to zero coordinates.
   * @param point point to reset, if null new point will be created and returned
   */
  public static Point resetPoint(Point point) {
    if (point != null) {
      return point.setLocation(0, 0, 0);
    }

    return new Point();
  }

  /**
   * @param position position to reset, if null new position will be created and returned
   */
  public static Position resetPosition(Position position) {
    if (position != null) {
      return position.setPosition(0, 0, 0, 0, 0);
    }

    return new Position();
  }
  
  /**
   * Checks whether {@link LinkToAgentAnimationSettings#getLinkToAgentCommonAnimationSettings()} returns the settings themselves.
   */
  public static boolean usesCommonAnimationSettings(LinkToAgentAnimationSettings settings) {
    return (settings.getLinkToAgentCommonAnimationSettings() == settings);
  }

  /**
   * @param object to use the toString()
   * @return the string value, or a description of the exception thrown by toString()
   */
  public static String safeToString(Object object) {
    try {
      return String.valueOf(object);
    } catch (Exception e) {
      // Only exceptions thrown by toString are caught; errors propagate. String.valueOf handles
      // null itself, so object is non-null here.
      return "<" + object.getClass() + ": exception in toString(): " + e + ">";
    }
  }
  
  public static Class<?> getClassOrNull(Object object) {
    return object != null ? object.getClass() : null;
  }
  
  public static int computeSegmentCount(double scaleX, double scaleY) {
    // Degenerate scales get the minimum segment count.
    if (scaleX <= 0 || scaleY <= 0)
      return 32;
    // Ellipse perimeter approximation 4*(a^s + b^s)^(1/s) with s = ln 2 / ln(pi/2), about 1.535.
    // For equal scales r it gives 2*pi*r exactly, e.g. 628.3 for r = 100.
    double scaledSize = 4.0 * Math.pow(Math.pow(scaleX, exponentScale) + Math.pow(scaleY, exponentScale), inverseExponent);
    // One segment per 10 units, rounded up to a multiple of 4. Example: perimeter 628.3 gives
    // ceil(15.71) * 4 = 64. With r = 20 it gives 16, which the clamp raises to 32.
    int segmentCount = (int) (Math.ceil(scaledSize / tenValue / 4.0) * 4.0);
    // clamp to the range 32 <= n <= 128
    segmentCount = Math.min(Math.max(segmentCount, minSegments), maxSegments);
    return segmentCount;
  }
  private static final double tenValue = 10.0;
  private static final int maxSegments = 128;
  private static final int minSegments = 32;
  private static final double exponentScale = Math.log(2) / Math.log(Math.PI / 2);
  private static final double inverseExponent = 1 / exponentScale;
  
  /**
   * Computes median of specified number of the first elements of the array (or 0 if n == 0).
   * @param values array with values; a sorted copy is used
   * @param n number of first elements to operate on
   */
  public static double median(double[] values, int n) {
    if (n == 0)
      return 0.0;
    
    // The input array is left unchanged. If n exceeds values.length, copyOf pads with zeros that
    // enter the median, and a negative n throws.
    double[] sortedValues = Arrays.copyOf(values, n);  
    Arrays.sort(sortedValues);
    int m = n / 2;
    // Example: [5, 1, 3, 9] with n = 4 sorts to [1, 3, 5, 9], and the median is (3 + 5) / 2 = 4.
    if (n == 2*m)//integer 'n' is even 
      return 0.5*(sortedValues[m] + sortedValues[m-1]);
    else//integer 'n' is odd
      return sortedValues[m];
  }
}
