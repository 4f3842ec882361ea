// Stand-in for the TT (Pangle) ad SDK: an ad request description; the placeholder ads ignore its values.
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    private AdSlot() {
    }

    public static class Builder {
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
