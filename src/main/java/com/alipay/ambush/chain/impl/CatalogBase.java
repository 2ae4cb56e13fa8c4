package com.alipay.ambush.chain.impl;

import com.alipay.ambush.chain.api.Catalog;
import com.alipay.ambush.chain.api.Command;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Catalog的基本实现，按名称保存命令；命令可以在调用进行中注册.
 */
public class CatalogBase implements Catalog {

    /**
     * Concurrent so that commands can be added while other threads look them up. Null names or
     * commands throw a NullPointerException.
     */
    private final Map<String, Command> commands = new ConcurrentHashMap<String, Command>();

    /**
     * The command registered under the name, or null.
     */
    @Override
    public Command getCommand(String name) {
        return commands.get(name);
    }

    /**
     * Registers the command under the name, replacing any earlier one.
     */
    @Override
    public void addCommand(String name, Command command) {
        commands.put(name, command);
    }

    /**
     * Iterates over the names of the registered commands.
     */
    @Override
    public Iterator<String> getNames() {
        // The iterator does not throw when commands are added while it runs.
        return commands.keySet().iterator();
    }

    /**
     * The registered commands by name.
     */
    public Map<String, Command> getCommands() {
        // Returns the live map, so writes through it change this catalog.
        return commands;
    }
}
