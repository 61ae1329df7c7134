package logging;

import android.util.Log;

/**
 * A logger named after a class, writing to the Android log.
 */
public class LogFactory {
  public final String tag;

  public LogFactory(String tag) {
    this.tag = tag;
  }

  public static LogFactory getLogger(Class<?> cls) {
    return new LogFactory(cls.getSimpleName());
  }

  public void warn(String message) {
    Log.w(tag, message);
  }
}
