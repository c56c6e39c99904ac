/*
 * Holds one field's minimum width, maximum width and left-align flag; reset restores their
 * starting values.
 */
package m.org.apache.log4j.helpers;

public class FormattingInfo {
    int min = -1;
    int max = Integer.MAX_VALUE;
    boolean leftAlign = false;

    public void reset() {
        this.min = -1;
        this.max = Integer.MAX_VALUE;
        this.leftAlign = false;
    }
}
