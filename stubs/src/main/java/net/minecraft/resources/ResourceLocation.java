// Stand-in for Minecraft 1.20.1 (the game is not available here): a namespaced id.
package net.minecraft.resources;

public class ResourceLocation {
    private final String namespace, path;

    public ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public String m_135827_() { return namespace; }

    /** Parses "ns:path" ("path" alone is in "minecraft"); null when the id has illegal characters. */
    public static ResourceLocation m_135820_(String id) {
        if (id == null) return null;
        int colon = id.indexOf(':');
        String ns = colon >= 0 ? id.substring(0, colon) : "minecraft";
        String path = colon >= 0 ? id.substring(colon + 1) : id;
        if (ns.isEmpty()) ns = "minecraft";
        if (!ns.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) return null;
        return new ResourceLocation(ns, path);
    }

    @Override public String toString() { return namespace + ":" + path; }
    @Override public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path);
    }
    @Override public int hashCode() { return toString().hashCode(); }
}
