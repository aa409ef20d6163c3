// Stand-in for an ad request (an ad service, not rebuilt): it carries nothing.
package unnamed;

public class AdsRequest {
    public static class Builder {
        public AdsRequest build() {
            return new AdsRequest();
        }
    }
}
