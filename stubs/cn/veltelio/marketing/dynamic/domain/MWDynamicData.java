// Stands in for cn.veltelio.marketing.dynamic.domain.MWDynamicData of the marketing SDK (renamed Magic
// Window; not served by Maven).
package cn.veltelio.marketing.dynamic.domain;

public class MWDynamicData {
    private final DynamicResponse.Dynamic dynamic;

    public MWDynamicData(DynamicResponse.Dynamic dynamic) {
        this.dynamic = dynamic;
    }

    public String getWindowKey() {
        return dynamic.windowKey;
    }

    public int getType() {
        return dynamic.type;
    }

    public String getUrl() {
        return dynamic.url;
    }

    public String getDownloadUrl() {
        return dynamic.downloadUrl;
    }

    public String getImageUrl() {
        return dynamic.imageUrl;
    }
}
