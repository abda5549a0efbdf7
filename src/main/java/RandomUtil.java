/*
 * Static helpers: a random integer clamped to an inclusive range, a splitter that returns the
 * pieces between separators, and a formatter. The formatter turns the current month, day, hour and
 * minute into full-width numbers, with a unit character after each.
 */
import java.util.Calendar;
import java.util.Random;
import java.util.Vector;

public class RandomUtil {
  private static Random random = new Random();

  public static int randomInRange(int min, int max) {
    int value;
    // Gives a value in min..max inclusive: for min 2 and max 5, the remainder modulo 4 plus 2 lies
    // in 2..5. The two clamps catch a nextInt whose absolute value is still negative.
    if ((value = Math.abs(random.nextInt()) % (max - min + 1) + min) > max) value = max;
    if (value < min) value = min;
    return value;
  }

  public static String[] splitByChar(String s, char ch) {
    return splitByString(s, String.valueOf(ch));
  }

  public static String[] splitByString(String str, String sub) {
    String[] result = null;
    if (str == null || str.length() <= 0) return null;
    int subLen = sub.length();

    Vector tmp = new Vector();
    int begin = 0;
    int end = str.indexOf(sub, 0);
    int strLen = str.length();

    // Separators at the ends, or side by side, give empty pieces, so "a,,b" split on "," yields
    // "a", "", "b". A null or empty input returns null.
    if (end >= 0) {
      while ((end = str.indexOf(sub, begin)) != -1) {
        tmp.addElement(str.substring(begin, end));
        begin = end + subLen;
      }
      tmp.addElement(str.substring(begin, strLen));
    } else {
      tmp.addElement(str);
    }

    int n;
    result = new String[n = tmp.size()];

    for (int i = 0; i < n; i++) {
      result[i] = (String) tmp.elementAt(i);
    }
    System.gc();
    return result;
  }

  public static String formatDateTime() {
    String[] units = { "\u6708", "\u65e5", "\u65f6", "\u5206" };
    String result = null;
    Calendar cal;
    if ((cal = Calendar.getInstance()) != null) {
      StringBuffer buf = new StringBuffer();

      // MONTH is 0-based, hence +1; HOUR is on the 12-hour clock.
      int month = cal.get(Calendar.MONTH) + 1;
      int day = cal.get(Calendar.DAY_OF_MONTH);
      int hour = cal.get(Calendar.HOUR);
      int minute = cal.get(Calendar.MINUTE);

      buf.append(BitmapFont.toFullWidth(month));
      buf.append(units[0]);
      buf.append(BitmapFont.toFullWidth(day));
      buf.append(units[1]);
      buf.append(BitmapFont.toFullWidth(hour));
      buf.append(units[2]);
      buf.append(BitmapFont.toFullWidth(minute));
      buf.append(units[3]);

      result = buf.toString();
      buf = null;
    }
    cal = null;
    return result;
  }
}
