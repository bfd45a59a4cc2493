/*
 * Mutable value holder for a stack frame's name, source file and line number, where -1 means no
 * line. Equality and hashing use all three fields, so two frames that agree on them are
 * interchangeable as map keys.
 */
package unnamed;

public final class Frame {
    public String name = null;
    public String sourceFile = null;
    public int lineNumber = -1;

    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Frame)) return false;
        Frame that = (Frame) o;
        if (this.lineNumber != that.lineNumber) return false;
        if (!Objects.areEqual(this.name, that.name)) return false;
        if (!Objects.areEqual(this.sourceFile, that.sourceFile)) return false;
        return true;
    }

    public final int hashCode() {
        int hash = (this.lineNumber * 31) + (name == null ? 0 : name.hashCode());
        hash = hash * 31;
        hash += sourceFile == null ? 0 : sourceFile.hashCode();
        return hash;
    }

    public final String toString() {
        return "Frame(name=" + name + ", sourceFile=" + sourceFile + ", lineNumber=" + lineNumber + ")";
    }
}
