// Stand-in for YACL's OptionFlag: what applying an option needs (here, a game restart).
package dev.isxander.yacl3.api;

public enum OptionFlag {
    GAME_RESTART
}
