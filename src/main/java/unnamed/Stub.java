/* Plain base class. */
package unnamed;

public class Stub {}
