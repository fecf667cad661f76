// Stand-in for the Google Mobile Ads SDK, which no registry here serves: the settings that every
// ad request carries.
package com.google.android.gms.ads;

public class RequestConfiguration {

    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;

    private final String maxAdContentRating;
    private final int tagForChildDirectedTreatment;

    private RequestConfiguration(String maxAdContentRating, int tagForChildDirectedTreatment) {
        this.maxAdContentRating = maxAdContentRating;
        this.tagForChildDirectedTreatment = tagForChildDirectedTreatment;
    }

    public Builder toBuilder() {
        return new Builder()
                .setMaxAdContentRating(maxAdContentRating)
                .setTagForChildDirectedTreatment(tagForChildDirectedTreatment);
    }

    public static class Builder {
        private String maxAdContentRating;
        private int tagForChildDirectedTreatment;

        public Builder setMaxAdContentRating(String rating) {
            maxAdContentRating = rating;
            return this;
        }

        /**
         * Takes any int and defaults to 0, unlike the SDK, which ignores values other than -1, 0
         * and 1 and defaults to -1.
         */
        public Builder setTagForChildDirectedTreatment(int tag) {
            tagForChildDirectedTreatment = tag;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(maxAdContentRating, tagForChildDirectedTreatment);
        }
    }
}
