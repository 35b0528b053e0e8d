/*
 * A branch node value that holds only a name and shows it as its text; a null name shows as
 * "null".
 */
package norterex;

final class RootNodeValue implements BranchNodeValue {

    private final String name;

    RootNodeValue(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return String.valueOf(name);
    }
}
