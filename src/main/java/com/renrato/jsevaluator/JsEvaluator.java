package com.renrato.jsevaluator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renrato.jsevaluator.interfaces.JsCallback;

import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Evaluates JavaScript off the calling thread (through Mozilla Rhino) and hands the result, as
 * JavaScript's String(value), or the error message to the callback on the main thread. Each
 * evaluation runs in a fresh scope; calls are served one at a time in order.
 */
public class JsEvaluator {
    private static final ExecutorService ENGINE = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "JsEvaluator");
        t.setDaemon(true);
        return t;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public JsEvaluator(Context context) {
    }

    public void evaluate(final String jsCode, final JsCallback resultCallback) {
        ENGINE.execute(new Runnable() {
            @Override
            public void run() {
                String result = null;
                String error = null;
                org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter();
                try {
                    cx.setOptimizationLevel(-1);
                    Scriptable scope = cx.initStandardObjects();
                    result = org.mozilla.javascript.Context.toString(cx.evaluateString(scope, jsCode, "evaluate", 1, null));
                } catch (RhinoException e) {
                    error = e.details();
                } catch (RuntimeException e) {
                    error = String.valueOf(e.getMessage());
                } finally {
                    org.mozilla.javascript.Context.exit();
                }
                if (resultCallback != null) deliver(resultCallback, result, error);
            }
        });
    }

    private void deliver(final JsCallback callback, final String result, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) callback.onError(error);
                else callback.onResult(result);
            }
        });
    }
}
