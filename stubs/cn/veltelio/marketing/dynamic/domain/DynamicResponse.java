// Stands in for cn.veltelio.marketing.dynamic.domain.DynamicResponse of the marketing SDK (renamed
// Magic Window; not served by Maven): the dynamic windows the marketing service describes.
package cn.veltelio.marketing.dynamic.domain;

public class DynamicResponse {
    public static class Dynamic {
        public String windowKey;
        public int type;
        public String url;
        public String downloadUrl;
        public String imageUrl;
    }
}
