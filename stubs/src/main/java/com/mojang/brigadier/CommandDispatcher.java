// Stand-in for Mojang brigadier's CommandDispatcher (not the real one): walks the registered tree word by word;
// nodes whose requirement fails are not there for the source.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

    public void register(LiteralArgumentBuilder<S> command) { root.then(command); }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = root;
        while (reader.canRead()) {
            ArgumentBuilder<S, ?> match = null;
            CommandSyntaxException error = null;
            int start = reader.getCursor();
            // Children are tried in registration order and the first that parses wins, unlike
            // brigadier, which prefers a literal matching the word over argument nodes.
            for (ArgumentBuilder<S, ?> child : List.copyOf(node.getChildren())) {
                if (!child.canUse(source)) continue;
                reader.setCursor(start);
                try {
                    if (child.parse(reader, arguments) && reader.atWordEnd()) { match = child; break; }
                } catch (CommandSyntaxException e) {
                    error = e;
                }
            }
            if (match == null) {
                throw error != null ? error : new CommandSyntaxException("Unknown or incomplete command at position " + start + ": " + input);
            }
            node = match;
            reader.skipSpaces();
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
