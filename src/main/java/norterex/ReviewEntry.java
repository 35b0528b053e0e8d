package norterex;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * One entry of the review database. Entries are equal by id. The revision grows with every change
 * of the entry; a deleted entry stays as a marker so that the deletion reaches other clones.
 */
public final class ReviewEntry {

    private static final String PROPERTY = "property.";

    private final EntryId id;
    final String category;
    private final EntryPath path;
    final String text;
    private final Map properties;
    final boolean deleted;
    int revision;

    ReviewEntry(EntryId id, String category, EntryPath path, String text, Map properties, boolean deleted) {
        this.id = id;
        this.category = category;
        this.path = path;
        this.text = text;
        this.properties = new HashMap(properties);
        this.deleted = deleted;
    }

    /**
     * Makes the entry of that id from its stored fields (the keys "id.field" without "id.").
     */
    static ReviewEntry load(String id, Map fields) {
        Map properties = new HashMap();
        for (String field : (Set<String>) fields.keySet()) {
            if (field.startsWith(PROPERTY)) {
                properties.put(field.substring(PROPERTY.length()), fields.get(field));
            }
        }
        String path = (String) fields.get("path");
        ReviewEntry entry = new ReviewEntry(new EntryId(id), (String) fields.get("category"), path == null ? null : EntryPath.of(path), (String) fields.get("text"), properties, Boolean.parseBoolean((String) fields.get("deleted")));
        entry.revision = Integer.parseInt((String) fields.get("revision"));
        return entry;
    }

    void store(Properties stored) {
        stored.setProperty(id + ".revision", String.valueOf(revision));
        stored.setProperty(id + ".category", category);
        stored.setProperty(id + ".text", text);
        stored.setProperty(id + ".deleted", String.valueOf(deleted));
        if (path != null) {
            stored.setProperty(id + ".path", path.toString());
        }
        for (Map.Entry property : (Set<Map.Entry>) properties.entrySet()) {
            stored.setProperty(id + "." + PROPERTY + property.getKey(), (String) property.getValue());
        }
    }

    public EntryId getId() {
        return id;
    }

    public EntryPath getPath() {
        return path;
    }

    public EntryProperties getProperties() {
        return new EntryProperties(properties);
    }

    public EntryScope getScope() {
        String scope = (String) properties.get("scope");
        return new EntryScope(scope == null ? null : new RefName(scope));
    }

    public String getCreator() {
        return (String) properties.get("creator");
    }

    /**
     * The comma-separated "labels" property, or null when the entry has none.
     */
    public Set getLabelSet() {
        String labels = (String) properties.get("labels");
        return labels == null ? null : new LinkedHashSet(StringUtil.split(labels, ",", false));
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ReviewEntry && id.equals(((ReviewEntry) obj).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
