package unnamed;

/**
 * Options for {@link JsonHelper#fromJson(String, java.lang.reflect.Type, JsonOption...)}. No
 * option is defined yet; callers pass an empty array.
 */
public enum JsonOption {
}
