package app.clean;

/**
 * One ad request of a position: the network (platform), the format, and an optional own id.
 */
public class AdUnit {
    public int position;
    public int platform;
    public int format;
    public int priority;
    public String adId;

    public AdUnit() {
    }

    public AdUnit(int position, int platform, int format) {
        this.position = position;
        this.platform = platform;
        this.format = format;
    }
}
