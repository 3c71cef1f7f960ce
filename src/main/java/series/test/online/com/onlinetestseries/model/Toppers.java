/*
 * Plain holder of four public string fields, read and written directly.
 */
package series.test.online.com.onlinetestseries.model;

public class Toppers {
    public String rank;
    public String name;
    public String img;
    public String exam;
}
