// Stand-in for Brigadier's Suggestions: the suggested texts, in the order suggested.
package com.mojang.brigadier.suggestion;

import java.util.List;

public record Suggestions(List<String> getList) {
}
