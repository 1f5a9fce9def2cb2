package zhang.kaifa.qecm.qyjg.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Bill numbers for BeeCloud payments (also sent to the server as sernum).
 */
public class BillUtils {

    /** 17 digits from the current time, e.g. "20160315142530123". */
    public static String genBillNum() {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe. Two calls
        // in the same millisecond give the same number.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
    }
}
