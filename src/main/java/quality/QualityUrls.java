package quality;

/**
 * The video-only stream URL of each resolution that a stream offers (null where it has none).
 */
public class QualityUrls {
    public String url2160;
    public String url1440;
    public String url1080;
    public String url720;
    public String url480;
    public String url360;
    public String url240;
    public String url144;

    public String getUrl2160() {
        return url2160;
    }

    public void setUrl2160(String url) {
        this.url2160 = url;
    }

    public String getUrl1440() {
        return url1440;
    }

    public void setUrl1440(String url) {
        this.url1440 = url;
    }

    public String getUrl1080() {
        return url1080;
    }

    public void setUrl1080(String url) {
        this.url1080 = url;
    }

    public String getUrl720() {
        return url720;
    }

    public void setUrl720(String url) {
        this.url720 = url;
    }

    public String getUrl480() {
        return url480;
    }

    public void setUrl480(String url) {
        this.url480 = url;
    }

    public String getUrl360() {
        return url360;
    }

    public void setUrl360(String url) {
        this.url360 = url;
    }

    public String getUrl240() {
        return url240;
    }

    public void setUrl240(String url) {
        this.url240 = url;
    }

    public String getUrl144() {
        return url144;
    }

    public void setUrl144(String url) {
        this.url144 = url;
    }
}
