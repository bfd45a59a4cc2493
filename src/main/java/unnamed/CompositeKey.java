/*
 * Key built from a scope, a type and a name. The hash is computed once in the constructor from all
 * three, and equals compares the same three with Equality.equal. Equal keys therefore share a hash
 * as long as Equality.equal agrees with each field's own equals.
 */
package unnamed;

import java.util.Arrays;

public final class CompositeKey {
    public final Scope scope;
    public final Type type;
    public final String name;
    public final int hash;

    public CompositeKey(Scope scope, Type type, String name) {
       this.scope = scope;
       this.type = type;
       this.name = name;
       // Cached at construction, so a field object whose own hash changes later leaves this stored
       // value stale.
       this.hash = Arrays.hashCode(new Object[]{scope, type, name});
    }

    public final boolean equals(Object obj) {
       if (obj != null) {
          // Identity and null are settled before the type check; any non-CompositeKey returns
          // false.
          if (obj != this) {
             if (!(obj instanceof CompositeKey)) {
                return false;
             }

             CompositeKey other = (CompositeKey)obj;
             if (!Equality.equal(this.scope, other.scope) || !Equality.equal(this.type, other.type) || !Equality.equal(this.name, other.name)) {
                return false;
             }
          }

          return true;
       } else {
          return false;
       }
    }

    public final int hashCode() {
       return this.hash;
    }
 }
