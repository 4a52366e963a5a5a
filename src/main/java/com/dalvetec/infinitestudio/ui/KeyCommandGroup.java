package com.dalvetec.infinitestudio.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Shortcuts listed under one title (null for the unlisted ones).
 */
public class KeyCommandGroup {

    public final String title;
    public final List<KeyCommand> commands = new ArrayList<>();

    public KeyCommandGroup(String title) {
        this.title = title;
    }

    public void add(KeyCommand command) {
        commands.add(command);
    }
}
