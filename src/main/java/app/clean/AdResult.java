package app.clean;

/**
 * What an ad load reports: the network it came from.
 */
public class AdResult {
    public String source;

    public void setSource(String source) {
        this.source = source;
    }
}
