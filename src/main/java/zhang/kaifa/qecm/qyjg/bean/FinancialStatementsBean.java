/*
 * Pairs a datetime string with an earnings string for one statement row. Both are set by the
 * constructor and can be changed only through the setters. Earnings stays text, so it must be
 * parsed before summing.
 */
package zhang.kaifa.qecm.qyjg.bean;

public class FinancialStatementsBean {
    private String datetime ;
    private String earnings;

    public FinancialStatementsBean(String datetime, String earnings) {
        this.datetime = datetime;
        this.earnings = earnings;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getEarnings() {
        return earnings;
    }

    public void setEarnings(String earnings) {
        this.earnings = earnings;
    }
}
