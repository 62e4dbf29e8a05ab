// Stand-in for Brigadier's RequiredArgumentBuilder: a named argument node with its suggestions.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    public final String name;
    public SuggestionProvider<S> suggestions;

    /**
     * The type is ignored; Brigadier uses it to parse input.
     */
    public RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        this.name = name;
    }

    public RequiredArgumentBuilder<S, T> suggests(SuggestionProvider<S> provider) {
        this.suggestions = provider;
        return this;
    }
}
