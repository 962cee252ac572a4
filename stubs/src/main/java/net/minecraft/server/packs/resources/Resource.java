// Stand-in for Minecraft's Resource: the contents of one data file.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

public class Resource {
    private final String contents;

    /**
     * Holds the text itself, unlike Minecraft's, which reads from a pack.
     */
    public Resource(String contents) {
        this.contents = contents;
    }

    public InputStream open() {
        return new ByteArrayInputStream(contents.getBytes(StandardCharsets.UTF_8));
    }

    public BufferedReader openAsReader() {
        return new BufferedReader(new StringReader(contents));
    }
}
