/*
 * Maps a 24-bit RGB value to a display name by trying several sources in turn. First comes an
 * exact match against names built from class_1767 constants, then the nearest of those within a
 * small Oklab distance, then the nearest entry of up to three JSON palettes read from the
 * classpath, and last a "#RRGGBB" string. Every answer, including the hex fallback, is memoized
 * per RGB under CACHE_LOCK, while the palette is loaded lazily once under LOAD_LOCK and published
 * through volatile fields. Dye and palette names share one title-casing, so palette entries whose
 * normalized name equals a dye name are dropped at load.
 */
package org.telsalin.bitsandbalance.common.paleoak;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import net.minecraft.class_1767;

/**
 * Provides broad color->name mapping for UI usage.
 *
 * <p>Vanilla dye names are used for exact or near matches; otherwise the nearest entry from the
 * packaged JSON palettes (e.g. {@code pale_oak/color_names.json}) is used.</p>
 *
 * <p>Fallback: a generated hex name.</p>
 */
public final class PaleOakNamedColors {

  /**
   * Read in this order. For an RGB listed in more than one file, the first file's name is kept,
   * because one seen-RGB set is shared across all three loads.
   */
  private static final String PALETTE_RESOURCE = "/bitsandbalance/pale_oak/color_names.json";
  private static final String PALETTE_EXTRA_RESOURCE = "/bitsandbalance/pale_oak/color_names_extra.json";
  private static final String PALETTE_MEODAI_RESOURCE = "/bitsandbalance/pale_oak/color_names_meodai.json";

  private PaleOakNamedColors() {}

  private static final Object LOAD_LOCK = new Object();
  /**
   * Written only under LOAD_LOCK, palette before paletteLoaded, so a reader that sees
   * paletteLoaded true without locking also sees the finished list.
   */
  private static volatile List<Entry> palette = Collections.emptyList();
  private static volatile boolean paletteLoaded = false;

  private static final Object CACHE_LOCK = new Object();
  /**
   * Memo of every answer nameForRgb has given, keyed by masked RGB; the fastutil map has no
   * internal locking, so every access here goes through CACHE_LOCK.
   */
  private static final Int2ObjectOpenHashMap<String> cachedNamesByRgb = new Int2ObjectOpenHashMap<>();
  private static final Int2ObjectOpenHashMap<String> vanillaDyeNamesByRgb = buildVanillaDyeNamesByRgb();
  /**
   * addEntriesFromJson filters palette names against this set, so it must hold the same
   * title-cased form that normalizeName produces.
   */
  private static final Set<String> vanillaDyeNameSet = buildVanillaDyeNameSet();
  /**
   * Compared against squared distance, so a dye name is chosen when the color lies within
   * sqrt(4.0e-4) = 0.02 of a dye color in Oklab.
   */
  private static final double DYE_OKLAB_DIST2_THRESHOLD = 4.0e-4;
  private static final List<Entry> vanillaDyeEntries = buildVanillaDyeEntries();

  /**
   * Matches "#" plus six hex digits, or six bare hex characters with at least one digit among
   * them, followed by a word boundary and spaces; "5e5762 Cloud" loses its prefix, but "facade
   * Blue" keeps it because the lookahead finds no digit in "facade".
   */
  private static final Pattern LEADING_HEX =
      Pattern.compile("(?i)^(?:#[0-9a-f]{6}|(?=[0-9a-f]{0,5}[0-9])[0-9a-f]{6})\\b\\s*");

  /**
   * Built lazily by allNamedColors and reset to null by reload.
   */
  private static volatile List<NamedColor> cachedAllNamedColors;

  public static String nameForRgb(int rgb) {
    // Drops alpha and any higher bits, so 0xFF336699 and 0x336699 share one cache slot and one
    // answer.
    rgb &= 0xFF_FFFF;

    // Return a previously computed name if there is one.
    synchronized (CACHE_LOCK) {
      if (cachedNamesByRgb.containsKey(rgb)) {
        return cachedNamesByRgb.get(rgb);
      }
    }

    // Prefer Minecraft's own dye naming for an exact RGB match.
    String dyeName = vanillaDyeNamesByRgb.get(rgb);
    if (dyeName != null && !dyeName.isBlank()) {
      synchronized (CACHE_LOCK) {
        cachedNamesByRgb.put(rgb, dyeName);
      }
      return dyeName;
    }

    // If we have a close match to a vanilla dye, use Minecraft's own dye name.
    double[] lab = oklabFromRgb(rgb);
    // Returns null unless the closest dye lies within the threshold, so a color far from every dye
    // falls through to the palette search.
    String nearDye = nearestNameWithin(lab, vanillaDyeEntries, DYE_OKLAB_DIST2_THRESHOLD);
    if (nearDye != null && !nearDye.isBlank()) {
      synchronized (CACHE_LOCK) {
        cachedNamesByRgb.put(rgb, nearDye);
      }
      return nearDye;
    }

    // The first palette use triggers the classpath load. An empty list means no resource yielded
    // an entry, and the hex string, e.g. "#1A2B3C" for 0x1A2B3C, is cached instead until reload.
    List<Entry> entries = loadPaletteIfNeeded();
    if (entries.isEmpty()) {
      String fallback = toHex(rgb);
      synchronized (CACHE_LOCK) {
        cachedNamesByRgb.put(rgb, fallback);
      }
      return fallback;
    }

    // Linear scan over the whole palette; the strict less-than keeps the earliest entry on ties,
    // so earlier resources win equal distances.
    Entry best = null;
    double bestDist = Double.POSITIVE_INFINITY;
    for (Entry e : entries) {
      if (e == null) continue;
      double d = dist2(lab, e.oklab);
      if (d < bestDist) {
        bestDist = d;
        best = e;
      }
    }

    String out = best != null ? best.name : toHex(rgb);
    synchronized (CACHE_LOCK) {
      cachedNamesByRgb.put(rgb, out);
    }
    return out;
  }

  /** Drops the loaded palette and all cached names so they are rebuilt on next use. */
  public static void reload() {
    // Resetting under LOAD_LOCK keeps this from interleaving with a load already inside the lock.
    synchronized (LOAD_LOCK) {
      palette = Collections.emptyList();
      paletteLoaded = false;
      cachedAllNamedColors = null;
    }
    // Memoized names were computed from the old palette, so they are dropped with it.
    synchronized (CACHE_LOCK) {
      cachedNamesByRgb.clear();
    }
  }

  /**
   * Returns the full set of named colors known to this class (vanilla dyes + packaged palettes).
   */
  public static List<NamedColor> allNamedColors() {
    // Single volatile read; the list is unmodifiable, so all callers share one instance.
    List<NamedColor> cached = cachedAllNamedColors;
    if (cached != null) return cached;

    List<Entry> entries = loadPaletteIfNeeded();

    // Sized for the palette plus 16 extra slots, which hold the dye entries added first.
    List<NamedColor> out = new ArrayList<>(entries.size() + 16);

    // Include vanilla dyes first.
    for (Entry e : vanillaDyeEntries) {
      if (e == null) continue;
      out.add(new NamedColor(e.name(), e.rgb()));
    }

    // Then include all packaged palette entries.
    for (Entry e : entries) {
      if (e == null) continue;
      out.add(new NamedColor(e.name(), e.rgb()));
    }

    cached = Collections.unmodifiableList(out);
    cachedAllNamedColors = cached;
    return cached;
  }

  /**
   * Double-checked lazy load. The unlocked check skips the lock once loaded, and the locked
   * recheck stops a second waiting thread from reading the resources again.
   */
  private static List<Entry> loadPaletteIfNeeded() {
    if (paletteLoaded) return palette;
    synchronized (LOAD_LOCK) {
      if (paletteLoaded) return palette;

      // Shared by all three files, so each RGB enters the palette at most once.
      List<Entry> loaded = new ArrayList<>();
      IntOpenHashSet seenRgb = new IntOpenHashSet();
      // A missing resource gives null and is skipped. Any exception or error while reading or
      // parsing is swallowed, entries already added stay, and loading moves on to the next file.
      try (InputStream in = PaleOakNamedColors.class.getResourceAsStream(PALETTE_RESOURCE)) {
        if (in != null) {
          JsonElement root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
          addEntriesFromJson(root, loaded, seenRgb);
        }
      } catch (Throwable ignored) {
      }

      // Additional packaged palette (optional).
      try (InputStream in = PaleOakNamedColors.class.getResourceAsStream(PALETTE_EXTRA_RESOURCE)) {
        if (in != null) {
          JsonElement root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
          addEntriesFromJson(root, loaded, seenRgb);
        }
      } catch (Throwable ignored) {
      }

      // Third packaged palette (optional).
      try (InputStream in = PaleOakNamedColors.class.getResourceAsStream(PALETTE_MEODAI_RESOURCE)) {
        if (in != null) {
          JsonElement root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
          addEntriesFromJson(root, loaded, seenRgb);
        }
      } catch (Throwable ignored) {
      }

      // The list is assigned before the flag because unlocked readers test paletteLoaded first and
      // then read palette.
      palette = Collections.unmodifiableList(loaded);
      paletteLoaded = true;
      return palette;
    }
  }

  /**
   * Accepts a JSON array of objects or a flat JSON object. Any other root, such as a primitive,
   * adds nothing.
   */
  private static void addEntriesFromJson(JsonElement root, List<Entry> loaded, IntOpenHashSet seenRgb) {
    if (root == null) return;

    if (root.isJsonArray()) {
      JsonArray arr = root.getAsJsonArray();
      for (JsonElement el : arr) {
        if (el == null || !el.isJsonObject()) continue;
        JsonObject obj = el.getAsJsonObject();
        // optString yields null for a missing key or a value that can't be read as a string, so an
        // element without a usable name is skipped.
        String name = optString(obj, "name");
        String hex = optString(obj, "hex");
        if (name == null || name.isBlank()) continue;

        int rgb;
        // A present but malformed "hex" skips the element rather than falling back to "rgb"; only
        // an absent or blank hex consults "rgb".
        if (hex != null && !hex.isBlank()) {
          rgb = parseHexRgb(hex);
          if (rgb == -1) continue;
        } else {
          // Without a hex string, fall back to an integer "rgb" field.
          if (!obj.has("rgb")) continue;
          try {
            // A non-numeric value throws and skips the element. Masking keeps 24 bits, so 16777471
            // (0x10000FF) maps to 255.
            rgb = obj.get("rgb").getAsInt() & 0xFF_FFFF;
          } catch (Throwable t) {
            continue;
          }
        }

        // The RGB is claimed before the name checks below, so a later entry with the same RGB is
        // dropped even when this one is then rejected for an empty or dye name.
        if (seenRgb != null && !seenRgb.add(rgb)) continue;

        // e.g. " 5e5762   cloud berry " becomes "Cloud Berry".
        String normalized = normalizeName(name.trim());
        if (normalized.isEmpty()) continue;
        // Names equal to a dye's title-cased name are left to the dye entries, which nameForRgb
        // checks first.
        if (vanillaDyeNameSet.contains(normalized)) continue;
        loaded.add(new Entry(normalized, rgb, oklabFromRgb(rgb)));
      }
      return;
    }

    if (root.isJsonObject()) {
      JsonObject obj = root.getAsJsonObject();
      for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
        if (e == null) continue;
        String k = e.getKey();
        JsonElement v = e.getValue();
        // Only primitive values are considered; nested objects, arrays and JSON null are skipped.
        if (k == null || k.isBlank() || v == null || !v.isJsonPrimitive()) continue;

        String name;
        try {
          name = v.getAsString();
        } catch (Throwable t) {
          continue;
        }
        if (name == null || name.isBlank()) continue;

        // Accept both { "#FF0000": "Red" } and { "Red": "#FF0000" }.
        int rgb = parseHexRgb(k);
        // When the key parses as hex, the value is taken as the name even if it also looks like
        // hex. For {"#112233": "445566"}, 0x112233 is claimed, but "445566" normalizes to empty,
        // so nothing is added.
        if (rgb == -1) {
          rgb = parseHexRgb(name);
          if (rgb == -1) continue;
          String tmp = name;
          name = k;
          k = tmp;
        }

        if (seenRgb != null && !seenRgb.add(rgb)) continue;
        String normalized = normalizeName(name.trim());
        if (normalized.isEmpty()) continue;
        if (vanillaDyeNameSet.contains(normalized)) continue;
        loaded.add(new Entry(normalized, rgb, oklabFromRgb(rgb)));
      }
    }
  }

  /**
   * Public pair returned by allNamedColors; rgb is the masked 24-bit value.
   */
  public record NamedColor(String name, int rgb) {}

  /**
   * oklab is computed once at construction, so each search only runs dist2.
   */
  private record Entry(String name, int rgb, double[] oklab) {}

  /**
   * Keys the masked int from each constant's method_16357 to its method_7792 string, title-cased
   * with underscores turned to spaces. If two constants share an RGB, the later one wins. A
   * throwable keeps whatever was collected so far.
   */
  private static Int2ObjectOpenHashMap<String> buildVanillaDyeNamesByRgb() {
    Int2ObjectOpenHashMap<String> out = new Int2ObjectOpenHashMap<>();
    try {
      for (class_1767 dye : class_1767.values()) {
        if (dye == null) continue;
        int rgb = dye.method_16357() & 0xFF_FFFF;
        String name = dye.method_7792();
        if (name == null || name.isBlank()) continue;
        // Make it look like a friendly display name.
        name = name.replace('_', ' ');
        out.put(rgb, toTitleCasePreservingAcronyms(name));
      }
    } catch (Throwable ignored) {
    }
    return out;
  }

  /**
   * Uses the same name derivation as the map above; a failure yields an empty set rather than a
   * partial one.
   */
  private static Set<String> buildVanillaDyeNameSet() {
    try {
      HashSet<String> out = new HashSet<>();
      for (class_1767 dye : class_1767.values()) {
        if (dye == null) continue;
        String name = dye.method_7792();
        if (name == null || name.isBlank()) continue;
        out.add(toTitleCasePreservingAcronyms(name.replace('_', ' ')));
      }
      return Collections.unmodifiableSet(out);
    } catch (Throwable ignored) {
      return Collections.emptySet();
    }
  }

  /**
   * Same derivation again, kept as a list with Oklab values for the near-match search in
   * nameForRgb.
   */
  private static List<Entry> buildVanillaDyeEntries() {
    List<Entry> out = new ArrayList<>();
    try {
      for (class_1767 dye : class_1767.values()) {
        if (dye == null) continue;
        int rgb = dye.method_16357() & 0xFF_FFFF;
        String name = dye.method_7792();
        if (name == null || name.isBlank()) continue;
        name = toTitleCasePreservingAcronyms(name.replace('_', ' '));
        out.add(new Entry(name, rgb, oklabFromRgb(rgb)));
      }
    } catch (Throwable ignored) {
    }
    return Collections.unmodifiableList(out);
  }

  /**
   * Returns null for missing input, an empty list, or a closest squared distance above the
   * threshold; a distance exactly equal to the threshold still matches.
   */
  private static String nearestNameWithin(double[] lab, List<Entry> entries, double thresholdDist2) {
    if (lab == null || entries == null || entries.isEmpty()) return null;

    Entry best = null;
    double bestDist = Double.POSITIVE_INFINITY;
    for (Entry e : entries) {
      if (e == null) continue;
      double d = dist2(lab, e.oklab);
      if (d < bestDist) {
        bestDist = d;
        best = e;
      }
    }

    if (best == null) return null;
    return bestDist <= thresholdDist2 ? best.name : null;
  }

  private static String normalizeName(String name) {
    if (name == null) return "";

    // Trim + compress whitespace first.
    String n = name.replaceAll("\\s+", " ").trim();
    if (n.isEmpty()) return n;

    // Strip leading hex codes, e.g. "5e5762 Cloud Berry" -> "Cloud Berry".
    n = LEADING_HEX.matcher(n).replaceFirst("");
    // Whitespace is collapsed again because stripping can leave edge spaces.
    n = n.replaceAll("\\s+", " ").trim();
    if (n.isEmpty()) return n;

    // Normalize casing.
    return toTitleCasePreservingAcronyms(n);
  }

  /**
   * Converts to Title Case, but preserves common acronyms (RGB, UV, ...) as ALL-CAPS and applies
   * proper possessive formatting like "Devil's" instead of "Devil'S".
   */
  private static String toTitleCasePreservingAcronyms(String s) {
    StringBuilder out = new StringBuilder(s.length());

    // Checked only for all-letter tokens, so "RGB2" takes default casing and becomes "Rgb2".
    Set<String> acronyms = Set.of(
        "RGB", "SRGB", "UV", "CMYK", "HSL", "HSV", "LED", "LCD", "CRT"
    );

    int i = 0;
    boolean lastWasApostrophe = false;
    // Splits runs of letters and digits from everything else. Separators are copied unchanged, and
    // only a straight or U+2019 apostrophe sets the possessive flag.
    while (i < s.length()) {
      char c = s.charAt(i);
      if (!Character.isLetterOrDigit(c)) {
        out.append(c);
        lastWasApostrophe = (c == '\'' || c == '\u2019');
        i++;
        continue;
      }

      // Collect a "word" (letters/digits only; digits stay intact).
      int j = i;
      while (j < s.length() && Character.isLetterOrDigit(s.charAt(j))) j++;
      String token = s.substring(i, j);

      // Preserve acronyms.
      if (token.chars().allMatch(ch -> Character.isLetter(ch))) {
        String upper = token.toUpperCase(Locale.ROOT);
        if (acronyms.contains(upper)) {
          out.append(upper);
          i = j;
          continue;
        }
      }

      // Apostrophe + trailing s: keep as lowercase ("Devil's").
      String lower = token.toLowerCase(Locale.ROOT);
      // Only a lone "s" right after an apostrophe stays lowercase: "DEVIL'S IVY" gives "Devil's
      // Ivy", while "O'NEIL" gives "O'Neil" because "NEIL" is longer than one letter.
      if (lastWasApostrophe && lower.length() == 1 && lower.charAt(0) == 's') {
        out.append('s');
        i = j;
        lastWasApostrophe = false;
        continue;
      }

      // Default: capitalize first alphabetic char; tokens starting with a digit stay lowercase.
      char first = lower.charAt(0);
      if (Character.isLetter(first)) {
        out.append(Character.toUpperCase(first)).append(lower.substring(1));
      } else {
        out.append(lower);
      }

      i = j;
      lastWasApostrophe = false;
    }

    // Collapses runs of whitespace carried through as separators, e.g. "a  b" becomes "A B".
    return out.toString().replaceAll("\\s+", " ").trim();
  }

  /**
   * Returns null instead of throwing when the key is absent or the value can't be read as a
   * string, such as a nested object.
   */
  private static String optString(JsonObject obj, String key) {
    try {
      if (obj == null || key == null) return null;
      JsonElement el = obj.get(key);
      if (el == null) return null;
      return el.getAsString();
    } catch (Throwable t) {
      return null;
    }
  }

  /**
   * -1 can mark failure because every successful result is masked into 0..0xFFFFFF. For example,
   * "#FF0000" gives 0xFF0000, while "F00" gives -1 for wrong length.
   */
  private static int parseHexRgb(String hex) {
    if (hex == null) return -1;
    String s = hex.trim();
    if (s.startsWith("#")) s = s.substring(1);
    if (s.length() != 6) return -1;
    try {
      return Integer.parseInt(s, 16) & 0xFF_FFFF;
    } catch (NumberFormatException e) {
      return -1;
    }
  }

  /**
   * Zero-padded to six digits, so 0x0000FF gives "#0000FF".
   */
  private static String toHex(int rgb) {
    return String.format("#%06X", rgb & 0xFF_FFFF);
  }

  /**
   * Squared Euclidean distance. The square root is skipped because results are only compared with
   * each other or with a squared threshold.
   */
  private static double dist2(double[] a, double[] b) {
    double dl = a[0] - b[0];
    double da = a[1] - b[1];
    double db = a[2] - b[2];
    return dl * dl + da * da + db * db;
  }

  /**
   * Standard sRGB-to-Oklab conversion: channels are scaled to 0..1, linearized, mixed into LMS,
   * cube-rooted, then mixed into L, a and b; white comes out near (1, 0, 0).
   */
  private static double[] oklabFromRgb(int rgb) {
    double r = ((rgb >> 16) & 0xFF) / 255.0;
    double g = ((rgb >> 8) & 0xFF) / 255.0;
    double b = (rgb & 0xFF) / 255.0;

    r = srgbToLinear(r);
    g = srgbToLinear(g);
    b = srgbToLinear(b);

    // linear RGB -> LMS
    double l = 0.4122214708 * r + 0.5363325363 * g + 0.0514459929 * b;
    double m = 0.2119034982 * r + 0.6806995451 * g + 0.1073969566 * b;
    double s = 0.0883024619 * r + 0.2817188376 * g + 0.6299787005 * b;

    double l_ = cbrt(l);
    double m_ = cbrt(m);
    double s_ = cbrt(s);

    // LMS -> Lab (Oklab)
    double L = 0.2104542553 * l_ + 0.7936177850 * m_ - 0.0040720468 * s_;
    double A = 1.9779984951 * l_ - 2.4285922050 * m_ + 0.4505937099 * s_;
    double B = 0.0259040371 * l_ + 0.7827717662 * m_ - 0.8086757660 * s_;

    return new double[] {L, A, B};
  }

  /**
   * Inverse sRGB transfer: linear below 0.04045, power curve above; e.g. 0.5 gives
   * (0.555/1.055)^2.4 ≈ 0.214.
   */
  private static double srgbToLinear(double c) {
    if (c <= 0.04045) return c / 12.92;
    return Math.pow((c + 0.055) / 1.055, 2.4);
  }

  private static double cbrt(double x) {
    return Math.cbrt(x);
  }
}
