// Stands in for the Bytedance (Pangle) ad SDK's DislikeInfo.
package com.bytedance.sdk.openadsdk;

import java.util.List;

/**
 * The reasons a reader may give for not wanting an ad.
 */
public class DislikeInfo {
    private final List<FilterWord> filterWords;

    public DislikeInfo(List<FilterWord> filterWords) {
        this.filterWords = filterWords;
    }

    public List<FilterWord> getFilterWords() {
        return filterWords;
    }
}
