// Stand-in for Minecraft's Resource: the contents of one data file.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.StringReader;

public class Resource {
    private final String contents;

    public Resource(String contents) {
        this.contents = contents;
    }

    public BufferedReader openAsReader() {
        return new BufferedReader(new StringReader(contents));
    }
}
