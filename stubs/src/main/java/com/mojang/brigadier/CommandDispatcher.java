// Stand-in for Brigadier's CommandDispatcher: walks literal words, then an argument takes the rest.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /** Runs one command line; a leading '/' is skipped. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = null;
        List<ArgumentBuilder<S, ?>> children = roots;
        for (int pos = input.startsWith("/") ? 1 : 0; pos <= input.length(); children = node.children) {
            int end = input.indexOf(' ', pos);
            end = end < 0 ? input.length() : end;
            node = child(children, input.substring(pos, end));
            if (node == null) {
                break;
            }
            if (node instanceof RequiredArgumentBuilder<?, ?> argument) {
                // Any argument takes the rest of the line, whatever its type; in Brigadier only a
                // greedy string does.
                arguments.put(argument.name, input.substring(pos));
                end = input.length();
            }
            pos = end + 1;
        }
        if (node == null || node.command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.command.run(new CommandContext<>(source, arguments));
    }

    /** The suggestions for a partial line, from the provider of the argument that the last word falls in. */
    @SuppressWarnings("unchecked")
    public Suggestions suggest(String input, S source) throws CommandSyntaxException {
        List<ArgumentBuilder<S, ?>> children = roots;
        for (int pos = input.startsWith("/") ? 1 : 0; ; ) {
            int end = input.indexOf(' ', pos);
            ArgumentBuilder<S, ?> node = child(children, input.substring(pos, end < 0 ? input.length() : end));
            if (node instanceof RequiredArgumentBuilder<?, ?> argument && argument.suggestions != null) {
                return ((SuggestionProvider<S>) argument.suggestions).getSuggestions(new CommandContext<>(source, Map.of()),
                        new SuggestionsBuilder(input, pos)).join();
            }
            // Literal names are never suggested here, whereas Brigadier also offers literal
            // children matching the typed prefix.
            if (node == null || end < 0) {
                return new Suggestions(List.of());
            }
            children = node.children;
            pos = end + 1;
        }
    }

    /** The literal child named word, else the first argument child, else null. */
    private ArgumentBuilder<S, ?> child(List<ArgumentBuilder<S, ?>> children, String word) {
        ArgumentBuilder<S, ?> found = null;
        for (ArgumentBuilder<S, ?> child : children) {
            if (child instanceof LiteralArgumentBuilder<?> literal ? literal.literal.equals(word) : found == null) {
                found = child;
            }
        }
        return found;
    }
}
