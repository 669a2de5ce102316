package com.nortalix.djcars.ui.frag;

/**
 * Builds a tab's WebFragment (see WebFragmentBuilder) under the names the tab pagers use.
 */
public final class WebFragmentImpl {

    private WebFragmentImpl() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final WebFragmentBuilder.Builder builder = WebFragmentBuilder.builder();

        /** The page of the uri registry the fragment shows. */
        public Builder page(String uri) {
            builder.setInitUri(uri);
            return this;
        }

        /** Name the page is counted under in statistics. */
        public Builder title(String title) {
            builder.setStatisticsName(title);
            return this;
        }

        /** Whether the page loads as soon as the fragment's view exists. */
        public Builder autoLoad(boolean autoLoad) {
            builder.setStartLoad(autoLoad);
            return this;
        }

        /**
         * Whether the page lies under the host's header. WebFragment keeps no such argument, so the
         * page is laid out the same either way.
         */
        public Builder overlayHeader(boolean overlayHeader) {
            return this;
        }

        public WebFragment build() {
            return builder.build();
        }
    }
}
