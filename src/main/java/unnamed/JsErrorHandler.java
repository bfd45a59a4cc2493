/* Logs a "js.error" message from the page. */
package unnamed;

public final class JsErrorHandler implements Consumer {
    @Override
    public void accept(Object value) {
        Logger.error("JavaScript Error: " + ((JSObject) value).opt("error"), null);
    }
}
