// Stand-in for Message (Brigadier): the text of a command error.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
