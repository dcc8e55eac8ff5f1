/*
 * Static logging front end over one lazily created singleton; messages reach its printer only when
 * the level allows.
 */
package app.log;

public class Logger {


  /**
   * Starts at OFF, so nothing prints until setLevel is called.
   */
  private LogLevel level = LogLevel.OFF;

  private LogPrinter printer = new DefaultLogPrinter();

  public static void setLevel(LogLevel lvl) {
    synchronized (Logger.class) {
      InstanceHolder.INSTANCE.level = lvl;
    }
  }

  private Logger() {
  }

  public static void error(String tag, String msg) {
    // Compares by enum order: errors print at DEBUG, INFO or ERROR, while debug output needs
    // DEBUG.
    if (InstanceHolder.INSTANCE.level.compareTo(LogLevel.ERROR) <= 0) {
      InstanceHolder.INSTANCE.printer.logError(tag, msg);
    }
  }

  public static void debug(String tag, String msg) {
    if (InstanceHolder.INSTANCE.level.compareTo(LogLevel.DEBUG) <= 0) {
      InstanceHolder.INSTANCE.printer.logDebug(tag, msg);
    }
  }


  public interface LogPrinter {

    void logError(String tag, String msg);

    void logDebug(String tag, String msg);

  }

  public enum LogLevel {
    DEBUG, //打印 debug信息，覆盖INFO接口
    INFO,//打印info 信息，覆盖ERROR 接口
    ERROR,//打印错误接口
    OFF//不打印log信息
  }

  /**
   * Holder class defers building the instance until first use.
   */
  private static class InstanceHolder {
    private static final Logger INSTANCE = new Logger();
  }


}
