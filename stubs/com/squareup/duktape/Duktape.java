// Stand-in for duktape-android (Duktape), evaluating through Mozilla Rhino; results come back as
// the library gives them: null, Boolean, Double or String.
package com.squareup.duktape;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

import java.io.Closeable;

public final class Duktape implements Closeable {
    private final Context cx;
    private final Scriptable scope;

    private Duktape() {
        cx = Context.enter();
        cx.setOptimizationLevel(-1);
        scope = cx.initStandardObjects();
    }

    public static Duktape create() { return new Duktape(); }

    public synchronized Object evaluate(String script) {
        Object r = cx.evaluateString(scope, script, "?", 1, null);
        if (r == null || r instanceof Undefined || r == Context.getUndefinedValue()) return null;
        if (r instanceof Boolean) return r;
        if (r instanceof Number) return ((Number) r).doubleValue();
        return Context.toString(r);
    }

    @Override
    public synchronized void close() { Context.exit(); }
}
